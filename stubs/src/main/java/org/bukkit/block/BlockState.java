// Stand-in for Bukkit's BlockState: a snapshot of a block's type and data.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    private final Block block;
    private Material type;
    private byte data;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    public Block getBlock() { return block; }
    public Material getType() { return type; }

    /** The block's data as the type's MaterialData (Crops, NetherWarts, else plain). */
    public org.bukkit.material.MaterialData getData() {
        if (type == Material.CROPS || type == Material.CARROT || type == Material.POTATO) return new org.bukkit.material.Crops(type, data);
        if (type == Material.NETHER_WARTS) return new org.bukkit.material.NetherWarts(type, data);
        return new org.bukkit.material.MaterialData(type, data);
    }
    public boolean setTypeId(int type) { this.type = Material.getMaterial(type); data = 0; return true; }
    public org.bukkit.World getWorld() { return block.getWorld(); }
    public org.bukkit.Location getLocation() { return block.getLocation(); }

    public boolean update() { return update(false); }

    /** Writes the snapshot's type and data to the block; when the block has changed type, only with force. */
    public boolean update(boolean force) {
        if (block.getType() != type) {
            if (!force) return false;
            block.setTypeIdAndData(type.getId(), data, true);
        }
        return true;
    }
}
