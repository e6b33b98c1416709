// Stand-in for Bukkit's InventoryType.
package org.bukkit.event.inventory;

/**
 * Unlike Bukkit, these constants carry no default size or title.
 */
public enum InventoryType { CHEST, DISPENSER, DROPPER, FURNACE, WORKBENCH, CRAFTING, ENCHANTING, BREWING, PLAYER, CREATIVE, MERCHANT, ENDER_CHEST, ANVIL, BEACON, HOPPER }
