/*
 * Blocks the actions of players who have not finished reading the rules, that is, players whose
 * names are still keys of NumLeidas. Each handler first reads its own on/off flag from the config
 * and leaves alone events that something else already cancelled. For a pending player it cancels
 * the event and sends the matching language message, with '&' turned into the '§' color sign. The
 * command handler has no flag and instead lets through /rules and the Enabled_Commands entries.
 */
package com.gmail.josemanuelgassin;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class PlayerListener implements Listener {
	
	ServerLaws main;
	
	public PlayerListener(ServerLaws instance) {
		main = instance;
	}
	
	/**
	 * Movement is cancelled with no message sent, so a pending player stays in place while Freeze
	 * is on.
	 */
	@EventHandler
	public void movimiento (PlayerMoveEvent e){	
		if (!main.getConfig().getBoolean("Freeze")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void ponerBloque (BlockPlaceEvent e){
		if (!main.getConfig().getBoolean("Place")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Block.Place").replaceAll("&", "§"));
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void romperBloque (BlockBreakEvent e){
		if (!main.getConfig().getBoolean("Break")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Block.Break").replaceAll("&", "§"));
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void cogerItem (PlayerPickupItemEvent e){
		if (!main.getConfig().getBoolean("ItemPickUp")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.PickUp.Items").replaceAll("&", "§"));
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void soltarItem (PlayerDropItemEvent e){
		if (!main.getConfig().getBoolean("ItemDrop")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Drop.Items").replaceAll("&", "§"));
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void hablar (AsyncPlayerChatEvent e){
		if (!main.getConfig().getBoolean("Chat")){ return; }
		if (e.isCancelled()){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Chat").replaceAll("&", "§"));
			e.setCancelled(true);
		}
	}
	
	/**
	 * Only damage taken by a player is blocked; other entities still take damage, and the same
	 * Damage flag also governs golpear.
	 */
	@EventHandler
	public void recibir (EntityDamageEvent e){
		if (!main.getConfig().getBoolean("Damage")){ return; }
		if (e.isCancelled()){ return; }
		if (e.getEntity() instanceof Player){
			Player j = (Player) e.getEntity();
			if (main.NumLeidas.containsKey(j.getName())){
				j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Take.Damage").replaceAll("&", "§"));
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * No config flag is read here, so pending players are always limited to the allowed commands.
	 */
	@EventHandler
	public void comando (PlayerCommandPreprocessEvent	e){		
		if (e.isCancelled()){ return; }
		// A "/rules" command passes through, so pending players can always read
		// the rules.
		if (esComando(e.getMessage(), "/rules")){ return; }
		Player j = e.getPlayer();
		if (main.NumLeidas.containsKey(j.getName())){
			// This is a command match against Enabled_Commands. A message running any listed
			// entry is allowed.
			for (int i = 0;i < main.comandos.size();i++){
				if (esComando(e.getMessage(), main.comandos.get(i))){
					return;
				}
			}
			// Reached only when no allowed entry matched; for example, "/home" with
			// Enabled_Commands [spawn] is cancelled.
			j.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Command").replaceAll("&", "§"));
			e.setCancelled(true);
			return;
		}
	}
	
	/**
	 * Accepts the command with or without its leading slash and matches the whole first word: for
	 * "spawn", "/spawn" and "/spawn home" match but "/spawnpoint" does not.
	 */
	private boolean esComando(String mensaje, String comando){
		String c = comando.startsWith("/") ? comando : "/" + comando;
		return mensaje.equals(c) || mensaje.startsWith(c + " ");
	}
	
	/**
	 * Blocks damage dealt by a pending player, either by a direct hit or by a projectile that
	 * player shot; other causes pass untouched.
	 */
	@EventHandler
	public void golpear (EntityDamageByEntityEvent e){
		if (!main.getConfig().getBoolean("Damage")){ return; }
		if (e.isCancelled()){ return; }
			if (e.getCause()==DamageCause.ENTITY_ATTACK){
				if (e.getDamager() instanceof Player){
					Player atacante = (Player ) e.getDamager();
					if (main.NumLeidas.containsKey(atacante.getName())){
						atacante.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Deal.Damage").replaceAll("&", "§"));
						e.setCancelled(true);
					}
				}
			}else
			if (e.getCause()==DamageCause.PROJECTILE){
				// Under the PROJECTILE cause the damager is treated as a Projectile, and its
				// shooter is the player whose status is checked.
				Projectile pro = (Projectile) e.getDamager();
				LivingEntity shooter = pro.getShooter();
					if (shooter instanceof Player){
						Player atacante = (Player)shooter;
						if (main.NumLeidas.containsKey(atacante.getName())){
							atacante.sendMessage(main.label+main.si.entradas_idioma.get("Restriction.Message.Deal.Damage").replaceAll("&", "§"));
							e.setCancelled(true);
						}
					}
			}
	}

}
