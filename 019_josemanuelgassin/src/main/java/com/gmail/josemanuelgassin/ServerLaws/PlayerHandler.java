package com.gmail.josemanuelgassin.ServerLaws;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

class PlayerHandler implements Listener{
	_ServerLaws main;
	int ReminderTask;
	
	PlayerHandler(_ServerLaws instance) {
		main = instance;
	}
	
	@EventHandler
	void jugadorJoin(PlayerJoinEvent e){						//Evento de jugador entrando al servidor.
		Player j = e.getPlayer();
		// Players with no earlier visit, or still listed from an earlier session, start over at 0
		// pages read with an empty read list and are shown the rules again. Returning players not
		// in NumLeidas get no message.
		if(!j.hasPlayedBefore() || main.NumLeidas.containsKey(j.getName())){									//Si el jugador no ha jugado antes o aún está en la lista de lecturas.
			main.NumLeidas.put(j.getName(), 0);
			if(main.ListaLeidas.containsKey(j.getName())){main.ListaLeidas.remove(j.getName());}
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("New.Player.Message"));			//Mensaje de bienvenida + Reglas.
		}
	}
	
	void ReminderOn(){
		// Bukkit counts in ticks, 20 per second, so "Reminder" in seconds becomes delay and period
		// in ticks: 300 gives 6000. The task id is kept in ReminderTask.
		ReminderTask=main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable(){		//Creación del contador de tiempo.
			@Override
			public void run() {						//¿Y si no leido nuevo mensaje de reglas? Enviar el MENSAJE de reglas.
				Player[] jugadores = main.getServer().getOnlinePlayers();
				for(Player j: jugadores){
				    // Only players still listed in NumLeidas are reminded. Removing the key stops
				    // the reminders.
				    if (main.NumLeidas.containsKey(j.getName())){
				        j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Reminder.Message"));		//Recordatorio
				    }
				}								
			}
		}, main.FC.getInt("Reminder")*20, main.FC.getInt("Reminder")*20);			//Se activa cada X segundos.
	}
	
	/**
	 * Clears jn from cooldown after "Wait" seconds; Wait 5 gives a delay of 100 ticks.
	 */
	void CoolDown(final String jn){
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {						//Fin del cooldown del jugador.
				if(main.cooldown.contains(jn))		//Si el nombre de jugador en cuestión pertenece a la lista de cooldowns.
					main.cooldown.remove(jn);		//Lo sacamos de ella.
			}
		}, main.FC.getInt("Wait")*20);
	}
}
