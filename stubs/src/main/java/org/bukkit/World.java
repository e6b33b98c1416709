// Stand-in for Bukkit's World: a flat world (stone up to y=63, air above) whose changed blocks are held
// in a map, with its entities, time and weather held in fields.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<Long, Material> types = new HashMap<>();
    private final Map<Long, Byte> data = new HashMap<>();
    private final Map<Long, String[]> signLines = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Chunks are loaded unless unloaded by hand (keyed like blocks, by chunk x and z). */
    private final java.util.Set<Long> unloadedChunks = new java.util.HashSet<>();
    private Location spawn;
    private long time;
    private boolean storm;
    private boolean thundering;
    private int weatherDuration;

    public World(String name) {
        this.name = name;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public Chunk getChunkAt(Location l) { return new Chunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    public boolean isChunkLoaded(int x, int z) { return !unloadedChunks.contains(key(x, 0, z)); }

    public boolean loadChunk(int x, int z, boolean generate) {
        unloadedChunks.remove(key(x, 0, z));
        return true;
    }

    public boolean unloadChunk(int x, int z) {
        unloadedChunks.add(key(x, 0, z));
        return true;
    }

    /** Stand-in only: the type stored at a position (flat world: stone at y 0 to 63). */
    public Material getTypeAt(int x, int y, int z) {
        Material m = types.get(key(x, y, z));
        if (m != null) return m;
        return y >= 0 && y <= 63 ? Material.STONE : Material.AIR;
    }

    public byte getDataAt(int x, int y, int z) {
        Byte b = data.get(key(x, y, z));
        return b == null ? 0 : b;
    }

    /** Stand-in only: sets the type and data stored at a position. */
    public void setBlock(int x, int y, int z, Material type, byte value) {
        long k = key(x, y, z);
        if (type != Material.WALL_SIGN && type != Material.SIGN_POST) signLines.remove(k);
        if (type != Material.CHEST && type != Material.TRAPPED_CHEST) chestSlots.remove(k);
        types.put(k, type);
        if (value == 0) data.remove(k); else data.put(k, value);
    }

    /** Stand-in only: the four lines stored for the sign at a position (live array). */
    private final Map<Long, ItemStack[]> chestSlots = new HashMap<>();

    /** Stand-in only: the 27 slots a chest block at that position holds (kept while it stays a chest). */
    public ItemStack[] getChestSlots(int x, int y, int z) {
        return chestSlots.computeIfAbsent(key(x, y, z), k -> new ItemStack[27]);
    }

    public String[] getSignLines(int x, int y, int z) {
        return signLines.computeIfAbsent(key(x, y, z), k -> new String[] {"", "", "", ""});
    }

    public Location getSpawnLocation() { return spawn.clone(); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Stand-in only: puts an entity in this world's list. */
    public void addEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }

    /** Stand-in only: takes an entity out of this world's list. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public Item dropItemNaturally(Location loc, ItemStack item) { return dropItem(loc, item); }

    public Item dropItem(Location loc, ItemStack item) {
        Item drop = new Item(loc, item);
        addEntity(drop);
        return drop;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e;
        switch (type) {
            case PRIMED_TNT: e = new org.bukkit.entity.TNTPrimed(loc); break;
            case PIG_ZOMBIE: e = new org.bukkit.entity.PigZombie(loc); break;
            case ARROW: e = new org.bukkit.entity.Arrow(loc); break;
            case SNOWBALL: case FIREBALL: case SMALL_FIREBALL: case ENDER_PEARL: case THROWN_EXP_BOTTLE:
            case WITHER_SKULL: case SPLASH_POTION: case EGG: case FISHING_HOOK:
                e = new org.bukkit.entity.Projectile(type, loc); break;
            // living, but no creature (no navigation)
            case PLAYER: case ARMOR_STAND: case SLIME: case MAGMA_CUBE: case GHAST: case ENDER_DRAGON: case BAT:
                e = new LivingEntity(type, loc); break;
            default:
                e = type.isAlive() ? new org.bukkit.craftbukkit.v1_8_R1.entity.CraftCreature(type, loc) : new Entity(type, loc);
        }
        addEntity(e);
        return e;
    }

    /** The bolt stays in the entity list, so a test can find where it struck. */
    public org.bukkit.entity.LightningStrike strikeLightning(Location loc) {
        org.bukkit.entity.LightningStrike bolt = new org.bukkit.entity.LightningStrike(loc);
        addEntity(bolt);
        return bolt;
    }

    private final Map<Location, Float> explosions = new java.util.LinkedHashMap<>();

    /** Recorded in getExplosions(); with breakBlocks, the blocks within the power's radius become air. */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        explosions.put(new Location(this, x, y, z), power);
        int r = (int) power;
        if (breakBlocks) for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++)
            if (dx * dx + dy * dy + dz * dz <= power * power) setBlock((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz, Material.AIR, (byte) 0);
        return true;
    }

    public boolean createExplosion(Location loc, float power) {
        return createExplosion(loc.getX(), loc.getY(), loc.getZ(), power, false, true);
    }

    /** Stand-in only: every explosion so far, its location and power, oldest first. */
    public Map<Location, Float> getExplosions() { return explosions; }

    public void playEffect(Location location, Effect effect, int data) { }
    public void playEffect(Location location, Effect effect, int data, int radius) { }
    public void playSound(Location location, Sound sound, float volume, float pitch) { }

    public org.bukkit.entity.FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
        org.bukkit.entity.FallingBlock block = new org.bukkit.entity.FallingBlock(location, material, data);
        addEntity(block);
        return block;
    }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }
    public boolean hasStorm() { return storm; }
    public void setStorm(boolean hasStorm) { storm = hasStorm; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public int getWeatherDuration() { return weatherDuration; }
    public void setWeatherDuration(int duration) { weatherDuration = duration; }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}
