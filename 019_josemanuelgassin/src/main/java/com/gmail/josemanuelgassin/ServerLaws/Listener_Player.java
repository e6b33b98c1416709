/*
 * Blocks the actions of players whose names are keys in main.NumLeidas, the players who have not
 * finished reading the rules. Most handlers first check their own boolean switch in main.FC; the
 * command handler has none. Each then skips events already cancelled and players holding
 * serverlaws.bypass, cancels the event and sends the matching restriction message. Movement is
 * undone by teleporting the player back rather than by cancelling, and commands pass only for
 * /rules and the names in main.comandos.
 */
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

class Listener_Player implements Listener{
	_ServerLaws main;
	Listener_Player(_ServerLaws instance) {this.main = instance;}
///////////////////////////////movimiento/////////////////////////////////////////////

	@EventHandler(priority = EventPriority.LOWEST)
	void movimiento(PlayerMoveEvent e){
		// The LOWEST priority makes this run before other handlers of the move event.
		if (!main.FC.getBoolean("Freeze")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}	
		if(main.NumLeidas.containsKey(j.getName()))	
		{
			// A player is not held back while the block half a block below their position is air.
			if(j.getLocation().add(0.0D, -0.5D, 0.0D).getBlock().getType() == Material.AIR) {return;}
			// Only a change of x, y or z is undone; turning the head alone passes. The player is
			// teleported back to the starting position but keeps the new pitch and yaw, so they
			// can still look around.
			if ((e.getFrom().getX() != e.getTo().getX()) || (e.getFrom().getY() != e.getTo().getY()) || (e.getFrom().getZ() != e.getTo().getZ()))	
			{
				Location l = e.getFrom();
				l.setPitch(e.getTo().getPitch());
				l.setYaw(e.getTo().getYaw());
				e.getPlayer().teleport(l);
			}
		}
	}
	///////////////////////////////ponerBloque/////////////////////////////////////////////
	
	@EventHandler
	void ponerBloque(BlockPlaceEvent e){
		if (!main.FC.getBoolean("Place")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Block.Place"));
			e.setCancelled(true);
		}	
	}
	///////////////////////////////romperBloque/////////////////////////////////////////////
	
	@EventHandler
	void romperBloque(BlockBreakEvent e){
		if (!main.FC.getBoolean("Break")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Block.Break"));
			e.setCancelled(true);
		}	
	}
	/////////////////////cogerItem/////////////////////////
	
	@EventHandler
	void cogerItem(PlayerPickupItemEvent e){
		if (!main.FC.getBoolean("ItemPickUp")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.PickUp.Items"));
			e.setCancelled(true);
		}	
	}
	///////////////////soltarItem/////////////////////////////
	
	@EventHandler
	void soltarItem(PlayerDropItemEvent e){
		if (!main.FC.getBoolean("ItemDrop")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Drop.Items"));
			e.setCancelled(true);
		}	
	}
	////////////////////hablar////////////////////////////
	
	@EventHandler
	void hablar(AsyncPlayerChatEvent e){
		if (!main.FC.getBoolean("Chat")) {return;}
		if(e.isCancelled()){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Chat"));
			e.setCancelled(true);
		}	
	}
	////////////////////recibir/////////////////////////
	
	@EventHandler
	void recibir(EntityDamageEvent e){
		if (!main.FC.getBoolean("Damage")) {return;}
		if(e.isCancelled()){return;}
		// Any damage to a restricted player is cancelled, whatever its source.
		if(e.getEntity() instanceof Player)
		{	
			Player j = (Player) e.getEntity();
			if(tieneBypass(j)) {return;}
			if(main.NumLeidas.containsKey(j.getName()))
			{
				j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Take.Damage"));
				e.setCancelled(true);	
			}
		}
	}
	////////////////////comando///////////////////////////
	
	@EventHandler
	void comando(PlayerCommandPreprocessEvent e){
		if(e.isCancelled()){return;} 
		// /rules always passes so a restricted player can still read the pages; other commands
		// pass only when they match an entry in main.comandos.
		if(esComando(e.getMessage(), "/rules")){return;}
		Player j = e.getPlayer();
		if(tieneBypass(j)){return;}
		if(main.NumLeidas.containsKey(j.getName()))
		{
			for(int i = 0; i < main.comandos.size(); i++){
				if(esComando(e.getMessage(), String.valueOf(main.comandos.get(i))))
				{	
					return;
				}
			} 
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Command"));
			e.setCancelled(true);
		}
	}
	///////////////////golpear/////////////////////////////
	
	@EventHandler
	void golpear(EntityDamageByEntityEvent e){
		if (!main.FC.getBoolean("Damage")) {return;}
		if(e.isCancelled()){return;}
		// Melee hits are checked on the damaging player. For projectile damage the shooter is
		// checked instead, so arrows shot by a restricted player are cancelled too.
		if(e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK){
			if(e.getDamager() instanceof Player){
				Player atacante = (Player) e.getDamager();
				if(tieneBypass(atacante)){return;}
				if(main.NumLeidas.containsKey(atacante.getName())){
					atacante.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Deal.Damage"));
					e.setCancelled(true);
				}
			}
		}
		else if(e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE)
		{
			Projectile pro =(Projectile) e.getDamager();
			LivingEntity shooter = pro.getShooter();
			if(shooter instanceof Player)
			{	
				Player atacante = (Player) shooter;
				if(tieneBypass(atacante)){return;}
				if(main.NumLeidas.containsKey(atacante.getName()))
				{
					atacante.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Restriction.Message.Deal.Damage"));
					e.setCancelled(true);
				}	
			}
		}
	}
	////////////////////////////Bypass//////////////////////////////////////////
	
	boolean tieneBypass(Player j)
	{
		  if(j.hasPermission("serverlaws.bypass")) {return true;}
		  else {return false;} 
	}
	////////////////////////////Comando-Permitido//////////////////////////////////////////
	
	private boolean esComando(String mensaje, String comando)
	{
		// Compares case-insensitively after trimming both strings and dropping one leading slash
		// from each, and needs the command name to end the message or be followed by whitespace.
		// "/Rules 2" matches "rules" but "/rulesx" does not, and an empty command name matches
		// nothing.
		String m = mensaje.trim();
		String c = comando.trim();
		if(m.startsWith("/")) {m = m.substring(1);}
		if(c.startsWith("/")) {c = c.substring(1);}
		if(c.isEmpty()) {return false;}
		if(!m.regionMatches(true, 0, c, 0, c.length())) {return false;}
		return m.length() == c.length() || Character.isWhitespace(m.charAt(c.length()));
	}
}
