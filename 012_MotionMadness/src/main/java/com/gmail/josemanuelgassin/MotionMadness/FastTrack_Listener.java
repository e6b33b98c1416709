/*
 * Speeds up players moving on configured fast-track blocks. Each move event finds the block under
 * the player, resolves a permitted entry through the shared detector, and reads that entry's Mode.
 * Auto pushes the player along their look direction; manual grants a Speed potion effect.
 */
package com.gmail.josemanuelgassin.MotionMadness;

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

public class FastTrack_Listener implements Listener {
	
	MotionMadness main;
	
	public FastTrack_Listener (MotionMadness instance){
		main = instance;
	}
	
	@EventHandler (priority = EventPriority.LOWEST)
	public void FastTrack(PlayerMoveEvent event){
		
		Player player = event.getPlayer();
		
		if(main.FastTrack_Disabled_Worlds.contains(player.getWorld().getName())){return;}
		
		Location location = player.getLocation();
	
		if (location.getBlock().getType() != Material.STEP) {location = location.add(0,-1,0);}
		int BlockID = location.getBlock().getType().getId();
		byte BlockData = location.getBlock().getData();
		
		final String FT_Bloque = main.detector.Detector("FastTrack_Blocks", player, BlockID, BlockData, main.FastTrack_Blocks);	 	
		
		final String modo = main.getConfig().getString("FastTrack_Blocks." + FT_Bloque + ".Mode");
		// Any Mode other than auto or manual does nothing.
		if (modo == null){return;}	
		else if(modo.equalsIgnoreCase("auto")){	
			Location jLoc = player.getLocation();
			Vector jDir = jLoc.getDirection();
			int multip = main.getConfig().getInt("FastTrack_Blocks." + FT_Bloque + ".Speed");
			// Speed is an integer multiplier on the unit look vector, so Speed 2 sets the velocity
			// to a length-2 vector on each move, replacing the current velocity.
			jDir.multiply(multip);
			player.setVelocity(jDir);
		}
		else if(modo.equalsIgnoreCase("manual") && player.hasPotionEffect(PotionEffectType.SPEED) == false){
			player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, main.getConfig().getInt("FastTrack_Blocks." + FT_Bloque + ".Duration"), main.getConfig().getInt("FastTrack_Blocks." + FT_Bloque + ".Speed")));	
		}	
	}	
}
