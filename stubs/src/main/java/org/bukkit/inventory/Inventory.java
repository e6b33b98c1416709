// Stand-in for Bukkit's Inventory: slots held in an array, with the stacking rules of adding and removing.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class Inventory implements Iterable<ItemStack> {
    protected final ItemStack[] contents;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    /** Stand-in only: an inventory whose slots are the given array (a chest's slots kept by its world). */
    public Inventory(InventoryHolder holder, ItemStack[] slots, String title) {
        this.holder = holder;
        this.contents = slots;
        this.title = title;
    }

    public int getSize() { return contents.length; }
    public String getName() { return title; }
    public String getTitle() { return title; }
    public InventoryHolder getHolder() { return holder; }
    public List<HumanEntity> getViewers() { return viewers; }
    /**
     * Always 64, with no setter, whereas Bukkit lets the limit be changed.
     */
    public int getMaxStackSize() { return 64; }
    /**
     * Always CHEST, even for a crafting grid, where Bukkit reports the real inventory type.
     */
    public org.bukkit.event.inventory.InventoryType getType() { return org.bukkit.event.inventory.InventoryType.CHEST; }

    public ItemStack getItem(int index) { return contents[index]; }
    /**
     * The given stack itself is stored, so later changes to it show in the slot; Bukkit's
     * CraftInventory stores a copy.
     */
    public void setItem(int index, ItemStack item) { contents[index] = empty(item) ? null : item; }
    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < contents.length; i++) contents[i] = i < items.length && !empty(items[i]) ? items[i] : null;
    }

    private static boolean empty(ItemStack item) { return item == null || item.getType() == Material.AIR; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item fails here with NullPointerException, where Bukkit's CraftInventory
            // rejects it with IllegalArgumentException.
            int left = item.getAmount();
            int max = Math.min(item.getMaxStackSize(), getMaxStackSize());
            for (int s = 0; s < contents.length && left > 0; s++) {
                ItemStack slot = contents[s];
                if (slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
                    int moved = Math.min(left, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int s = 0; s < contents.length && left > 0; s++) {
                if (contents[s] == null) {
                    ItemStack copy = item.clone();
                    copy.setAmount(Math.min(left, max));
                    contents[s] = copy;
                    left -= copy.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item fails here as in addItem.
            int left = item.getAmount();
            for (int s = 0; s < contents.length && left > 0; s++) {
                ItemStack slot = contents[s];
                if (slot != null && slot.isSimilar(item)) {
                    int taken = Math.min(left, slot.getAmount());
                    left -= taken;
                    if (slot.getAmount() == taken) contents[s] = null;
                    else slot.setAmount(slot.getAmount() - taken);
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public boolean contains(Material material) {
        for (ItemStack s : contents) if (s != null && s.getType() == material) return true;
        return false;
    }

    public boolean contains(Material material, int amount) {
        int total = 0;
        for (ItemStack s : contents) if (s != null && s.getType() == material) total += s.getAmount();
        return total >= amount;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int total = 0;
        for (ItemStack s : contents) if (s != null && s.isSimilar(item)) total += s.getAmount();
        return total >= amount;
    }

    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> out = new HashMap<>();
        for (int i = 0; i < contents.length; i++) if (contents[i] != null && contents[i].getType() == material) out.put(i, contents[i]);
        return out;
    }

    public int first(Material material) {
        for (int i = 0; i < contents.length; i++) if (contents[i] != null && contents[i].getType() == material) return i;
        return -1;
    }

    public int first(ItemStack item) {
        for (int i = 0; i < contents.length; i++) if (contents[i] != null && contents[i].equals(item)) return i;
        return -1;
    }

    public void clear() { java.util.Arrays.fill(contents, null); }

    @Override
    public java.util.Iterator<ItemStack> iterator() { return java.util.Arrays.asList(contents).iterator(); }
}
