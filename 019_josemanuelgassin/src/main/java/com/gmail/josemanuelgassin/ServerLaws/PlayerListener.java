package com.gmail.josemanuelgassin.ServerLaws;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

/**
 * Blocks actions of players whose name is a key in main.NumLeidas. Each restriction has its own
 * config flag, except commands. Players with serverlaws.bypass are never restricted.
 */
class PlayerListener implements Listener{
   
    ServerLaws main; 
    PlayerListener(ServerLaws instance){
        main = instance;
    }
    
    /**
     * LOWEST priority makes this run before handlers at higher priorities. The config flag,
     * cancelled state, bypass and NumLeidas checks run in that order and stop at the first one
     * that fails.
     */
    @EventHandler (priority = EventPriority.LOWEST)
    void movimiento(PlayerMoveEvent event){
        //si freeze false, no hacer nada    
        if(main.getConfig().getBoolean("Freeze") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada        
                Player player = event.getPlayer();
                // Bypass is checked before the NumLeidas lookup, so a frozen player who has the
                // permission can still move.
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //si el jugador pisa el aire no hacer nada                  
                        if(player.getLocation().add(0, -0.5, 0).getBlock().getType() == Material.AIR) return;            
			//si el evento se mueve con freeze activado
			if(event.getFrom().getX() != event.getTo().getX() || event.getFrom().getY() != event.getTo().getY() || event.getFrom().getZ() != event.getTo().getZ()){
				// Pitch and yaw come from the target, so a frozen player can still look around.
				// Turning the head alone never gets here, because only X, Y and Z are compared.
				Location location = event.getFrom();
				location.setPitch(event.getTo().getPitch());
				location.setYaw(event.getTo().getYaw());
				// Moves the player back to the previous position instead of cancelling the event.
				event.getPlayer().teleport(location);
			}		
    }
    
    @EventHandler
    void ponerBloque(BlockPlaceEvent event){
		//si Place false no hacer nada
        if(main.getConfig().getBoolean("Place") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                // Same order as every handler: flag, cancelled, bypass, frozen. Only frozen
                // players without bypass see the message.
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //imprimir que no puede poner bloques
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Block.Place"));
                        //cancelar evento
                        event.setCancelled(true);   
    }
    
    @EventHandler
    void romperBloque(BlockBreakEvent event){
		//si Break false no hacer nada
        if(main.getConfig().getBoolean("Break") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //imprimir que no puede romper bloques
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Block.Break"));
                        //cancelar evento
                        event.setCancelled(true);   
    }
    
    @EventHandler
    void cogerItem(PlayerPickupItemEvent event){
		//si ItemPickUp false no hacer nada
        if(main.getConfig().getBoolean("ItemPickUp") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //imprimir que no puede coger items
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.PickUp.Items")); 
                        //cancelar evento
                        event.setCancelled(true);    
    }
    
    @EventHandler
    void soltarItem(PlayerDropItemEvent event){
		//si ItemDrop false no hacer nada
        if(main.getConfig().getBoolean("ItemDrop") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //imprimir que no puede soltar items
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Drop.Items"));
                        //cancelar evento
                        event.setCancelled(true);   
    }
    
    @EventHandler
    void hablar(AsyncPlayerChatEvent event){
		//si Chat false no hacer nada
        if(main.getConfig().getBoolean("Chat") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                if(tieneBypass(player)) return;
                    //si jugador no congelado no hacer nada
                    if(!main.NumLeidas.containsKey(player.getName())) return;
                        //imprimir que no puede hablar
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Chat"));
                        //cancelar evento
                        event.setCancelled(true);  
    }
    
    /**
     * Only players are protected. A frozen player takes no damage from any cause while Damage is
     * on, and other entities are untouched.
     */
    @EventHandler
    void recibir(EntityDamageEvent event){
		//si Damage false no hacer nada
        if(main.getConfig().getBoolean("Damage") == false) return;
            //si event ya cancelado, no hacer nada
            if(event.isCancelled()) return;
                //si el afectado es un jugador
                if(event.getEntity() instanceof Player){
                    //si tiene bypass, no hacer nada
                    Player player = (Player)event.getEntity();
                    if(tieneBypass(player)) return;
                    //si esta congelado
                    if(main.NumLeidas.containsKey(player.getName())){
                        //imprimir que no puede recibir daño
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Take.Damage"));
                        //cancelar evento  
                        event.setCancelled(true);
                    }  
                }   
    }
    
    /**
     * This has no config flag, so frozen players are always limited to /rules and the entries in
     * main.comandos.
     */
    @EventHandler
    void comando(PlayerCommandPreprocessEvent event){
        //si event ya cancelado, no hacer nada
        if(event.isCancelled()) return;
            //si el comando es /rules no hacer nada
            if(empiezaPorComando(event.getMessage(), "/rules")) return;
                //si tiene bypass no hacer nada
                Player player = event.getPlayer();
                // /rules is checked before bypass and the frozen check, so it is never blocked
                // here.
                if(tieneBypass(player)) return;
                    //si jugador congelado
                    if(main.NumLeidas.containsKey(player.getName())){
                        //si comando permitido                            
                        for(int i = 0; i < main.comandos.size(); i++){
                                // Each entry must match the whole first word, ignoring case. For
                                // example, "spawn" allows "/spawn" and "/SPAWN x" but not
                                // "/spawnpoint".
                                if(empiezaPorComando(event.getMessage(), main.comandos.get(i))) return;
                        }
                        //imprimir que no pueda usar ese comando
                        player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Command"));
                        event.setCancelled(true);
                    } 
    }
    
    /**
     * Shares the Damage flag with recibir. Only melee hits and projectiles from frozen players are
     * cancelled; other causes pass through.
     */
    @EventHandler
    void golpear(EntityDamageByEntityEvent event){
		//si Damage false no hacer nada
        if(main.getConfig().getBoolean("Damage") == false) return;
            //si event ya cancelado, no hacer nada
            Player player;
            if(event.isCancelled()) return;
                //si golpe cuerpo a cuerpo
                if(event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK){
                    //si el atacante es jugador
                    if(event.getDamager() instanceof Player){
                        //si tiene bypass no hacer nada
                        player = (Player)event.getDamager();
                        if(tieneBypass(player)) return;
                        //si el atacante es jugador congelado
                        if(main.NumLeidas.containsKey(player.getName())){
                            //no se puede atacar a nadie
                            player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Deal.Damage")); 
                            //cancelar evento
                            event.setCancelled(true);
                        }
                    }                    
                }else if(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE){
                    //si es proyectil
                    Projectile flecha = (Projectile)event.getDamager();
                    // The shooter may be a non-player or null. instanceof is false for null, so
                    // such hits are left alone.
                    LivingEntity tirador = flecha.getShooter();
                    if(tirador instanceof Player){
                        //si la disparó el jugador
                        player = (Player)tirador;
                        if(tieneBypass(player)) return;
                        //si está congelado
                        if(main.NumLeidas.containsKey(player.getName())){
                            player.sendMessage(main.label + main.si.texto.get("Restriction.Message.Deal.Damage")); 
                            //cancelar evento
                            event.setCancelled(true);
                        } 
                    }                   
                }   
    }
    
    //===Funcion para ver si el mensaje empieza por el comando===

    private boolean empiezaPorComando(String mensaje, String comando){
        // A null message or entry never matches.
        if(mensaje == null || comando == null) return false;
        // A leading slash on the message is optional.
        String m = mensaje.startsWith("/") ? mensaje.substring(1) : mensaje;
        // Entries are trimmed and may be written with or without a slash.
        String c = comando.trim();
        if(c.startsWith("/")) c = c.substring(1);
        // An empty entry would prefix-match every command, so it matches nothing.
        if(c.isEmpty()) return false;
        // Case-insensitive prefix check. For example, "warp" matches the start of "Warp home".
        if(!m.regionMatches(true, 0, c, 0, c.length())) return false;
        // The match has to end the message or be followed by a space: "warp home" passes, "warps"
        // does not.
        return m.length() == c.length() || m.charAt(c.length()) == ' ';
    }
    
    //===Funcion para ver si tiene bypass===   

    boolean tieneBypass(Player player){
        //si el jugador tiene permisos de bypass        
        if(player.hasPermission("serverlaws.bypass")) return true;       
        return false; 
    }
}
