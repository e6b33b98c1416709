// Stand-in for Bukkit's Chest block state: a chest block whose 27 slots are kept by the world.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    public Chest(Block block) {
        super(block);
        inventory = new Inventory(this, block.getWorld().getChestSlots(block.getX(), block.getY(), block.getZ()), "container.chest");
    }

    /** This chest block's own 27 slots, live while the block stays a chest. */
    public Inventory getBlockInventory() { return inventory; }

    @Override
    public Inventory getInventory() { return inventory; }
}
