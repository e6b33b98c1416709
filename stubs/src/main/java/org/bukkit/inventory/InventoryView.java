// Stand-in for Bukkit's InventoryView: the two inventories a player sees while one is open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }

    /** The item in a raw slot: the top inventory's slots first, then the bottom's. */
    public ItemStack getItem(int slot) {
        return slot < top.getSize() ? top.getItem(slot) : bottom.getItem(slot - top.getSize());
    }

    public void close() { player.closeInventory(); }
}
