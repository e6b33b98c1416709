/*
 * The plugin's entry point builds every helper and config object when it is instantiated, passing
 * each one this instance. On enable it wires up economy, WorldGuard, config, listeners, commands
 * and sign schedules in a fixed order. Its fields hold state shared by those helpers: the loaded
 * config, chat prefixes, tracked owner and sale sign locations, and pending per-player
 * confirmations, clicks and prices. If the economy or WorldGuard hook fails, enabling stops before
 * anything is registered.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _PlotManager extends JavaPlugin {
	
	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	_PlotManager main = this;
	
	Comandos co = new Comandos(this);
	Util_VersionChecker u_VC = new Util_VersionChecker(this);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(this);
	Util_VaultEco u_VE = new Util_VaultEco(this);
	Util_WG u_WG = new Util_WG(this);
	Util_Goty u_Goty = new Util_Goty(this);
	
	Config_Owner_Signs c_SignsOwner = new Config_Owner_Signs(this);
	Config_Sell_Signs c_SignsSell = new Config_Sell_Signs(this);
	Config_Plots c_Plots = new Config_Plots(this);
	
	Metodos_Generales m_Generales = new Metodos_Generales(this);
	
	FileConfiguration CFG;

	/**
	 * Formats dates as a two-digit day, month and year separated by hyphens.
	 */
	DateFormat df = new SimpleDateFormat("dd-MM-yy");
	
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Plot Manager " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	/**
	 * prel and posl wrap a custom name in the same bracket colours as label, and the text after
	 * them is green.
	 */
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	List <Location> Carteles_Owner = new ArrayList<Location>();
	List <Location> Carteles_Sell = new ArrayList<Location>();
	List <String> confirmar = new ArrayList<String>();
	HashMap <String, String> esperandoClic = new HashMap<String, String>(); 
	HashMap <String, Double> nuevoPrecio = new HashMap<String, Double>(); 

	public void onEnable()
	{
		// Read first because cargarCFG passes it to the language reader and both log lines use it.
		pdfFile = this.getDescription();
		
		// Economy is checked before WorldGuard. An early return leaves config, listeners and
		// commands unset.
		if (!u_VE.setupEconomy()) {return;}		
		if (!u_WG.cargarWorldGuard()){return;}
		
		// Must run before the CFG reads further down. Passing true writes the default config only
		// when no file exists yet.
		cargarCFG(true);

		/* Registro de Eventos */
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Listener_Place(this), this);
		pm.registerEvents(new Listener_Interact(this), this);

		/* Comandos */
		getCommand("plot").setExecutor(co);
		getCommand("wgpm").setExecutor(co);
				
		/* Carga */
		c_SignsOwner.cargarCartelesDeFichero();
		c_SignsSell.cargarCartelesDeFichero();
		
		/* Programaciones continuas */
		m_Generales.programadorOwnerSigns();
		m_Generales.programadorSellSigns();
		
		/* Al habilitar el plugin */
		if (CFG.getBoolean("Owner_Signs.Synchronize_On_Start")) {
			m_Generales.actualizarCartelesOwner();
		}
		if (CFG.getBoolean("Cleaner.Enable")) {m_Generales.limpiarCartelesSell();}
		
		/* Inicio correcto */
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Successfully Loaded! ]");
		
	}


	public void onDisable() {
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}
	
	void cargarCFG(boolean inicio) {

		// true is the startup path. false rereads config.yml from disk before CFG is replaced.
		if (inicio) 
			{
			saveDefaultConfig();
			}
		if (!inicio) 
			{reloadConfig();}
			CFG = getConfig();
		
			/* Llamada a leer el idioma */
			try {
				// A language file read error is only printed, and loading continues with the
				// version checks.
				u_SelectorIdiomas.leerIdioma(pdfFile);
			} catch (IOException e) {
				e.printStackTrace();
			}	
		
		/* Comprobador de versión */
		u_VC.configVersionChecker();
		u_VC.langVersionChecker();
	}

}
