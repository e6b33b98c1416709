// Stand-in for Bukkit's Chunk: a 16x16 column of a world; loaded unless unloaded by hand.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public Block getBlock(int bx, int by, int bz) { return world.getBlockAt((x << 4) + bx, by, (z << 4) + bz); }
    public boolean isLoaded() { return world.isChunkLoaded(x, z); }
    public boolean load() { return world.loadChunk(x, z, true); }
    public boolean load(boolean generate) { return world.loadChunk(x, z, generate); }
    public boolean unload() { return world.unloadChunk(x, z); }

    public Entity[] getEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.getEntities()) {
            Location l = e.getLocation();
            if (l.getBlockX() >> 4 == x && l.getBlockZ() >> 4 == z) out.add(e);
        }
        return out.toArray(new Entity[0]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk && ((Chunk) o).world == world && ((Chunk) o).x == x && ((Chunk) o).z == z;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(world.getName(), x, z); }
}
