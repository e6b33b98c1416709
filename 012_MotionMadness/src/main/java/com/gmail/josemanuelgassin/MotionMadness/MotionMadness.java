/*
 * Plugin entry point that owns the state shared by the three movement modules. On enable it writes
 * the default config if absent and binds the mm command. For each module whose Enabled flag is
 * true, it loads that module's entry names and disabled-world names into the lists its listener
 * reads, then registers the listener. Lists of disabled modules stay empty and their listeners are
 * never registered.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MotionMadness extends JavaPlugin {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;	
	
	/**
	 * main is assigned before co and detector because field initializers run in declaration order,
	 * and both receive it.
	 */
	public MotionMadness main = this;
	Commands co = new Commands(main);
	_Detector detector = new _Detector(main);
	
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Motion Madness " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	/**
	 * Each block list holds entry names, which _Detector looks up under the module's config
	 * section to read their Block and Data values.
	 */
	List<String> FastTrack_Blocks = new ArrayList<String>();
	List<String> FallDamageSavior_Blocks = new ArrayList<String>();
	List<String> BouncyBlocks_Blocks = new ArrayList<String>();
	
	/**
	 * Each listener compares these names exactly against the player's current world name.
	 */
	List<String> FastTrack_Disabled_Worlds = new ArrayList<String>();
	List<String> FallDamageSavior_Disabled_Worlds = new ArrayList<String>();
	List<String> BouncyBlocks_Disabled_Worlds = new ArrayList<String>();

	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		

		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!"); 
	}

	@Override
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		// copyDefaults makes the bundled default values answer for keys the saved config lacks.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		PluginManager pm = getServer().getPluginManager();
		

		getCommand("mm").setExecutor(main.co);
		
		
		
		/*======================
		 * Loads the Configs
		 * 
		 * Lee la configuracion
		 *====================*/
		
		if(getConfig().getBoolean("FastTrack_Enabled")){
			FastTrack_Blocks = getConfig().getStringList("FastTrack_Enabled_Blocks");
			FastTrack_Disabled_Worlds = getConfig().getStringList("FastTrack_Disabled_Worlds");			
			pm.registerEvents(new FastTrack_Listener(this), this);
		}
		
		if(getConfig().getBoolean("FallDamageSavior_Enabled")){
			FallDamageSavior_Blocks = getConfig().getStringList("FallDamageSavior_Enabled_Blocks");
			FallDamageSavior_Disabled_Worlds = getConfig().getStringList("FallDamageSavior_Disabled_Worlds");			
			pm.registerEvents(new FallDamageSavior_L(this), this);
		}
		
		if(getConfig().getBoolean("BouncyBlocks_Enabled")){
			BouncyBlocks_Blocks = getConfig().getStringList("BouncyBlocks_Enabled_Blocks");
			BouncyBlocks_Disabled_Worlds = getConfig().getStringList("BouncyBlocks_Disabled_Worlds");			
			pm.registerEvents(new BouncyBlocks_L(this), this);
		}
		
		
		
		
		/*====================
		 * System
		 *==================*/

		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
	}
	
}
