/*
 * Main plugin class. On enable it saves the default config, loads the language file, runs the
 * version checks, registers two listeners and the "rules" command, reads three command lists from
 * the config and starts the reminder. Helper objects are built in field initializers and each
 * receives this plugin instance. If the language file cannot be read, the plugin disables itself
 * and skips every later step.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerLaws extends JavaPlugin{
	
	/**
	 * Logs through the shared "Minecraft" logger.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	
	//Uso la variable main siempre como this
	public ServerLaws main = this;
	
	//Instancio las clases que uso
	RulesConfig rc = new RulesConfig(main);
	VersionChecker vc = new VersionChecker(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	
	//Instancio las clases a las que llamo
	PlayerHandler ph = new PlayerHandler(main);
	/**
	 * This instance becomes the executor of the "rules" command in onEnable.
	 */
	Commands co = new Commands(main);
	
	//Labels para los mensajes
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Server Laws " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	/**
	 * Used with posl around a name: a gold name in dark red brackets, then a dash and green text.
	 */
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	//HashMaps y Listas para las variables utilizadas
	HashMap<String, Integer> NumLeidas = new HashMap<String, Integer>();
	HashMap<String, ArrayList<String>> ListaLeidas = new HashMap<String, ArrayList<String>>();
	List<String> comandosProgramadosJugador = new ArrayList<String>();
	List<String> comandosProgramadosConsola = new ArrayList<String>();
	List<String> comandos = new ArrayList<String>();
	List<String> cooldown = new ArrayList<String>();
	
	public void onDisable(){
		// This local hides the field, which is only set in onEnable.
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}
	
	public void onEnable(){
		pdfFile = this.getDescription();
		
		this.saveDefaultConfig();
		// Keys missing from the file on disk are read from the defaults bundled in the jar.
		this.getConfig().options().copyDefaults(true);
		
		try {
			// An IOException here is printed and the plugin is disabled.
			si.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		vc.configVersionChecker();
		vc.langVersionChecker();
		
		// Registrar Eventos y Comandos
    	PluginManager pm = this.getServer().getPluginManager();
    	// A new PlayerHandler is registered, so it is a separate instance from ph, whose reminder
    	// starts below.
    	pm.registerEvents(new PlayerHandler(this), this);
		pm.registerEvents(new PlayerListener(this), this);
		
		getCommand("rules").setExecutor(main.co);
		
		// These lists replace the empty ones created with the fields.
		comandos = this.getConfig().getStringList("Enabled_Commands");
		
		comandosProgramadosJugador = this.getConfig().getStringList("Player_Command_List");
		comandosProgramadosConsola = this.getConfig().getStringList("Console_Command_List");
		
		// Runs last, after the command lists have been loaded.
		ph.ReminderOn();
		
		logger.info("<<[ "+pdfFile.getName()+" ]>> "+" [ Version ]=[ "+
				pdfFile.getVersion()+" ] [ Cargada Correctamente ]");
	}
}
