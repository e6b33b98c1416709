// Stand-in for Bukkit's CraftingInventory: a workbench grid whose slot 0 holds the result.
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {

    /** A workbench: the result slot and a 3x3 grid. */
    public CraftingInventory(InventoryHolder holder) { super(holder, 10, "container.crafting"); }

    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack newResult) { setItem(0, newResult); }
}
