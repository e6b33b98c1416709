/*
 * Cancels fall damage for players: holders of the all-permission always escape it, while holders
 * of the blocks-permission escape it only when the block beneath them has a numeric type ID listed
 * under "Block_IDs" in the plugin's config.
 */
package com.gmail.josemanuelgassin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class ListFDS implements Listener {
	
	FallDamageSavior plugin;
	
	public ListFDS(FallDamageSavior instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		if (!e.getCause().equals(DamageCause.FALL)) {
			return;
		}

		// Checked first, so it overrides the block list.
		if (((Player) e.getEntity()).hasPermission("fds.user.all")) {
			e.setCancelled(true);
			return;
		}
		
		if (((Player) e.getEntity()).hasPermission("fds.user.blocks")) {
			// Block directly below the player
			Location l = e.getEntity().getLocation().add(0.0D, -1.0D, 0.0D);
			int MatBloqBajo = l.getBlock().getType().getId();
			
			// Read on every fall event rather than cached.
			List<Integer> blocklist = plugin.getConfig().getIntegerList("Block_IDs");

			if (blocklist.contains(MatBloqBajo)) {
				e.setCancelled(true);
			}
		}
	}
}
