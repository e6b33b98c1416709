package com.gmail.josemanuelgassin.TrollTraps;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TrollTraps extends JavaPlugin {
	
	//For logging
	public final Logger logger = Logger.getLogger("Minecraft");
	
	//for plugin.yml importing
    PluginDescriptionFile pdfFile;
    
	/**
	 * Declared before vc and ef, so their initialisers already receive this instance.
	 */
	public TrollTraps main = this;
	
	//para las clases
	CVCheck vc = new CVCheck(main);
	Effects ef = new Effects(main);
	
	public String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " TrollTraps " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	/**
	 * These lists are replaced on enable and reload. The listener reads them on every event, so a
	 * reload takes effect without re-registering.
	 */
	List<String> Placas = new ArrayList<String>();
	List<String> Botones = new ArrayList<String>();
	List<String> Puertas = new ArrayList<String>();
	List<String> Cofres = new ArrayList<String>();
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}
	
	@Override
	public void onEnable() {
		//setup config.yml
		getConfig().options().copyDefaults(true);
        // Defaults are merged first, so missing keys fall back to the bundled config.
        saveDefaultConfig();
        
		//Setup plugin.yml
		pdfFile = this.getDescription();
		
		//Check for new version
		vc.versionChecker(pdfFile);
		
        // Each list holds trap names whose settings sit under the same section. They are read
        // after the version check, so they come from the config in use.
        Placas = getConfig().getStringList("Pressure_Plate_Traps.Enabled");
        Botones = getConfig().getStringList("Button_Traps.Enabled");
        Puertas = getConfig().getStringList("Door_Traps.Enabled");
        Cofres = getConfig().getStringList("Chest_Traps.Enabled");
		
		// Registramos los eventos de esta clase.
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ChestTraps(this), this);
		pm.registerEvents(new PlayerListener(this), this);
		
		
		logger.info("<<[ "+ pdfFile.getName() + " ]>> " + " [ Version ]=[ "+ pdfFile.getVersion() + " ] [ Cargada Correctamente ]");		
	}
	
	/**
	* Allows for Commands to be executed.
	*/
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	// Only tt-reload is handled. Any other label still returns true, so Bukkit never prints a
	// usage message.
	if (commandLabel.equalsIgnoreCase("tt-reload")) {
		//Check for perms
		if(!sender.hasPermission("TrollTraps.admin.commands")) {
			sender.sendMessage(label+ChatColor.RED+"Sorry, you don't have the required permissions for this command!");
			return true;
		}
		//Reload config & array lists
		reloadConfig();
        Placas = getConfig().getStringList("Pressure_Plate_Traps.Enabled");
        Botones = getConfig().getStringList("Button_Traps.Enabled");
        Puertas = getConfig().getStringList("Door_Traps.Enabled");
        Cofres = getConfig().getStringList("Chest_Traps.Enabled");
		sender.sendMessage(label+ ChatColor.GREEN + "Config & Lang files Reloaded !");
	}
		return true;
	}
}
