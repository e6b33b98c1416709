// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of an open inventory (slot types,
// click kinds and actions are left out).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    /** slot is the raw slot of the view: the top inventory's slots first, then the bottom's. */
    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    /** The slot inside the clicked inventory, top or bottom. */
    public int getSlot() {
        int topSize = getView().getTopInventory().getSize();
        return slot < topSize ? slot : slot - topSize;
    }

    public int getRawSlot() { return slot; }
    public ItemStack getCurrentItem() { return getView().getItem(slot); }
}
