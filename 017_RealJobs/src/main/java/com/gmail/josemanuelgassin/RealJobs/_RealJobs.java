/*
 * Main plugin class: it builds one instance of each helper with a reference to itself and holds
 * the shared state they read, such as FC, the name and version strings, and trabajos. On enable it
 * checks Vault, loads config and language through cargarCFG, registers the listener and the "job"
 * command, then reloads jobs and prunes old users.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _RealJobs extends JavaPlugin {

	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	/**
	 * Must stay above the helpers: field initializers run in order, so below them main would still
	 * be null when passed in.
	 */
	_RealJobs main = this;
	Commands co = new Commands(main);
	
	Config_PlayerData c_PlayerData = new Config_PlayerData(main);
	Metodos_Generales m_Generales = new Metodos_Generales(main);
	
	Util_VersionChecker u_VersionChecker = new Util_VersionChecker(this);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(this);
	Util_VaultEco u_VaultEco = new Util_VaultEco(main);
	Util_Inventario u_Inventario = new Util_Inventario(main);
	Util_Kits u_Kits = new Util_Kits(main);
	
	/**
	 * Chat prefixes built from colour codes; prel and posl are the two halves of a bracketed
	 * prefix.
	 */
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Real Jobs " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	String nombrePlugin;
	String versiónPlugin;
	
	FileConfiguration FC;
	/**
	 * Case-insensitive, so "Miner" and "miner" are one entry.
	 */
	Set<String> trabajos = new  TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	
	
	public void onDisable() {
		// pdfFile is set only in cargarCFG, so nothing is logged when enabling stopped at the
		// Vault check.
		if(pdfFile != null) {
			logger.info("<<[ " + nombrePlugin + " ]>> " + " [ Version ]=[ " + versiónPlugin + " ] [ Disabled! ]");
		}
	}

	public void onEnable() {
		// On failure setupEconomy has already disabled the plugin, so the rest of enabling is
		// skipped.
		if(!u_VaultEco.setupEconomy()) return;

		cargarCFG(true);

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Listener_General(this),this);
		getCommand("job").setExecutor(co);
		
		m_Generales.recargarJobs();
		m_Generales.limpiadorDeUsuariosAntiguos();

		logger.info("<<[ " + nombrePlugin + " ]>> " + " [ Version ]=[ " + versiónPlugin + " ] [ Successfully Loaded! ]");
	}
	
	void cargarCFG(boolean inicio) {
		pdfFile = getDescription();
		nombrePlugin = pdfFile.getName();
		versiónPlugin = pdfFile.getVersion();
		
		// At start the default config is written only if it is missing; on a reload the file is
		// read again from disk.
		if (inicio) { saveDefaultConfig(); }
		if (!inicio) { reloadConfig(); }
		
		FC = getConfig();
		
		try {
			u_SelectorIdiomas.leerIdioma(pdfFile);
		} catch (IOException e) {
			// Without its language file the plugin has no messages, so enabling stops here.
			throw new IllegalStateException("Could not read the language file", e);
		}
		
		// Runs after leerIdioma because langVersionChecker reads the version and file-name keys
		// from the loaded messages.
		u_VersionChecker.configVersionChecker();
		u_VersionChecker.langVersionChecker();
	}
}
