/*
 * Swaps a player's death message for a configured text chosen by the last damage cause, then
 * passed through the plugin's formatter; deaths with a killer, or in worlds listed in mundosOff,
 * keep their default message.
 */
package com.gmail.josemanuelgassin.DeathMessages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

class Listener_General implements Listener {

	DeathMessages main;

	Listener_General(DeathMessages instance) {
		main = instance;
	}

	@EventHandler
	void muerteGeneral(PlayerDeathEvent e) {
		Player j = e.getEntity();
		if (main.mundosOff.contains(j.getWorld().getName()) || j.getKiller() != null) {
			return;
		}
		EntityDamageEvent causa = j.getLastDamageCause();
		if (causa == null) {
			return;
		}
		// For a fall death the key is "Messages.FALL"; with no such entry the default message
		// stays.
		String mensaje = main.getConfig().getString("Messages." + causa.getCause().name());
		if (mensaje == null) {
			return;
		}
		e.setDeathMessage(main.formateador(mensaje.replaceAll("%player", j.getName())));
	}
}
