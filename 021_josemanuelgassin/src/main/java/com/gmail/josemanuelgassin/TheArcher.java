/*
 * Plugin entry point: on enable it writes the default config, checks the config version, loads the
 * language file, registers the arrow-switching and shooting listeners and builds the list of
 * enabled arrow types. The ta-reload command reloads the config and language entries and rebuilds
 * that list. CVCheck and SelectorIdiomas receive this instance at field initialization but are
 * only called from onEnable and onCommand, once the config is available.
 */
package com.gmail.josemanuelgassin;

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

	/**
	 * Constant names must match the strings placed in TipoFlechaL, since SwitchArrow converts
	 * those strings back with valueOf.
	 */
	public enum TipoFlecha {
		Normal, Fire, Poison, Incendiary, Explosive, Napalm, Slowing, Dizzy, Nuke, ClusterBomb, Torch, EagleEye, Teleport, Web, Thunder, Shotgun, Gatling
	}

	public final Logger logger = Logger.getLogger("Minecraft");
	
	PluginDescriptionFile pdfFile;
	
	public TheArcher main = this;
	CVCheck vc = new CVCheck(main);
	SelectorIdiomas si = new SelectorIdiomas(main);
	
	/**
	 * Ordered list of enabled type names with Normal always first; SwitchArrow cycles through it
	 * in this order.
	 */
	List<String> TipoFlechaL = new ArrayList<String>();

	public void FlechasActivas() {
		// Rebuilt from scratch so a reload does not keep stale or duplicate entries
		TipoFlechaL.clear();
		TipoFlechaL.add("Normal");
		if (getConfig().getBoolean("Fire_Arrow.Enable"))
			TipoFlechaL.add("Fire");
		if (getConfig().getBoolean("Poison_Arrow.Enable"))
			TipoFlechaL.add("Poison");
		if (getConfig().getBoolean("Incendiary_Arrow.Enable"))
			TipoFlechaL.add("Incendiary");
		if (getConfig().getBoolean("Explosive_Arrow.Enable"))
			TipoFlechaL.add("Explosive");
		if (getConfig().getBoolean("Napalm_Arrow.Enable"))
			TipoFlechaL.add("Napalm");
		if (getConfig().getBoolean("Slowing_Arrow.Enable"))
			TipoFlechaL.add("Slowing");
		if (getConfig().getBoolean("Dizzy_Arrow.Enable"))
			TipoFlechaL.add("Dizzy");
		if (getConfig().getBoolean("Nuke_Arrow.Enable"))
			TipoFlechaL.add("Nuke");
		if (getConfig().getBoolean("ClusterBomb_Arrow.Enable"))
			TipoFlechaL.add("ClusterBomb");
		if (getConfig().getBoolean("Torch_Arrow.Enable"))
			TipoFlechaL.add("Torch");
		if (getConfig().getBoolean("EagleEye_Arrow.Enable"))
			TipoFlechaL.add("EagleEye");
		if (getConfig().getBoolean("Teleport_Arrow.Enable"))
			TipoFlechaL.add("Teleport");
		if (getConfig().getBoolean("Web_Arrow.Enable"))
			TipoFlechaL.add("Web");
		if (getConfig().getBoolean("Thunder_Arrow.Enable"))
			TipoFlechaL.add("Thunder");
		if (getConfig().getBoolean("Shotgun_Arrow.Enable"))
			TipoFlechaL.add("Shotgun");
		if (getConfig().getBoolean("Gatling_Arrow.Enable"))
			TipoFlechaL.add("Gatling");
	}
	
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}
	
	public void onEnable() {
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		pdfFile = this.getDescription();
		// Runs after saveDefaultConfig so the version check sees the written file and, on a
		// mismatch, replaces it before the language and arrow settings are read.
		vc.versionChecker(pdfFile);
		try {
			si.leerFichero(pdfFile);
		} catch (IOException e) {
			// A failed read stops loading.
			e.printStackTrace();
			throw new IllegalStateException("Could not read the language file", e);
		}
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new SwitchArrow(this), this);
		pm.registerEvents(new ShootListener(this), this);
		FlechasActivas();
			logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]="
					+ "[ " + pdfFile.getVersion() + " ] "
					+ "[ Cargada Correctamente ]");

	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Compares the typed label, ignoring case; returning false for other labels lets the
		// server show the command's usage.
		if (commandLabel.equalsIgnoreCase("ta-reload")) {
			this.reloadConfig();
			// Unlike in onEnable, a read failure here is only printed: the old entries stay in
			// place and the reload still reports success.
			try {
				si.leerFichero(pdfFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			FlechasActivas();
			sender.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD
					+ " The Archer " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - "
					+ ChatColor.GREEN + "Config & Lang files Reloaded !");
			return true;
		}
		return false;
	}
}
