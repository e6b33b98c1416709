/*
 * Bukkit plugin entry point that sets up the default config and registers the SpeedL and
 * FallDamageL listeners on enable. It also handles the /ft command. Its subcommands reload the
 * config, flip the static global switch `on`, or add or remove the sender in the static `off` map.
 * Both are static, so they are shared across all players for as long as the class is loaded.
 */
package com.gmail.josemanuelgassin;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class FastTrack extends JavaPlugin {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	public static FastTrack plugin;	
	
	/**
	 * Global switch for every player. It starts true and is changed only by /ft on and /ft off.
	 */
	public static boolean on = true;
	
	/**
	 * Players who opted out with /ft no. Only a key's presence matters, because every stored value
	 * is true. /ft yes removes the entry.
	 */
	static Map<Player, Boolean> off = new HashMap<Player, Boolean>();
	
	/**
	 * Green-ended prefix for confirmations. rlabel is the same prefix ending in red, used when
	 * something is switched off.
	 */
	static String glabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Fast Track " +
            ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	static String rlabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Fast Track " +
            ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.RED;
	
	/**
	 * prel and posl wrap the numbered help lines, so prel + " 1 " + posl gives a bracketed gold
	 * "1" followed by a green dash.
	 */
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	@Override 
	public void onDisable() { 
		PluginDescriptionFile pdfFile = this.getDescription();
			this.logger.info( pdfFile.getName() + " Ha sido Deshabilitado!" );
	}
	
	@Override 
	public void onEnable() { 
			PluginDescriptionFile pdfFile = this.getDescription();
			// Copying defaults and then saving the default config writes the bundled config.yml
			// only when no config file exists yet.
			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
			
			PluginManager pm = this.getServer().getPluginManager();
			pm.registerEvents(new SpeedL(this), this);
			pm.registerEvents(new FallDamageL(this), this);
			
	        this.logger.info("<<[ " + pdfFile.getName() + " ]>> "
	                +  " [ Version ]=[ " + pdfFile.getVersion() + " ]"
	                + " [ Cargada Correctamente ]");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		// Any other label skips every branch and reaches the final return false.
		if(commandLabel.equalsIgnoreCase("ft")){
			
			// Returning false makes Bukkit also show the command's usage text from plugin.yml.
			if(args.length == 0) {
		    	sender.sendMessage(glabel + "Para más ayuda, utiliza '/ft help'");
		    	return false;
		    }
			
			 if(args.length == 1){
			    	// Subcommand names are matched case-insensitively, so "HELP" and "help" behave
			    	// the same.
			    	if (args[0].equalsIgnoreCase("help")){
			    		sender.sendMessage(glabel + "Los comandos son: ");
					    sender.sendMessage(prel+ " 1 " + posl + "/ft reload : reloads the config.yml");
					    sender.sendMessage(prel+ " 2 " + posl + "/ft on : turns on the plugin (on by deafault)"); 
					    sender.sendMessage(prel+ " 3 " + posl + "/ft off : turns off the plugin.");
					    return true;
			    	} else { 
			    		if (args[0].equalsIgnoreCase("reload")){
			    			this.reloadConfig();
			    			sender.sendMessage(glabel + "Config.yml Reloaded !");
			    			return true;
			    		}
			    		
			    		// The console is rejected because the map is keyed by Player. Repeating
			    		// /ft no just overwrites the same entry.
			    		if (args[0].equalsIgnoreCase("no")){
			    			if ( !(sender instanceof Player)){
			    				sender.sendMessage("This command is only executable for Players / Este comando es solo ejecutable por Jugadores");
			    				return false;
			    			}
			    			
			    			Player j = ((Player)sender);
			    			
			    			off.put(j, true);
			    			
			    			j.sendMessage(rlabel + "Fast Track 'OFF' (solo para tí mismo).' !");
			    			return true;
			    		}
			    		
			    		if (args[0].equalsIgnoreCase("yes")){
			    			if ( !(sender instanceof Player)){
			    				sender.sendMessage("This command is only executable for Players / Este comando es solo ejecutable por Jugadores");
			    				return false;
			    			}
			    			
			    			Player j = ((Player)sender);
			    			
			    			// Removing a player who never opted out changes nothing, but the
			    			// confirmation is still sent.
			    			off.remove(j);
			    			
			    			j.sendMessage(glabel + "Fast Track 'ON' (solo para tí mismo).' !");
			    			return true;
			    		}
			    		
			    		// There is no sender check here, so the console can also switch the plugin
			    		// on or off for everyone.
			    		if (args[0].equalsIgnoreCase("on")){
			    			on = true;
			    			sender.sendMessage(glabel + "Fast Track 'ON' !");
			    			return true;
			    		}
			    		
			    		if (args[0].equalsIgnoreCase("off")){
			    			on = false;
			    			sender.sendMessage(rlabel + "Fast Track 'OFF' !");
			    			return true;
			    		}
			    		
			    		// An unknown single argument prints the help list and returns false, so
			    		// the usage text appears as well.
			    		sender.sendMessage(glabel + "Los comandos son: ");
					    sender.sendMessage(prel+ " 1 " + posl + "/ft reload : reloads the config.yml");
					    sender.sendMessage(prel+ " 2 " + posl + "/ft on : turns on the plugin (on by deafault)"); 
					    sender.sendMessage(prel+ " 3 " + posl + "/ft off : turns off the plugin.");
					    return false;
						}
			    	
		    }
			 
			 // With two or more arguments the help is printed, and control then falls through to
			 // return false.
			 if (args.length > 1){
				 
				sender.sendMessage(glabel + "Los comandos son: ");
				sender.sendMessage(prel+ " 1 " + posl + "/ft reload : reloads the config.yml");
				sender.sendMessage(prel+ " 2 " + posl + "/ft on : turns on the plugin (on by deafault)"); 
				sender.sendMessage(prel+ " 3 " + posl + "/ft off : turns off the plugin.");
			    	
			 }
		}
		return false;
	}
}
