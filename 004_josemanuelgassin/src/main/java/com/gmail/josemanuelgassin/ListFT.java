/*
 * On every player move, this listener gives a speed boost when the player stands on a configured
 * block. It first checks the global switch, the per-player opt-out map, the disabled-world list
 * and the block permissions. It then compares the block's id and data byte against three config
 * slots, in order. A matching slot either pushes the player along their look direction (mode
 * "Auto") or grants a Speed potion effect. The config is re-read on every event, so edits take
 * effect once they are loaded into the plugin config.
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

public class ListFT implements Listener {
	
	/**
	 * Owning plugin, kept only so each event can read its config.
	 */
	FastTrack plugin;

	public ListFT(FastTrack instance) {
		plugin = instance;
	}
	
    /**
     * LOWEST priority makes this handler run before the other handlers of the move event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    
    public void movimientoDeJugador(PlayerMoveEvent e) {
    	
    	// Static switch on FastTrack; while it is false, every move is ignored.
    	if (!FastTrack.on) {
            return;
        }
    	
    	Player j = e.getPlayer();
        
        // Only the presence of the player as a key matters here; the mapped value is never read.
        if (FastTrack.off.containsKey(j)) {
        	return;
        }
        
        String mundo = j.getWorld().getName();
        // A missing key yields an empty list, so no world is excluded.
        List<String> Mundos = plugin.getConfig().getStringList("Disabled_Worlds");
        
        if (Mundos.contains(mundo)) {
        	return;
        }
        
        // Only players holding at least one block permission get past this point. A player holding
        // none of them gets no effect from any block.
        if (j.hasPermission("ft.user.block.1") || j.hasPermission("ft.user.block.2") || j.hasPermission("ft.user.block.3")) {
        	Location l1 = j.getLocation();
        	Material b1 = l1.getBlock().getType();
        	// A player standing on a slab has their feet inside the slab's own block space, so
        	// that block is checked instead of the one below.
        	if (b1 == Material.STEP) { //Al saltar sobre una losa
        		// Since b1 is already STEP, only a slot whose ID equals the slab's id can match in
        		// this branch.
        		int MatBloqBajo = l1.getBlock().getType().getId();
        		// The data byte tells slab variants apart; it is widened to int for the comparison
        		// with the config value.
        		byte DataBloqBajo = l1.getBlock().getState().getData().getData();
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_1_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_1_Data") && j.hasPermission("ft.user.block.1")) {
        			if (plugin.getConfig().getString("Block_1_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		// getDirection gives a unit vector along the player's view, so with
    	        		// Block_1_Speed 3 the player is launched at length 3 in that direction. A
    	        		// speed of 0 stops the player.
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_1_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			// Returning here means the first matching slot wins, and later slots are
    	    			// not checked.
    	    			return;
        			}
            		// If the player already has Speed, there is no return, so control falls
            		// through to the slot 2 and slot 3 checks.
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		// Duration is in ticks, and Block_1_Speed is used as the amplifier here: 0
       	        		// gives Speed I, and 1 gives Speed II.
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_1_Buff_Duration"), plugin.getConfig().getInt("Block_1_Speed")));
       	    			return;
                	}
        		}
        		// The same logic is applied to slot 2, gated by its own permission.
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_2_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_2_Data") && j.hasPermission("ft.user.block.2")) {
        			if (plugin.getConfig().getString("Block_2_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_2_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			return;
        			}
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_2_Buff_Duration"), plugin.getConfig().getInt("Block_2_Speed")));
       	    			return;
                	}
        		}
        		// Slot 3 is the last chance; if it fails, the event passes with no effect.
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_3_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_3_Data") && j.hasPermission("ft.user.block.3")) {
        			if (plugin.getConfig().getString("Block_3_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_3_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			return;
        			}
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_3_Buff_Duration"), plugin.getConfig().getInt("Block_3_Speed")));
       	    			return;
                	}
        		}
        	} else{ //SI no lo hace sobre una losa
        		// For any other block at the feet, the block directly under the player is tested,
        		// which is the normal case for full blocks.
        		Location l2 = j.getLocation().add(0, -1, 0);
        		int MatBloqBajo = l2.getBlock().getType().getId();
        		byte DataBloqBajo = l2.getBlock().getState().getData().getData();
        		// The same three slots are tried in the same order as in the slab branch, with the
        		// same fall-through when Speed is already active.
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_1_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_1_Data") && j.hasPermission("ft.user.block.1")) {
        			if (plugin.getConfig().getString("Block_1_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_1_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			return;
        			}
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_1_Buff_Duration"), plugin.getConfig().getInt("Block_1_Speed")));
       	    			return;
                	}
        		}
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_2_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_2_Data") && j.hasPermission("ft.user.block.2")) {
        			if (plugin.getConfig().getString("Block_2_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_2_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			return;
        			}
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_2_Buff_Duration"), plugin.getConfig().getInt("Block_2_Speed")));
       	    			return;
                	}
        		}
        		// If none of the three slots matches, the handler ends without changing the
        		// player.
        		if (MatBloqBajo == plugin.getConfig().getInt("Block_3_ID") && DataBloqBajo == plugin.getConfig().getInt("Block_3_Data") && j.hasPermission("ft.user.block.3")) {
        			if (plugin.getConfig().getString("Block_3_Mode").equals("Auto")) {
    	        		Location ubicacion =  j.getLocation();
    	        		Vector direccion = ubicacion.getDirection();
    	        		int velocidad = plugin.getConfig().getInt("Block_3_Speed");
    	        		direccion.multiply(velocidad);
    	        		j.setVelocity(direccion);
    	    			return;
        			}
            		if(!(j.hasPotionEffect(PotionEffectType.SPEED))){
       	        		j.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Block_3_Buff_Duration"), plugin.getConfig().getInt("Block_3_Speed")));
       	    			return;
                	}
        		}
        	}
        	
        }
    }

}
