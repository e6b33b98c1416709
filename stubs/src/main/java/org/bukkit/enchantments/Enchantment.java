// Stand-in for Bukkit's Enchantment: the 1.8 enchantments by legacy id and name.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL");
    public static final Enchantment PROTECTION_FIRE = new Enchantment(1, "PROTECTION_FIRE");
    public static final Enchantment PROTECTION_FALL = new Enchantment(2, "PROTECTION_FALL");
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment(3, "PROTECTION_EXPLOSIONS");
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment(4, "PROTECTION_PROJECTILE");
    public static final Enchantment OXYGEN = new Enchantment(5, "OXYGEN");
    public static final Enchantment WATER_WORKER = new Enchantment(6, "WATER_WORKER");
    public static final Enchantment THORNS = new Enchantment(7, "THORNS");
    public static final Enchantment DEPTH_STRIDER = new Enchantment(8, "DEPTH_STRIDER");
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL");
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment(17, "DAMAGE_UNDEAD");
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment(18, "DAMAGE_ARTHROPODS");
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment(21, "LOOT_BONUS_MOBS");
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED");
    public static final Enchantment SILK_TOUCH = new Enchantment(33, "SILK_TOUCH");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(35, "LOOT_BONUS_BLOCKS");
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE");
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment(49, "ARROW_KNOCKBACK");
    public static final Enchantment ARROW_FIRE = new Enchantment(50, "ARROW_FIRE");
    public static final Enchantment ARROW_INFINITE = new Enchantment(51, "ARROW_INFINITE");
    public static final Enchantment LUCK = new Enchantment(61, "LUCK");
    public static final Enchantment LURE = new Enchantment(62, "LURE");

    private final int id;
    private final String name;

    private Enchantment(int id, String name) {
        this.id = id;
        this.name = name;
        BY_NAME.put(name, this);
    }

    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }

    public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }

    /** Whether the item is of the kind this enchantment applies to (armour piece, weapon, tool, bow, rod). */
    public boolean canEnchantItem(org.bukkit.inventory.ItemStack item) {
        // Goes by the ending of the material name, unlike CraftBukkit, which asks the server's
        // enchantment.
        String n = item.getType().name();
        boolean armour = n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS");
        boolean tool = n.endsWith("_PICKAXE") || n.endsWith("_SPADE") || n.endsWith("_AXE");
        if (id == 5 || id == 6) return n.endsWith("_HELMET");
        if (id == 2 || id == 8) return n.endsWith("_BOOTS");
        if (id < 16) return armour;
        if (id <= 18) return n.endsWith("_SWORD") || n.endsWith("_AXE");
        if (id < 32) return n.endsWith("_SWORD");
        if (id == 32) return tool || n.equals("SHEARS");
        // Flint and steel and carrot on a stick fail here, though the server takes any damageable
        // item for this enchantment.
        if (id == 34) return armour || tool || n.endsWith("_SWORD") || n.endsWith("_HOE") || n.equals("SHEARS") || n.equals("BOW") || n.equals("FISHING_ROD");
        if (id < 48) return tool;
        if (id < 61) return n.equals("BOW");
        return n.equals("FISHING_ROD");
    }

    @Override
    public String toString() { return "Enchantment[" + id + ", " + name + "]"; }
}
