/*
 * On join, while Enable is set, loads the player's data file and creates or updates it through
 * guardarJugador, so group and starting lives exist before any death or command needs them.
 */
package com.gmail.josemanuelgassin.Resurrection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

class ListenerGeneral implements Listener
{
Resurrection main;
ListenerGeneral(Resurrection instance) {main = instance;}

@EventHandler
void jugadorJoin (PlayerJoinEvent e)
	{
	if (!main.getConfig().getBoolean("Enable")){return;}
	Player j = e.getPlayer();
	main.sc.cambiarUser(j.getName());
	main.sc.guardarJugador(j);
	}
}//<--- Final de clase ListenerGeneral
