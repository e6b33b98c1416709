/*
 * Handles the mm command for the plugin given to the constructor: reload re-reads its config, and
 * most other input returns false so the server prints the usage.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {
	MotionMadness main; 
	
	public Commands(MotionMadness mm) {	main=mm;}
	
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    
	
		// Checks the typed label, not cmd.getName().
		if(commandLabel.equalsIgnoreCase("mm")){
			if(args.length == 0){
				return false;
			}	
			if(args.length == 1){
				
				if(args[0].equalsIgnoreCase("help")){
					// Returning true hides the usage from senders without the user permission;
					// others get false and see it.
					if(!sender.hasPermission("MotionMadness.user.commands")) return true;
					return false;
				}
				
				if(args[0].equalsIgnoreCase("reload")){
					// noPerm is true when the permission is held, so senders without it return
					// silently.
					if(!noPerm(sender,"MotionMadness.admin.commands")) return true;
					reload(sender);
					return true;
				}
				
			}
		}	
		return false;
	}
	
	
	
	
	
	void mensajeAyuda(CommandSender s){
		
	}
	
	
	
	void ayuda(CommandSender s){
		s.sendMessage(main.label+ChatColor.GREEN+"Command List:");
		
	}
	
	
	
	// Returns true when the sender has the given permission.
	boolean noPerm(CommandSender s,String p){
		if(s.hasPermission(p)) return true;
		else return false;
	}
	
	
	void reload(CommandSender s){
		main.reloadConfig();
		s.sendMessage(main.label+ChatColor.GREEN+"Config.yml Reloaded !");
	}
	
	
}
