// Stand-in for Bukkit's CraftItemEvent: a click taking the result out of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {

    /** The view's top inventory is the crafting grid; the click is on its result slot. */
    public CraftItemEvent(InventoryView what) { super(what, 0); }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
