// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of an open inventory (slot types,
// click kinds and actions are left out).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    public int getSlot() { return slot; }
    public ItemStack getCurrentItem() { return getView().getItem(slot); }
}
