// Stand-in for WorldEdit's BlockVector: a block position (coordinates rounded down).
package com.sk89q.worldedit;

public class BlockVector {
    private final int x, y, z;

    public BlockVector(double x, double y, double z) {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
    }

    public BlockVector(BlockVector other) { this(other.x, other.y, other.z); }

    public int getBlockX() { return x; }
    public int getBlockY() { return y; }
    public int getBlockZ() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockVector)) return false;
        BlockVector v = (BlockVector) o;
        return v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
