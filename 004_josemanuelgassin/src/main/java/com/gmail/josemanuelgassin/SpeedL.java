/*
 * Speeds up players who walk over up to three configured block types, each defined by a block ID
 * and data value in the config. On each move the handler checks the plugin's on flag, the player's
 * entry in the off map, the world and the permissions. It then takes the block that counts as
 * underfoot and compares it with Block_1, Block_2 and Block_3 in that order. A match in Auto mode
 * launches the player along their look direction; any other mode grants a Speed potion effect
 * instead.
 */
package com.gmail.josemanuelgassin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class SpeedL implements Listener {
	
	FastTrack plugin;
	
	public SpeedL(FastTrack instance) {
		plugin = instance;
	}
	
	/**
	 * LOWEST priority makes this handler run before other move listeners; it never cancels or
	 * changes the event, only the player.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void movimientoDeJugador(PlayerMoveEvent e) {
		
		if (!plugin.on) return;
		
		Player j = e.getPlayer();
		// A player who is a key in the plugin's off map is skipped entirely.
		if (plugin.off.containsKey(j)) return;
		
		String mundo = j.getWorld().getName();
		List<String> worldlist = plugin.getConfig().getStringList("Disabled_Worlds");
		if (worldlist.contains(mundo)) return;
		
		// Only players holding at least one block permission get past here. Each block check below
		// tests its own permission again, so a player with only ft.user.block.2 can match Block_2
		// but never Block_1.
		if (j.hasPermission("ft.user.block.1") || j.hasPermission("ft.user.block.2") || j.hasPermission("ft.user.block.3")) {
			
			Location l1 = j.getLocation();
			
			// On a slab the player stands inside the block itself, not on the one below
			if (l1.getBlock().getType() == Material.STEP) {
				
				// This branch only runs on a slab, so this ID is always the slab's ID and only
				// config entries using that ID can match; the data value tells slab variants
				// apart.
				int MatBloqBajo = l1.getBlock().getType().getId();
				byte DataBloqBajo = l1.getBlock().getData();
				
				if (MatBloqBajo == plugin.getConfig().getInt("Block_1_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_1_Data")) {
					if (j.hasPermission("ft.user.block.1")) {
						if (plugin.getConfig().getString("Block_1_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_1_Speed");
							// getDirection returns a unit vector, so the speed sets the launch
							// length: with Block_1_Speed 3 and the player looking level, the
							// velocity has length 3, all horizontal. Looking up or down launches
							// the player vertically too.
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							// The effect is added only when no Speed effect is active, so it is
							// not refreshed on every move. If one is already active there is no
							// return, and the later block checks still run.
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								// Duration is in ticks and the Speed value is used as the
								// amplifier, where 0 is level I, so Block_1_Speed 1 gives Speed
								// II.
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_1_Buff_Duration"), plugin.getConfig().getInt("Block_1_Speed")));
								return;
							}
						}
					}
				}
				
				// Entries are tried in order and a match returns, so when two entries share an ID
				// and data value the earlier one wins.
				if (MatBloqBajo == plugin.getConfig().getInt("Block_2_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_2_Data")) {
					if (j.hasPermission("ft.user.block.2")) {
						if (plugin.getConfig().getString("Block_2_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_2_Speed");
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_2_Buff_Duration"), plugin.getConfig().getInt("Block_2_Speed")));
								return;
							}
						}
					}
				}
				
				if (MatBloqBajo == plugin.getConfig().getInt("Block_3_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_3_Data")) {
					if (j.hasPermission("ft.user.block.3")) {
						if (plugin.getConfig().getString("Block_3_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_3_Speed");
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_3_Buff_Duration"), plugin.getConfig().getInt("Block_3_Speed")));
								return;
							}
						}
					}
				}
				
			} else {
				
				// Off a slab, the block the player walks on is the one just below their feet.
				Location l2 = j.getLocation().add(0, -1, 0);
				
				int MatBloqBajo = l2.getBlock().getType().getId();
				byte DataBloqBajo = l2.getBlock().getData();
				
				if (MatBloqBajo == plugin.getConfig().getInt("Block_1_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_1_Data")) {
					if (j.hasPermission("ft.user.block.1")) {
						if (plugin.getConfig().getString("Block_1_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_1_Speed");
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_1_Buff_Duration"), plugin.getConfig().getInt("Block_1_Speed")));
								return;
							}
						}
					}
				}
				
				if (MatBloqBajo == plugin.getConfig().getInt("Block_2_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_2_Data")) {
					if (j.hasPermission("ft.user.block.2")) {
						if (plugin.getConfig().getString("Block_2_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_2_Speed");
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_2_Buff_Duration"), plugin.getConfig().getInt("Block_2_Speed")));
								return;
							}
						}
					}
				}
				
				if (MatBloqBajo == plugin.getConfig().getInt("Block_3_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_3_Data")) {
					if (j.hasPermission("ft.user.block.3")) {
						if (plugin.getConfig().getString("Block_3_Mode").equals("Auto")) {
							Location playerLocation = j.getLocation();
							Vector playerDirection = playerLocation.getDirection();
							int speed = plugin.getConfig().getInt("Block_3_Speed");
							playerDirection.multiply(speed);
							j.setVelocity(playerDirection);
							return;
						} else {
							if (!j.hasPotionEffect(PotionEffectType.SPEED)) {
								// This is the last check; when no entry matches, the move passes
								// with no change to the player.
								j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_3_Buff_Duration"), plugin.getConfig().getInt("Block_3_Speed")));
								return;
							}
						}
					}
				}
				
			}
			
		}
	}
	
}
