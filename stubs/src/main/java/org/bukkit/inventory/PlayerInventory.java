// Stand-in for Bukkit's PlayerInventory: 36 slots, the held slot and four armour slots.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) { super(holder, 36, "container.inventory"); }

    @Override
    public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }

    /** The live stack in hand; an AIR stack (not null) when the hand is empty. */
    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setItemInHand(ItemStack stack) { setItem(heldItemSlot, stack); }
    @Override
    public org.bukkit.event.inventory.InventoryType getType() { return org.bukkit.event.inventory.InventoryType.PLAYER; }
    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any int is stored; Bukkit rejects slots outside 0 to 8, but here a bad slot only fails later
     * in getItemInHand.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public void setArmorContents(ItemStack[] items) { for (int i = 0; i < 4; i++) armor[i] = items != null && i < items.length ? items[i] : null; }
    public ItemStack getHelmet() { return armor[3]; }
    public ItemStack getChestplate() { return armor[2]; }
    public ItemStack getLeggings() { return armor[1]; }
    public ItemStack getBoots() { return armor[0]; }
    public void setHelmet(ItemStack item) { armor[3] = item; }
    public void setChestplate(ItemStack item) { armor[2] = item; }
    public void setLeggings(ItemStack item) { armor[1] = item; }
    public void setBoots(ItemStack item) { armor[0] = item; }

    @Override
    public void clear() {
        super.clear();
        java.util.Arrays.fill(armor, null);
    }
}
