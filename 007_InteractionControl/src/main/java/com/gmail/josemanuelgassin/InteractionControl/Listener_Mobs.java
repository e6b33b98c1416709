/*
 * Cancels snow golem, iron golem and wither spawns that players build in listed worlds. A spawn
 * reason sets denegar only when its own config flag is true. The spawn is then cancelled only if
 * the world name is in Lista_Mundos_Sin_Mobs_Invocados, which cargarCFG fills from
 * Mob_Summoning_World_BlackList. Every other spawn reason passes untouched.
 */
package com.gmail.josemanuelgassin.InteractionControl;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Listeners de InteractionControl.
 * 
 */
class Listener_Mobs implements Listener {
  
    _InteractionControl main;
    
    // CONSTRUCTOR
    Listener_Mobs(_InteractionControl instance) { 
        main = instance;
    }

    
  
    
    // ******************************************************************************************************************
    //
    // ******************************************************************************************************************
    //
    // EVENTOS
    // ******************************************************************************************************************
    //
    // ******************************************************************************************************************
    //
   
    @EventHandler(priority = EventPriority.LOWEST)
    void spawnCriatura(CreatureSpawnEvent e) {
        // The three flags are read from getConfig() on each spawn. The world list is the copy
        // cached in main.
        CreatureSpawnEvent.SpawnReason spawnReason = e.getSpawnReason();
        // Example: an iron golem built in world mundoA is cancelled only if Iron_Golem is true and
        // mundoA is listed.
        boolean denegar = false;
        
        
        // Comprobar si el motivo del spawn del mob es por invocación.
        if ( spawnReason == CreatureSpawnEvent.SpawnReason.BUILD_SNOWMAN && main.getConfig().getBoolean("Snow_Golem") ){
            denegar = true;
        }
        if ( spawnReason == CreatureSpawnEvent.SpawnReason.BUILD_IRONGOLEM && main.getConfig().getBoolean("Iron_Golem") ){
            denegar = true;
        }
        if ( spawnReason == CreatureSpawnEvent.SpawnReason.BUILD_WITHER && main.getConfig().getBoolean("Wither") ){
            denegar = true;
        }
        
        // Si el mundo está en la lista, se deniega el spawn.
        if ( denegar && main.Lista_Mundos_Sin_Mobs_Invocados.contains(e.getLocation().getWorld().getName()) )
            e.setCancelled(true);
    }
}
