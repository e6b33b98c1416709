// Stand-in for Bukkit's EntityEquipment: what a mob holds and wears.
package org.bukkit.inventory;

/**
 * A plain class with setters only; Bukkit's is an interface that also has getters.
 */
public class EntityEquipment {
    private ItemStack itemInHand;
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    public void setItemInHand(ItemStack stack) { itemInHand = stack; }
    public void setHelmet(ItemStack helmet) { this.helmet = helmet; }
    public void setChestplate(ItemStack chestplate) { this.chestplate = chestplate; }
    public void setLeggings(ItemStack leggings) { this.leggings = leggings; }
    public void setBoots(ItemStack boots) { this.boots = boots; }
}
