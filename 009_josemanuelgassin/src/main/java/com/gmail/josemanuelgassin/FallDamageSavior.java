/*
 * Plugin entry point. On enable it copies the config defaults, writes the default config file if
 * none exists, registers a ListFDS listener that is given this plugin, and logs the plugin name
 * and version. On disable it only logs a message.
 */
package com.gmail.josemanuelgassin;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class FallDamageSavior extends JavaPlugin {
	
	/**
	 * Uses the shared "Minecraft" logger instead of the plugin's own logger, so messages carry no
	 * plugin prefix.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	
	@Override 
	public void onDisable() { 
		PluginDescriptionFile pdfFile = this.getDescription();
			this.logger.info( pdfFile.getName() + " Ha sido Deshabilitado!" );
	}
	
	@Override 
	public void onEnable() { 
			PluginDescriptionFile pdfFile = this.getDescription();
			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
			
			this.getServer().getPluginManager().registerEvents(new ListFDS(this), this);
			
	        this.logger.info("<<[ " + pdfFile.getName() + " ]>> "
	                +  " [ Version ]=[ " + pdfFile.getVersion() + " ]"
	                + " [ Cargada Correctamente ]");
	}
}
