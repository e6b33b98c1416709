/*
 * Plugin entry point. On enable it prepares the config and wires CL up both as the chat listener
 * and as the safk executor. It handles sc-reload itself.
 */
package com.gmail.josemanuelgassin;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SmartChat extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static SmartChat plugin;

	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " Ha sido Deshabilitado!" );
	}

	public void onEnable(){

		PluginDescriptionFile pdfFile = this.getDescription();

		// Merges defaults from the bundled config.yml and writes the file only if it is absent.
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();

		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new CL(this), this);
		
		getCommand("safk").setExecutor(new CL(this));

		this.logger.info( pdfFile.getName() + " Version: " + pdfFile.getVersion() + " Ha sido Habilitado!" );

	}



	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){

		if(commandLabel.equalsIgnoreCase("sc-reload")){

			// CL reads the colour from getConfig on each match, so a reloaded colour applies to
			// the next chat message.
			reloadConfig();
			sender.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+" SmartChat "+ChatColor.DARK_RED+"]"+ ChatColor.WHITE + " - " + ChatColor.GREEN +"Config.yml Reloaded !");
			return true;

		}



		// Returning false makes Bukkit show the usage text for any other label.
		return false;


	}




}
