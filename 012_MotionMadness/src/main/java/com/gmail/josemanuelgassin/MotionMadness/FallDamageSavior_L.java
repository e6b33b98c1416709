/*
 * Cancels fall damage for players in one of two ways. In global mode it applies anywhere, but only
 * for players with the global permission. Otherwise it applies only when they land on a configured
 * block found by the shared detector. Worlds listed as disabled are skipped.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class FallDamageSavior_L implements Listener {
	
	MotionMadness main;
	
	public FallDamageSavior_L (MotionMadness instance){
		main = instance;
	}

	@EventHandler
	public void dañoCaida(EntityDamageEvent event){
		if(!(event.getEntity() instanceof Player)){return;}		
		if(event.getCause() != (DamageCause.FALL)){return;}
		final Player player = (Player) event.getEntity();
		
		if(main.FallDamageSavior_Disabled_Worlds.contains(player.getWorld().getName())){return;}
		if(main.getConfig().getBoolean("FallDamageSavior_Blocks.Global")){
			if(player.hasPermission("MotionMadness.FDS.global")){
				event.setCancelled(true);
			}
			// With global mode on, block-specific entries are never consulted, even for players
			// lacking the global permission.
			return;
		}
		
		Location location = player.getLocation();
		if (location.getBlock().getType() != Material.STEP) {location = location.add(0,-1,0);}
		int BlockID = location.getBlock().getType().getId();
		byte BlockData = location.getBlock().getData();
		if(main.detector.Detector("FallDamageSavior_Blocks", player, BlockID, BlockData, main.FallDamageSavior_Blocks) != null){
			event.setCancelled(true);
		}
	}
}
