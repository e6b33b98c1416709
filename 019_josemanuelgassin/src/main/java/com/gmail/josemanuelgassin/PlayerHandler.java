/*
 * Puts players under the rules requirement when they join and runs the timed tasks that go with
 * it. A first-time player, or one already pending in NumLeidas, has its read count reset to 0 and
 * is told to read the rules. That join also starts the shared repeating reminder if it is not
 * queued. CoolDown is a one-shot delayed task that later frees a name from the cooldown list.
 */
package com.gmail.josemanuelgassin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerHandler implements Listener {
	
	ServerLaws main;
	
	public PlayerHandler(ServerLaws instance) {
		main = instance;
	}
	
	/**
	 * ID of the repeating reminder task as returned by the scheduler; checking or cancelling the
	 * task needs this value.
	 */
	int ReminderTask;
	
	@EventHandler
	public void jugadorJoin (PlayerJoinEvent e){	
		Player j = e.getPlayer();
		if (!j.hasPlayedBefore() || main.NumLeidas.containsKey(j.getName())){
			main.NumLeidas.put(j.getName(), 0);
			// There is one shared reminder task, started only when the scheduler reports it not
			// queued.
			if (!Bukkit.getScheduler().isQueued(ReminderTask)){
				ReminderOn();
			}
			j.sendMessage(main.label + main.si.entradas_idioma.get("New.Player.Message").replaceAll("&", "§"));
		}
	}
	
	public void ReminderOn(){
		// Delay and period are both Reminder times 20 ticks, so Reminder 60 gives one message
		// every 1200 ticks, sent only to online players still in NumLeidas.
		ReminderTask = main.getServer().getScheduler().scheduleSyncRepeatingTask(main,	new Runnable() {	
			@Override
			public void run() {
				Player[] jugadores=main.getServer().getOnlinePlayers();
				for (Player j : jugadores){
					if (main.NumLeidas.containsKey(j.getName())){
						j.sendMessage(main.label + main.si.entradas_idioma.get("Reminder.Message").replaceAll("&", "§"));
					}
				}
			}
		},main.getConfig().getInt("Reminder")*20,main.getConfig().getInt("Reminder")*20);
	}
	
	public void ReminderOff(){
		if (main.NumLeidas.isEmpty()){
				Bukkit.getScheduler().cancelTask(ReminderTask);			
		}
	}
	
	/**
	 * Wait times 20 ticks later the name leaves the cooldown list, e.g. Wait 10 gives 200 ticks.
	 */
	public void CoolDown(final String jN){
		main.getServer().getScheduler()
		.scheduleSyncDelayedTask(main, new Runnable() {	
			@Override
			public void run() {
				if (main.cooldown.contains(jN)){
					main.cooldown.remove(jN);
				}
			}
		}, main.getConfig().getInt("Wait")*20);
	}
}
