// Stand-in for Bukkit's Potion: a potion type, tier, splash and extended flags, as an item damage value.
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Potion {
    private final PotionType type;
    private final int level;
    private boolean splash;
    private boolean extended;

    public Potion(PotionType type, int level) {
        if (type == null) throw new IllegalArgumentException("Type cannot be null");
        // Bukkit also rejects WATER here ("Water bottles don't have a level!"), while this stub
        // accepts it.
        if (level <= 0 || level >= 3) throw new IllegalArgumentException("Level must be 1 or 2");
        this.type = type;
        this.level = level;
    }

    public Potion(PotionType type, int level, boolean splash, boolean extended) {
        this(type, level);
        this.splash = splash;
        this.extended = extended;
    }

    public void setSplash(boolean isSplash) { splash = isSplash; }

    public short toDamageValue() {
        if (type == PotionType.WATER) return 0;
        int damage = ((level - 1) << 5) | type.getDamageValue();
        if (splash) damage |= 0x4000;
        if (extended) damage |= 0x40;
        return (short) damage;
    }

    public void apply(ItemStack to) { to.setDurability(toDamageValue()); }

    public ItemStack toItemStack(int amount) { return new ItemStack(Material.POTION, amount, toDamageValue()); }
}
