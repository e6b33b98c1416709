package com.gmail.josemanuelgassin.PortalGun;

import java.io.IOException;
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

/**
 * Main plugin class. It builds the helpers and holds the shared portal state.
 */
public class _PortalGun extends JavaPlugin {
	
	/*
	 * 
	 * Esta clase la utilizo como terminal central de la configuración del plugin,
	 * desde aquí cargará todas las utilidades, los comandos, los listeners, las variables de configuración,
	 * e iniciará los diferentes HashMaps y Listas.
	 * 
	 */

	Logger logger = Logger.getLogger("Minecraft"); //Para mandar comentarios a la consola global
	PluginDescriptionFile pdfFile; //cargar plugin.yml
	/**
	 * Field initialisers run in order, so main must be assigned before the helpers below receive
	 * it. Moved lower, they would receive null.
	 */
	_PortalGun main = this; //Al jugar con instances esta será el padre.
	
	//Utilidades del plugin, esto es lo que ha que iniciar en todas las clases.
	Util_Goty u_Goty = new Util_Goty(main);
	Util_VersionChecker u_VersionChecker = new Util_VersionChecker(main);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(main);
	/**
	 * Only set when the WorldGuard hook is enabled and its classes load. Otherwise it stays null.
	 */
	Util_WG u_WG;
	
	//Comandos del plugin
	Comandos co = new Comandos(main);
	
	//Metodos generales
	Metodos_Generales m_Generales = new Metodos_Generales(main);
	
	//Handlers
	Handler_Enfriamientos h_Enfriamientos = new Handler_Enfriamientos(main);
	
	//Variables generales
	String nombrePlugin; //cargar plugin.yml
	String versiónPlugin; //cargar plugin.yml
	FileConfiguration FC; //cargar config.yml
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Portal Gun " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	
	//Para coger los jugadores con portales
	HashMap<String, Objeto_Portales> Portales = new HashMap<String, Objeto_Portales>();
	HashMap<Location, Location> Conexiones = new HashMap<Location, Location>();
	
	List<Objeto_Bloque> Bloques_Restringidos = new ArrayList<Objeto_Bloque>();
	List<String> RegionesBlackList = new ArrayList<String>();
	
	@Override
	//Al deshabilitar el plugin destruirá todos los portales.
	public void onDisable() {
		//Eliminamos todos los portales que estén activos
		m_Generales.borrarPortales();
		// pdfFile is null if cargarCFG never ran, so this avoids logging null values.
		if(pdfFile != null) logger.info("<<[ "+nombrePlugin+" ]>> " + " [ Version ]=[ "+versiónPlugin+" ] [ Disabled! ]");
	}
	
	@Override
	//Al habilitar el plugin carga el plugin.yml, el config.yml y se inicia el cargador del plugin.
	public void onEnable() {
		// Configuration and language lines must load before the listener and the command can use
		// them.
		cargarCFG(true);

		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new Listener_General(this), this);

		//Iniciamos el comando principal del plugin el cual tendra asignado mi clase de comandos
		this.getCommand("pg").setExecutor(co);
		logger.info("<<[ "+nombrePlugin+" ]>> " + " [ Version ]=[ "+versiónPlugin+" ] [ Successfully Loaded! ]");
	}
	
	void cargarCFG(boolean inicio) {
		//Cargamos información del Plugin.yml
		pdfFile = this.getDescription();
		nombrePlugin = pdfFile.getName();
		versiónPlugin = pdfFile.getVersion();
		
		
		// The first load writes the default file. Later loads reread it from disk so edits take
		// effect.
		if(inicio) this.saveDefaultConfig();
		if(!inicio) this.reloadConfig();
			
		//cargamos información del config.yml
		FC = this.getConfig();
		
		//cargamos el fichero de idioma
		try { u_SelectorIdiomas.leerIdioma(pdfFile); } catch (IOException e) { e.printStackTrace(); }

		//Verificar que existan los ficheros y estén actualizados
		u_VersionChecker.configVersionChecker();
		// Both checks read values loaded just above, so they must follow leerIdioma and getConfig.
		u_VersionChecker.langVersionChecker();
		
		//Cargo los bloques prohibidos en la lista
		if(FC.getBoolean("Block_Restrictions.Enable")) {
			// The list is only cleared when restrictions are enabled, so disabling them on reload
			// leaves the previous entries in place.
			Bloques_Restringidos.clear();
			for(String id : FC.getStringList("Block_Restrictions.Block_List")){
				// Entries have the form "id-data". For example, "35-14" gives x=35 and y=14. An
				// entry without "-" or with non-numeric parts throws and stops the rest of this
				// load.
				String[] bloques = id.split("-");
				int x = Integer.parseInt(bloques[0]); byte y = Byte.parseByte(bloques[1]);
				Bloques_Restringidos.add(new Objeto_Bloque(x, y));
			}
		}
		
		//Comprobar si el hook de WorldGuard ha sido exitoso
		if(FC.getBoolean("Enable_WorldGuard_Hook")) {
			// NoClassDefFoundError means WorldGuard is absent. Each early return here also skips
			// cargarCrafteos.
			try{ u_WG = new Util_WG(this); } catch(NoClassDefFoundError ex) { return; }
			if(!u_WG.cargarWorldGuard()) return;
			//Cargamos las regiones a la lista
			RegionesBlackList = FC.getStringList("PortalGun_Region_BlackList");
		}
		
		//Load Crafteos
		main.m_Generales.cargarCrafteos();
		
	}
}
