// Stand-in for Bukkit's HumanEntity: the player's inventory and game mode.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;

    public HumanEntity(EntityType type, String name, Location location) {
        super(type, location);
        this.name = name;
    }

    public String getName() { return name; }
    @Override public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
    /**
     * Sets the mode with no event and takes null, unlike CraftBukkit, which rejects null and fires
     * a cancellable PlayerGameModeChangeEvent for players.
     */
    public void setGameMode(GameMode mode) { gameMode = mode; }

    /** The open inventory over this player's own; the player's own view when none is open. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(inventory, inventory, this); }

    public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        openView = new InventoryView(inv, inventory, this);
        inv.getViewers().add(this);
        return openView;
    }

    /** Closes the open inventory, firing InventoryCloseEvent. */
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        if (openView == view) openView = null;
    }
}
