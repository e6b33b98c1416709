/*
 * Main plugin class. On enable it fills in default config entries, runs the version check, loads
 * the language entries through si, registers the arrow-switching and shooting listeners, and then
 * builds TipoFlechaL, the ordered list of enabled arrow names that SwitchArrow cycles through. The
 * ta-reload command repeats the config, language and list steps while the server runs. The
 * TipoFlecha constants have the same names as the list entries, so listeners can turn a list entry
 * back into a constant with valueOf.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TheArcher extends JavaPlugin {
	
	public static enum TipoFlecha {
		Normal, Fire, Poison, Incendiary, Explosive, Napalm, Slowing, Dizzy, Nuke, ClusterBomb, Torch, EagleEye, Teleport, Web, Thunder, Shotgun, Gatling, Gravity;
	}
	public final Logger logger= Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	/**
	 * Declared before vc, si and cdh because field initializers run in order and those three
	 * receive this reference; placed below them, they would get null.
	 */
	public TheArcher main=this;
	CVCheck vc = new CVCheck(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	CoolDownHandler cdh = new CoolDownHandler(main);
	//formato de los mensajes del plugin
	String label = ChatColor.DARK_RED+"["+ChatColor.GOLD+" The Archer " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
    /**
     * Names of the enabled arrow types, with Normal first and the rest in the same order as the
     * enum; FlechasActivas rebuilds it from scratch.
     */
    List<String> TipoFlechaL =  new ArrayList<String>();
	//comprueba las flechas que estan activas
    public void FlechasActivas() {
    	// Clearing first keeps a reload from appending duplicates; Normal is added without a
    	// config check, so the list is never empty.
    	TipoFlechaL.clear();
    	TipoFlechaL.add("Normal");
    	if (getConfig().getBoolean("Fire_Arrow.Enable")) {
    		TipoFlechaL.add("Fire");
    	}
		if (getConfig().getBoolean("Poison_Arrow.Enable")) {
    		TipoFlechaL.add("Poison");
		}
		if (getConfig().getBoolean("Incendiary_Arrow.Enable")){
    		TipoFlechaL.add("Incendiary");
		}
		if (getConfig().getBoolean("Explosive_Arrow.Enable")) {
    		TipoFlechaL.add("Explosive");
		}
		if (getConfig().getBoolean("Napalm_Arrow.Enable")) {
    		TipoFlechaL.add("Napalm");
		}
		if (getConfig().getBoolean("Slowing_Arrow.Enable")) {
    		TipoFlechaL.add("Slowing");
		}
		if (getConfig().getBoolean("Dizzy_Arrow.Enable")) {
    		TipoFlechaL.add("Dizzy");
		}
		if (getConfig().getBoolean("Nuke_Arrow.Enable")) {
    		TipoFlechaL.add("Nuke");
		}
		if (getConfig().getBoolean("ClusterBomb_Arrow.Enable")) {
    		TipoFlechaL.add("ClusterBomb");
		}
		if (getConfig().getBoolean("Torch_Arrow.Enable")) {
    		TipoFlechaL.add("Torch");
		}
		if (getConfig().getBoolean("EagleEye_Arrow.Enable")) {
    		TipoFlechaL.add("EagleEye");
		}
		if (getConfig().getBoolean("Teleport_Arrow.Enable")) {
    		TipoFlechaL.add("Teleport");
		}
		if (getConfig().getBoolean("Web_Arrow.Enable")) {
    		TipoFlechaL.add("Web");
		}
		if (getConfig().getBoolean("Thunder_Arrow.Enable")) {
    		TipoFlechaL.add("Thunder");
		}
		if (getConfig().getBoolean("Shotgun_Arrow.Enable")) {
    		TipoFlechaL.add("Shotgun");
		}
		if (getConfig().getBoolean("Gatling_Arrow.Enable")) {
    		TipoFlechaL.add("Gatling");
		}
		if (getConfig().getBoolean("Gravity_Arrow.Enable")) {
    		TipoFlechaL.add("Gravity");
		}
	}
	//mensaje de deshabilitado
	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}
	
	@Override
	public void onEnable(){
		this.getConfig().options().copyDefaults(true); //chequea que no falte ninguna entrada y la pone por defecto
		this.saveDefaultConfig();
		pdfFile = this.getDescription();
		vc.versionChecker();
		try {
			// An IOException here is rethrown, so enabling stops before any listener is
			// registered.
			si.leerFichero(pdfFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new IllegalStateException("Could not read the language file", e1);
		} 
		PluginManager pm = getServer().getPluginManager(); //obtiene el pluginManager
		pm.registerEvents(new SwitchArrow(this), this);
		pm.registerEvents(new ShootListener(this), this);
		FlechasActivas();
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
		 
	}
	//comando que recarga archivos
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("ta-reload")) {
			reloadConfig();
			try {
				// Unlike in onEnable, a read failure during reload is only printed; the list is
				// still rebuilt and the success message is still sent.
				si.leerFichero(pdfFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FlechasActivas();
			//Que salga mensaje para el ingame
			sender.sendMessage(label +ChatColor.GREEN +"Config & Lang files Reloaded !");
			return true;	
		}
	// Returning false for any other label tells Bukkit the command was not handled.
	return false;
	}
}
