/*
 * Enforces per-player rules on block placing, breaking, clicking and item use by cancelling Bukkit
 * events. Each handler first checks an interactioncontrol.<action>.all node, then a node built
 * from the block type id and data, or from the item id. Each node goes to denegarOPermitir, where
 * modo_restrictivo decides whether holding it allows or denies. A false result cancels the event
 * and, with notificaciones on, sends the language line after label. Flags are read from main on
 * every event, so a reload applies at once.
 */
package com.gmail.josemanuelgassin.InteractionControl;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Listeners de InteractionControl.
 * 
 */
class Listener_General implements Listener {
  
    /**
     * Plugin instance whose flags and language map are read on every event.
     */
    _InteractionControl main;
    
    // CONSTRUCTOR
    Listener_General(_InteractionControl instance) { 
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
    void interacciones(BlockPlaceEvent e) {
        Player ply = e.getPlayer();
        
        // With ignorarOPs set, an operator returns before any node is checked, so neither node can
        // block them.
        if ( ply.isOp() && main.ignorarOPs )
            return;
        
        // place ALL
        if ( !denegarOPermitir(ply, "interactioncontrol.place.all") ){
            e.setCancelled(true);
            if ( main.notificaciones )
                ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Place.Denied"));
            // A denied .all ends the handler here, so one refusal sends one message.
            return;
        }
        
        int ID = e.getBlock().getTypeId();
        @SuppressWarnings("deprecation")
        byte Data = e.getBlock().getData();
        // Example: placing a block with type id 35 and data 14 checks
        // interactioncontrol.place.35_14.
        String permiso = new StringBuilder("interactioncontrol.place.").append(ID).append("_").append(Data).toString();
        
        // place SOLO
        if ( !denegarOPermitir(ply, permiso) ){
            e.setCancelled(true);
            if ( main.notificaciones )
                ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Place.Denied"));
        }
    }
    
    
    /**
     * LOWEST priority runs these handlers before other listeners, so those listeners see the event
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    void interacciones(BlockBreakEvent e) {
        Player ply = e.getPlayer();
        
        if ( ply.isOp() && main.ignorarOPs )
            return;
        
        // break ALL
        if ( !denegarOPermitir(ply, "interactioncontrol.break.all") ){
            // Here a denied .all does not return, so the specific node is still checked and a
            // second message can follow.
            e.setCancelled(true);
            if ( main.notificaciones )
                ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Break.Denied"));
        }
        
        int ID = e.getBlock().getTypeId();
        @SuppressWarnings("deprecation")
        byte Data = e.getBlock().getData();
        String permiso = new StringBuilder("interactioncontrol.break.").append(ID).append("_").append(Data).toString();
        
        // break SOLO
        if ( !denegarOPermitir(ply, permiso) ){
            e.setCancelled(true);
            if ( main.notificaciones )
                ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Break.Denied"));
        }
    }
    
    
    @EventHandler(priority = EventPriority.LOWEST)
    void interacciones(PlayerInteractEvent e) {
        Player ply = e.getPlayer();
        
        // The block section runs only for a real clicked block. Clicks with no block give null and
        // go straight to the item check.
        if ( e.getClickedBlock() != null && e.getClickedBlock().getType() != Material.AIR ){
            
            // This return leaves the whole handler, so an ignored OP also skips the item check
            // below.
            if ( ply.isOp() && main.ignorarOPs )
                return;
            
        
            // interact ALL
            if ( !denegarOPermitir(ply, "interactioncontrol.interact.all") ){
                e.setCancelled(true);
                if ( main.notificaciones )
                    ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Interact.Denied"));
            }

            int ID = e.getClickedBlock().getTypeId();
            byte Data = e.getClickedBlock().getData();
            String permiso = new StringBuilder("interactioncontrol.interact.").append(ID).append("_").append(Data).toString();

            // interact SOLO
            if ( !denegarOPermitir(ply, permiso) ){
                e.setCancelled(true);
                if ( main.notificaciones )
                    ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Interact.Denied"));
            }
        }
        
        // Runs whatever the block checks decided, so one click can be cancelled by both interact
        // and use nodes.
        if ( ply.getItemInHand() != null ){
            
            if ( ply.isOp() && main.ignorarOPs )
                return;
            
            
            // use ALL
            if ( !denegarOPermitir(ply, "interactioncontrol.use.all") ){
                e.setCancelled(true);
                if ( main.notificaciones )
                    ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Use.Denied"));
            }
            
            int ID = ply.getItemInHand().getTypeId();
            // Item nodes carry only the type id, with no data. For example, holding id 259 checks
            // interactioncontrol.use.259.
            String permiso = new StringBuilder("interactioncontrol.use.").append(ID).toString();
            
            // use SOLO
            if ( !denegarOPermitir(ply, permiso) ){
                e.setCancelled(true);
                if ( main.notificaciones )
                    ply.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Use.Denied"));
            }
        }
    }



    
    
    
    
    
    /**
     * Returns true, meaning allow, exactly when the player lacks the node in normal mode, or holds
     * it in restrictive mode. Both checks test the
     * same permission.
     */
    boolean denegarOPermitir(Player p, String permiso){
        // In normal mode, holding the node returns false and the caller cancels; for example,
        // holding interactioncontrol.break.all blocks all breaking. In restrictive mode, lacking
        // the node returns false, so both the .all node and the specific node must be granted.
        if ( !main.modo_restrictivo && p.hasPermission(permiso) )
            return false;
        
        if ( main.modo_restrictivo && !p.hasPermission(permiso) )
            return false;
        
        
        return true;
    }
}
