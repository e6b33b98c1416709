/*
 * Highlights the names of online players mentioned in chat, using a colour prefix read from the
 * plugin config. It also tells the sender when a mentioned player has toggled AFK with the safk
 * command. Chat events run asynchronously while commands run on the server thread, and both touch
 * the static map, so every access to it is synchronized. Because the map is static, the separate
 * listener and executor instances share one AFK set.
 */
package com.gmail.josemanuelgassin;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CL implements Listener, CommandExecutor{

	SmartChat plugin;

	public CL(SmartChat instance) {
		this.plugin = instance;
	}



	// Players currently marked as AFK
	public static HashMap <Player, String> map = new HashMap<Player, String>();

	String label = (ChatColor.DARK_RED+"["+ChatColor.GOLD+" SmartChat " + ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - ");

	String rlabel = (ChatColor.DARK_RED+"["+ChatColor.GOLD+" SmartChat " + ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - " + ChatColor.RED);

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerChat(AsyncPlayerChatEvent e){

		String mensaje = e.getMessage();

		// Messages under four characters are skipped entirely, so a lone three-letter name such as
		// "Bob" is never highlighted.
		if(mensaje.length() < 4){
			return;
		}

		// Splitting on single spaces leaves punctuation attached, so "Steve," is looked up as-is
		// and does not match.
		String[] palabras = mensaje.split(" ");
		for(String palabra : palabras){

			Player jugador = Bukkit.getServer().getPlayerExact(palabra);
			if(jugador != null && jugador.isOnline()){

				// Each match builds on the message so far, so every matching name keeps its
				// highlighting.
				String mensajeFinal = mensaje.replaceAll(palabra, this.plugin.getConfig().getString("ColoMat")
						+ palabra + ChatColor.RESET);



				// Once any name matches, every & in the message becomes a § colour code, including
				// ones the player typed.
				String mensajeSuperFinal = mensajeFinal.replaceAll( "&" ,"§");

				e.setMessage(mensajeSuperFinal);
				mensaje = mensajeSuperFinal;

				boolean afk;
				synchronized(map){
					afk = map.containsKey(jugador.getPlayer());
				}
				if(afk){

					// The notice is sent once per matching word, so a name mentioned twice warns
					// the sender twice.
					e.getPlayer().sendMessage(rlabel +"El Jugador " + ChatColor.DARK_BLUE + jugador.getName() + ChatColor.RED + " está " + ChatColor.DARK_RED + "AFK "+ChatColor.RED+"en este momento.");

				}

			}

		}



	}


	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){

		// Console senders get no response.
		if(!(sender instanceof Player)){
			return true;
		}
		Player j = (Player) sender;
		if(commandLabel.equalsIgnoreCase("safk")){

			synchronized(map){
				if(map.containsKey(j)){
					map.remove(j);
					j.sendMessage(label + ChatColor.AQUA + "SmartAFK " + ChatColor.WHITE + " - "+ChatColor.RED+"Desactivado"+ChatColor.GREEN+", ningún jugador recibirá notificaciones de que estés AFK/ocupado.");
				}else{
					// Only the key matters; the empty value is never read.
					map.put(j, "");
					j.sendMessage(label + ChatColor.AQUA + "SmartAFK " + ChatColor.WHITE + " - "+ ChatColor.BLUE +"Activado"+ChatColor.GREEN+", si algun jugador te habla se le comunicará que estás AFK/ocupado.");
				}
			}


		}





		// Always returns true, so Bukkit never prints the command's usage text.
		return true;


	}



}
