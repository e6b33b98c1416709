/*
 * Cancels fall damage for players when the CancelFallDamage config flag is true, except in worlds
 * listed under Disabled_Worlds, the same list SpeedL checks.
 */
package com.gmail.josemanuelgassin;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class FallDamageL implements Listener {
	
	FastTrack plugin;
	
	public FallDamageL(FastTrack instance) {
		plugin = instance;
	}

	@EventHandler
	public void cancelarFallDamage(EntityDamageEvent e) {
		// The config is read on every damage event, so a reloaded config takes effect without
		// registering the listener again.
		if (plugin.getConfig().getBoolean("CancelFallDamage")) {
			if (e.getEntity() instanceof Player) {
				Player j = (Player) e.getEntity();
				String mundo = j.getWorld().getName();
				List<String> worldlist = plugin.getConfig().getStringList("Disabled_Worlds");
				if (worldlist.contains(mundo)) return;
				if (e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
					e.setCancelled(true);
				}
			}		
		}
	}
}
