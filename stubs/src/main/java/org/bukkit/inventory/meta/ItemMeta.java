// Stand-in for Bukkit's ItemMeta: display name, lore and enchantments of an item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    /**
     * The ignoreLevelRestriction flag is ignored; when it is false, Bukkit returns false for a
     * level above the maximum.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) { return !Objects.equals(enchants.put(ench, level), level); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta) || o.getClass() != getClass()) return false;
        ItemMeta m = (ItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants); }
}
