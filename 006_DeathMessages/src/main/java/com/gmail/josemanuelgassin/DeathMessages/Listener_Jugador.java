/*
 * Swaps the death message of a player killed by another player for PvP_Message, with %player and
 * %killer filled in. Worlds listed in mundosOff, and deaths with no killer, keep the message the
 * event already had.
 */
package com.gmail.josemanuelgassin.DeathMessages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

class Listener_Jugador implements Listener {

	DeathMessages main;

	Listener_Jugador(DeathMessages instance) {
		main = instance;
	}

	@EventHandler
	void muerteJugador(PlayerDeathEvent e) {
		Player j = e.getEntity();
		if (main.mundosOff.contains(j.getWorld().getName())) {
			return;
		}
		Player asesino = j.getKiller();
		// Without a killer the death is not PvP, so the message is left unchanged.
		if (asesino == null) {
			return;
		}
		String mensaje = main.getConfig().getString("PvP_Message").replaceAll("%player", j.getName()).replaceAll("%killer", asesino.getName());
		e.setDeathMessage(main.formateador(mensaje));
	}
}
