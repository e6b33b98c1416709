/*
 * Lets permitted players keep experience and items across death. The death handler charges a life
 * and saves experience, armor, inventory, held item and death location keyed by player name. The
 * respawn handler restores and removes those entries. Saved state passes only from a death to the
 * following respawn, and a player whose lives run out at death stores nothing.
 */
package com.gmail.josemanuelgassin.Resurrection;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class ListenerJugador implements Listener
{

Resurrection main;
ListenerJugador(Resurrection instance){main = instance;}

/**
 * Filled at death and emptied at respawn; entries live only in memory.
 */
HashMap<String, ItemStack[]> Armadura = new HashMap<String, ItemStack[]>();
HashMap<String, ItemStack[]> Inventario = new HashMap<String, ItemStack[]>();
HashMap<String, ItemStack> Mano = new HashMap<String, ItemStack>();
HashMap<String, Integer>Exp = new HashMap<String, Integer>();

@EventHandler
void almorir (PlayerDeathEvent e)
	{
	Player j = e.getEntity().getPlayer();
	String jn = j.getName();

	if (main.getConfig().getBoolean("Enable"))
		{
		main.sc.cambiarUser(jn);
		main.sc.guardarJugador(j);
		
		// Reaching 0 lives returns here, so the player keeps no experience or items and gets no
		// return location for this death.
		if (!main.sc.restarVidas(1))
			{
			j.sendMessage(main.label + main.si.texto.get("No.More.Lives"));
			return;
			}
		int vidas = main.sc.comprobarVidas();
		j.sendMessage(main.label + main.si.texto.get("Life.Lost").replaceAll("%lives", vidas+""));
		}
	
	if ( j.hasPermission("resurrection.user.exp"))
		{
		int porcentajeDeExpAPerder = main.getConfig().getInt("Experience_Loss");
		if (porcentajeDeExpAPerder > 0)
			{
			int experiencia = j.getTotalExperience();
			// Experience_Loss is a percentage of total experience: 1000 points at 25 removes 250
			// and stores 750. Integer division rounds the loss down.
			int expARestar = experiencia * porcentajeDeExpAPerder / 100;
			experiencia = experiencia - expARestar;
			Exp.put(jn, experiencia);
			}
		// At 0 the event keeps the level and nothing is stored for respawn; dropped orbs are set
		// to zero in both cases.
		if (porcentajeDeExpAPerder == 0) {e.setKeepLevel(true);}
		e.setDroppedExp(0);
		}
	
	if ( j.hasPermission("resurrection.user.items"))
		{
		Armadura.put(jn, j.getInventory().getArmorContents());
		Inventario.put(jn, j.getInventory().getContents());
		Mano.put(jn, j.getItemInHand());
		// Clearing the drops keeps the saved items from also landing on the ground.
		e.getDrops().clear();
		}
	
	if (j.hasPermission("resurrection.user.goback")){ main.lugarDeMuerte.put(jn, j.getLocation());}
	}

@EventHandler(priority = EventPriority.MONITOR) // Para recibir resultado final.
void alrevivir (PlayerRespawnEvent e)
	{
	Player j = e.getPlayer();
	String jn = j.getName();
	
	if (main.getConfig().getBoolean("Enable"))
		{
		main.sc.cambiarUser(jn);
		main.sc.guardarJugador(j);
		// restarVidas(0) subtracts nothing and only reports whether lives remain, so a player at 0
		// lives gets nothing restored and no messages.
		if (!main.sc.restarVidas(0)) return;
		}
	// Set whenever the permission is held, even with nothing stored, so the keep messages follow
	// every permitted respawn.
	Boolean exp = false;
	Boolean items = false;
	if ( j.hasPermission("resurrection.user.exp"))
		{
		if (Exp.containsKey(jn))
			{
			int total = Exp.get(jn);
			j.setTotalExperience(total);
			j.setLevel(0);
			j.setExp(0.0f);
		    // Rebuilds level and bar from the stored total: whole levels are taken off using the
		    // cost reported at each level, and the remainder becomes the fraction of the next
		    // level.
		    while (total > j.getExpToLevel()) {total -= j.getExpToLevel();j.setLevel(j.getLevel() + 1);}
		    float xp = (float)total / (float)j.getExpToLevel();
		    j.setExp(xp);

			Exp.remove(jn);
			}
		exp = true;
		}
	
	if ( j.hasPermission("resurrection.user.items"))
		{
		items = true;
		PlayerInventory pi = j.getInventory();
		if (Armadura.containsKey(jn))
			{
			pi.setArmorContents(Armadura.get(jn));
			Armadura.remove(jn);
			}
		
		if (Inventario.containsKey(jn))
			{
			pi.setContents(Inventario.get(jn));
			Inventario.remove(jn);
			}
		
		if (Mano.containsKey(jn))
			{
			pi.setItemInHand(Mano.get(jn));
			Mano.remove(jn);
			}
		}

	if (j.hasPermission("resurrection.user.goback"))
		{
		j.sendMessage (main.label + main.si.texto.get("Can.Go.Back"));
		}
	
	if (exp && items)
		{
		j.sendMessage(main.label + main.si.texto.get("Keep.Both"));
		}
	else
		{
		if (exp)
			{
			j.sendMessage(main.label + main.si.texto.get("Keep.Exp"));
			return;
			}
		if (items)
			{
			j.sendMessage(main.label + main.si.texto.get("Keep.Items"));
			return;
			}
		}
	 
	}//<--- Final de metodo [alrevivir]

} //<--- Final de clase ListenerJugador
