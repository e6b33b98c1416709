// Stand-in for Bukkit's EntityType (1.8): names and legacy numeric ids.
package org.bukkit.entity;

/**
 * Lists the 1.8 entity types with their legacy ids and liveness, but unlike Bukkit's it has no
 * getName, getTypeId or fromName.
 */
public enum EntityType {
    DROPPED_ITEM("Item", 1, false),
    EXPERIENCE_ORB("XPOrb", 2, false),
    LEASH_HITCH("LeashKnot", 8, false),
    PAINTING("Painting", 9, false),
    ARROW("Arrow", 10, false),
    SNOWBALL("Snowball", 11, false),
    FIREBALL("Fireball", 12, false),
    SMALL_FIREBALL("SmallFireball", 13, false),
    ENDER_PEARL("ThrownEnderpearl", 14, false),
    ENDER_SIGNAL("EyeOfEnderSignal", 15, false),
    THROWN_EXP_BOTTLE("ThrownExpBottle", 17, false),
    ITEM_FRAME("ItemFrame", 18, false),
    WITHER_SKULL("WitherSkull", 19, false),
    PRIMED_TNT("PrimedTnt", 20, false),
    FALLING_BLOCK("FallingSand", 21, false),
    FIREWORK("FireworksRocketEntity", 22, false),
    ARMOR_STAND("ArmorStand", 30, true),
    MINECART_COMMAND("MinecartCommandBlock", 40, false),
    BOAT("Boat", 41, false),
    MINECART("MinecartRideable", 42, false),
    MINECART_CHEST("MinecartChest", 43, false),
    MINECART_FURNACE("MinecartFurnace", 44, false),
    MINECART_TNT("MinecartTNT", 45, false),
    MINECART_HOPPER("MinecartHopper", 46, false),
    MINECART_MOB_SPAWNER("MinecartMobSpawner", 47, false),
    CREEPER("Creeper", 50, true),
    SKELETON("Skeleton", 51, true),
    SPIDER("Spider", 52, true),
    GIANT("Giant", 53, true),
    ZOMBIE("Zombie", 54, true),
    SLIME("Slime", 55, true),
    GHAST("Ghast", 56, true),
    PIG_ZOMBIE("PigZombie", 57, true),
    ENDERMAN("Enderman", 58, true),
    CAVE_SPIDER("CaveSpider", 59, true),
    SILVERFISH("Silverfish", 60, true),
    BLAZE("Blaze", 61, true),
    MAGMA_CUBE("LavaSlime", 62, true),
    ENDER_DRAGON("EnderDragon", 63, true),
    WITHER("WitherBoss", 64, true),
    BAT("Bat", 65, true),
    WITCH("Witch", 66, true),
    ENDERMITE("Endermite", 67, true),
    GUARDIAN("Guardian", 68, true),
    PIG("Pig", 90, true),
    SHEEP("Sheep", 91, true),
    COW("Cow", 92, true),
    CHICKEN("Chicken", 93, true),
    SQUID("Squid", 94, true),
    WOLF("Wolf", 95, true),
    MUSHROOM_COW("MushroomCow", 96, true),
    SNOWMAN("SnowMan", 97, true),
    OCELOT("Ozelot", 98, true),
    IRON_GOLEM("VillagerGolem", 99, true),
    HORSE("EntityHorse", 100, true),
    RABBIT("Rabbit", 101, true),
    VILLAGER("Villager", 120, true),
    ENDER_CRYSTAL("EnderCrystal", 200, false),
    SPLASH_POTION(null, -1, false),
    EGG(null, -1, false),
    FISHING_HOOK(null, -1, false),
    LIGHTNING(null, -1, false),
    WEATHER(null, -1, false),
    PLAYER(null, -1, true),
    COMPLEX_PART(null, -1, false),
    UNKNOWN(null, -1, false);

    private final String name;
    private final short typeId;
    private final boolean alive;

    EntityType(String name, int typeId, boolean alive) {
        this.name = name;
        this.typeId = (short) typeId;
        this.alive = alive;
    }

    public boolean isAlive() { return alive; }

    /** The stand-in class of this type's entities. */
    public Class<? extends Entity> getEntityClass() {
        // Unlike Bukkit, which gives each type its own class, this returns only four broad ones,
        // so DROPPED_ITEM gives Entity, not Item.
        switch (this) {
            case ARROW: return Arrow.class;
            case SNOWBALL: case FIREBALL: case SMALL_FIREBALL: case ENDER_PEARL: case THROWN_EXP_BOTTLE:
            case WITHER_SKULL: case SPLASH_POTION: case EGG: case FISHING_HOOK: return Projectile.class;
            default: return alive ? LivingEntity.class : Entity.class;
        }
    }

    public static EntityType fromId(int id) {
        if (id < 0) return null;
        for (EntityType t : values()) if (t.typeId == id) return t;
        return null;
    }
}
