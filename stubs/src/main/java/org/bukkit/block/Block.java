// Stand-in for Bukkit's Block: a view of one position of a world; its type and data live in the world.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Physics and the rest of the state are not modelled; getState yields only Chest, Sign or a plain
 * BlockState, whereas Bukkit returns a specific state class for furnaces, dispensers and other
 * tile blocks as well.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getTypeAt(x, y, z); }
    public int getTypeId() { return getType().getId(); }
    public byte getData() { return world.getDataAt(x, y, z); }
    public void setType(Material type) { world.setBlock(x, y, z, type, (byte) 0); }
    public boolean setTypeId(int type) { setType(Material.getMaterial(type)); return true; }
    /**
     * The applyPhysics flag is ignored here, whereas Bukkit runs block physics when it is true.
     */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) { world.setBlock(x, y, z, Material.getMaterial(type), data); return true; }
    public void setData(byte data) { world.setBlock(x, y, z, getType(), data); }
    /** A Sign for WALL_SIGN and SIGN_POST blocks, a plain BlockState otherwise. */
    public BlockState getState() {
        Material t = getType();
        if (t == Material.CHEST || t == Material.TRAPPED_CHEST) return new Chest(this);
        return t == Material.WALL_SIGN || t == Material.SIGN_POST ? new Sign(this) : new BlockState(this);
    }

    public boolean isEmpty() { return getType() == Material.AIR; }
    public boolean isLiquid() {
        Material t = getType();
        return t == Material.WATER || t == Material.STATIONARY_WATER || t == Material.LAVA || t == Material.STATIONARY_LAVA;
    }

    public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }
    public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }
    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    /** Sets air and drops the block (and a chest's contents) as items. */
    public boolean breakNaturally() {
        // The drop is one item of the block's own type, whereas Bukkit drops what the block
        // yields, so stone gives stone here but cobblestone in Bukkit.
        if (getType() == Material.AIR) return false;
        Location l = getLocation().add(0.5, 0.5, 0.5);
        if (getState() instanceof Chest)
            for (org.bukkit.inventory.ItemStack item : ((Chest) getState()).getBlockInventory().getContents())
                if (item != null) world.dropItem(l, item);
        world.dropItem(l, new org.bukkit.inventory.ItemStack(getType()));
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}"; }
}
