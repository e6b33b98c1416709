// Stand-in for Bukkit's ItemStack: type, amount, durability and meta held in fields.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(int typeId, int amount, short damage) { this(Material.getMaterial(typeId), amount, damage); }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }
    public int getTypeId() { return type.getId(); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    /**
     * Always a plain MaterialData, where Bukkit builds the type's own subclass, such as Crops.
     */
    public org.bukkit.material.MaterialData getData() { return new org.bukkit.material.MaterialData(type, (byte) durability); }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? newMeta() : meta.clone();
    }

    /** A blank meta of the kind Bukkit gives this type. */
    private ItemMeta newMeta() {
        // Types that Bukkit gives their own meta, such as written books, fireworks and maps, get a
        // plain ItemMeta here.
        switch (type) {
            case ENCHANTED_BOOK: return new org.bukkit.inventory.meta.EnchantmentStorageMeta();
            case SKULL_ITEM: return new org.bukkit.inventory.meta.SkullMeta();
            case POTION: return new org.bukkit.inventory.meta.PotionMeta();
            case LEATHER_HELMET: case LEATHER_CHESTPLATE: case LEATHER_LEGGINGS: case LEATHER_BOOTS:
                return new org.bukkit.inventory.meta.LeatherArmorMeta();
            default: return new ItemMeta();
        }
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Any meta is accepted; Bukkit returns false when the meta does not fit the item's type.
        return true;
    }

    /** Enchantments live in the meta, as in Bukkit. */
    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) meta = newMeta();
        meta.addEnchant(ench, level, true);
    }

    public int getEnchantmentLevel(Enchantment ench) { return meta == null ? 0 : meta.getEnchantLevel(ench); }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && stack.type == type && stack.durability == durability && Objects.equals(stack.meta, meta);
    }

    @Override
    public ItemStack clone() { return new ItemStack(this); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount;
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, meta); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + "}"; }
}
