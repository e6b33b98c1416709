/*
 * Launches a player upward and forward when they move onto a configured bouncy block. On each move
 * event it skips disabled worlds, picks the block under the player, and asks the shared detector
 * for a matching entry the player has permission for. It then reads that entry's vertical and
 * horizontal powers from the config.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class BouncyBlocks_L implements Listener {
	
	MotionMadness main;
	
	public BouncyBlocks_L (MotionMadness instance){
		main = instance;
	}
	
	@EventHandler (priority = EventPriority.LOW)
	public void BouncyBlocks(PlayerMoveEvent event){
		
		Player player = event.getPlayer();
		
		if(main.BouncyBlocks_Disabled_Worlds.contains(player.getWorld().getName())){return;}
		
		Location location = player.getLocation();
		// A half slab (STEP) shares the player's own block position, so it is checked directly;
		// any other block is checked one below the feet.
		if (location.getBlock().getType() != Material.STEP) {location = location.add(0,-1,0);}
		int BlockID = location.getBlock().getType().getId();
		byte BlockData = location.getBlock().getData();
		String BB_Bloque = main.detector.Detector("BouncyBlocks_Blocks", player, BlockID, BlockData, main.BouncyBlocks_Blocks);
		if (BB_Bloque == null){
			return;
		}
		double potenciaV = main.getConfig().getDouble("BouncyBlocks_Blocks." + BB_Bloque + ".Vertical_Power");
		double potenciaH = main.getConfig().getDouble("BouncyBlocks_Blocks." + BB_Bloque + ".Horizontal_Power");
		
		Location loc = new Location(player.getWorld(), event.getTo().getX(), event.getTo().getY(), event.getTo().getZ());
		Location loc2 = loc.clone();
		loc2.add(0, -1, 0);
		// Vertical power adds to the current Y velocity, so falling at -0.5 with power 1.2 gives
		// 0.7; horizontal is the look direction scaled by potenciaH.
		double salto = player.getVelocity().getY()+potenciaV;
		Vector dir = player.getLocation().getDirection().multiply(potenciaH);
		dir.setY(salto);
		player.setVelocity(dir);
		
		
	}

}
