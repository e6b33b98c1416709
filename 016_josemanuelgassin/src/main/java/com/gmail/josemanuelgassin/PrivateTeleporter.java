/*
 * Lets a player teleport to another online player with the /ptp command, but only when the target
 * holds the "private.teleporter.target" permission. On enable the plugin merges default config
 * values and writes config.yml if it is absent, so the "Language" key can be read later. The
 * command handler reads that key on every call and runs either an English or a Spanish copy of the
 * same checks: argument count, whether the target is online, and the target's permission. Any
 * other language value produces a bilingual configuration error instead of a teleport.
 */
package com.gmail.josemanuelgassin;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class PrivateTeleporter extends JavaPlugin{
	
		/**
		 * Logger looked up by the name "Minecraft"; both lifecycle messages are written through
		 * it.
		 */
		public final Logger logger = Logger.getLogger("Minecraft");
		public static PrivateTeleporter plugin;
		
        @Override
		public void onDisable() {
	        PluginDescriptionFile pdfFile = this.getDescription();
	        logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
		}

		@Override
		public void onEnable() {
			
			PluginDescriptionFile pdfFile = this.getDescription();
            // copyDefaults(true) fills keys missing from the loaded config with the bundled
            // defaults, while saveDefaultConfig only writes config.yml when the file does not
            // exist yet.
            getConfig().options().copyDefaults(true);
            
            saveDefaultConfig();
		    
            logger.info(pdfFile.getName() + " Version: " + pdfFile.getVersion() + " Ha sido Habilitado!");
		}
		
		/**
		 * Returns true for every /ptp attempt by a player, even failed ones, and false only when
		 * the label is not "ptp".
		 */
		public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
			
			//Declaración de variables y obtención del idioma establecido en el archivo de configuración.
			if (!(sender instanceof Player)) {
				// Console and other non-player senders get true with no message, so nothing is
				// shown to them at all.
				return true;
			}
			Player player = (Player) sender;
			
			// Compared against the label actually typed, case-insensitively, so "/PTP" matches but
			// any other alias falls through to return false.
			if(commandLabel.equalsIgnoreCase("ptp")){
				
				String language = this.getConfig().getString("Language");

				// Only the exact, case-sensitive values "en_EN" and "es_ES" are recognised.
				if (language.equals("en_EN")) {

				
				if (args.length == 0) {
					player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "Correct Usage: '/ptp <player>'");
				}

				// Zero arguments also reaches the else below, but its exactly-one check fails
				// there, so usage is printed only once; "/ptp a b" prints usage from this branch.
				if (args.length > 1) {
					player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "Correct Usage: '/ptp <player>'");
				}
				
				else {
					
					if (args.length == 1) {
						// A null result is treated as the target being offline.
						Player target = player.getServer().getPlayer(args[0]);
						if (target != null) {
							
							// The permission is checked on the target rather than the sender, so a
							// player can only be reached if they hold it.
							if (target.hasPermission("private.teleporter.target")) {
								Location location = target.getLocation();
								player.teleport(location);
								player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "You've Been Teleported to " + ChatColor.AQUA + target.getName());
							//Si el detino no tiene permisos de recepción.					
							}
							else {
								player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "The Player " + ChatColor.AQUA + target.getName() + ChatColor.GREEN + " has no receiver permissions.");
							}
							
						}
						//Si el objetivo no está online...
						else {
							player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.RED + "The Player you're trying to Teleport is Offline.");

						}
					}
				}	
				} else if (language.equals("es_ES")) {
					
					// Mirrors the English branch step for step, with only the message text
					// differing, so any logic change must be made in both branches.
					if (args.length == 0) {
						player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "Uso del Comando: '/ptp <jugador>'");
					}

					if (args.length > 1) {
						player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "Uso del Comando: '/ptp <jugador>'");
					}
					
					else {
						
						if (args.length == 1) {
							Player target = player.getServer().getPlayer(args[0]);
							if (target != null) {
								
								if (target.hasPermission("private.teleporter.target")) {
									Location location = target.getLocation();
									player.teleport(location);
									player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "Has sido teleportado al jugador " + ChatColor.AQUA + target.getName());
								//Si el detino no tiene permisos de recepción.					
								}
								else {
									player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN + "El jugador " + ChatColor.AQUA + target.getName() + ChatColor.GREEN + " al que intentas teleportarte, no tiene permisos de recepción.");
								}
								
							}
							//Si el objetivo no está online...
							else {
								player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.RED + "El jugador al que intentas teleportarte, está Offline.");

							}
						}
					}
				} else {
					// Reached for any unrecognised language value; no teleport happens.
					player.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Private Teleport " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.RED + "Revise el fichero 'config.yml', configuración de idioma no válida / Check the 'config.yml' file, invalid language configuration !!!");
				}
			return true;
		}
		// Returning false lets Bukkit show the command's usage text for labels this handler does
		// not own.
		return false;
	}
}
