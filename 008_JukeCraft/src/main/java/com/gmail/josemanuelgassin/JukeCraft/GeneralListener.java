/*
 * Plays configured songs to a player on join, death, respawn and teleport. Each handler follows
 * the same steps. It needs the JukeCraft.user permission and checks the event's "<Event>.Play"
 * flag. It then looks up the song named under "<Event>.Song" through main.tablatura. Finally it
 * passes the tab list and the "<Event>.Delay" value to main.delay under the player's name. Config
 * values are read on each event, so a reload takes effect at once.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

class GeneralListener implements Listener {
	JukeCraft main;
	
	GeneralListener(JukeCraft instance) {
		main = instance;
	}	

	@EventHandler
	void jugadorJoin(PlayerJoinEvent e) {
		Player j = e.getPlayer();
		if(!j.hasPermission("JukeCraft.user")) return;
		if(main.getConfig().getBoolean("On_Join.Play")) {
			String cancion = main.getConfig().getString("On_Join.Song");
			List<String> tablatura = main.tablatura(cancion);
			// An empty tab list means the configured song was not found, so nothing is scheduled.
			if(tablatura.isEmpty()) return;
			main.delay(j.getName(), tablatura, main.getConfig().getInt("On_Join.Delay"));
		}
	}
	
	@EventHandler
	void jugadorDeath(PlayerDeathEvent e) {
		// For a death event the entity is the dying player.
		Player j = e.getEntity();
		if(!j.hasPermission("JukeCraft.user")) return;
		if(main.getConfig().getBoolean("On_Death.Play")) {
			String cancion = main.getConfig().getString("On_Death.Song");
			List<String> tablatura = main.tablatura(cancion);
			if(tablatura.isEmpty()) return;
			main.delay(j.getName(), tablatura, main.getConfig().getInt("On_Death.Delay"));
		}
	}
	
	@EventHandler
	void jugadorRespawn(PlayerRespawnEvent e) {
		Player j = e.getPlayer();
		if(!j.hasPermission("JukeCraft.user")) return;
		if(main.getConfig().getBoolean("On_Respawn.Play")) {
			String cancion = main.getConfig().getString("On_Respawn.Song");
			List<String> tablatura = main.tablatura(cancion);
			if(tablatura.isEmpty()) return;
			main.delay(j.getName(), tablatura, main.getConfig().getInt("On_Respawn.Delay"));
		}
	}
	
	@EventHandler
	void jugadorTeleport(PlayerTeleportEvent e) {
		Player j = e.getPlayer();
		if(!j.hasPermission("JukeCraft.user")) return;
		if(main.getConfig().getBoolean("On_Teleport.Play")) {
			String cancion = main.getConfig().getString("On_Teleport.Song");
			List<String> tablatura = main.tablatura(cancion);
			if(tablatura.isEmpty()) return;
			main.delay(j.getName(), tablatura, main.getConfig().getInt("On_Teleport.Delay"));
		}
	}
}
