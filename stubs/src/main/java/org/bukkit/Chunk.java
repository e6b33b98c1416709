// Stand-in for Bukkit's Chunk: a 16x16 column of a world; loaded unless unloaded by hand.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean load(boolean generate) { return world.loadChunk(x, z, generate); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk && ((Chunk) o).world == world && ((Chunk) o).x == x && ((Chunk) o).z == z;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(world.getName(), x, z); }
}
