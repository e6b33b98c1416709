package com.gmail.josemanuelgassin.MayhemTowerDefense;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _MayhemTowerDefense extends JavaPlugin{
	enum campoScoreBoard {oleada, invasoresRestantes, monedas, vidas, temporizador};
	
	//Partida Estructura Info Mapa DATA
	enum datoMapa {nombreJugador, jugador, monedas, vidas, oleada, invasoresRestantes, contador};
	
	//Oleada Estructura Info DATA
	enum datoOleada {nombreInvasor, recompensa, cantidadInvasores, pausaEntreSpawns, gananciaVida};
	
	//Variables de uso generales
	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
		/**
		 * These field initializers run while the plugin is being constructed, before onEnable, so
		 * every helper gets this instance up front.
		 */
		_MayhemTowerDefense main = this;
		Commands co = new Commands(main);
		Util_VersionChecker u_VersionChecker = new Util_VersionChecker(main);
		Util_Goty u_Goty = new Util_Goty(main);
		Util_ItemStack u_ItemStack = new Util_ItemStack(main);
		Util_GUI u_GUI = new Util_GUI(main);
		Util_InvExp u_InvExp = new Util_InvExp(main);
		Util_Mobs u_Mobs = new Util_Mobs(main);
		Util_ScoreBoards u_ScoreBoards = new Util_ScoreBoards(main);
		Config_Datos c_Datos = new Config_Datos(main);
		Metodos_Generales m_Generales = new Metodos_Generales(this);
		Metodos_RutaMobs m_RutaMobs = new Metodos_RutaMobs(this);
		Metodos_DisparoTorretas m_DisparoTorretas = new Metodos_DisparoTorretas(this);
		String nombrePlugin;
		String versiónPlugin;
		FileConfiguration FC;//Variable Maestra usada en todo el código, .yml maestro
		
	//Formato del nivel
		String formatoNivel = "&4[&6%level&4]";

	//Variables de Mensajes
		String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " MayhemTD " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
		/**
		 * prel and posl wrap a name: prel + name + posl.
		 */
		String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
		String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
		
	//Hashmap Torretas
		HashMap<String, List<Objeto_Torreta>> torretas = new HashMap<String, List<Objeto_Torreta>>();

	//Hashmap Proyectiles - disparados por UUID Armadura al equiparse llevan un string con el nombreParaMostrar del Objeto, para ser identificados
		HashMap<UUID, String> proyectiles = new HashMap<UUID, String>();
	
	//Hashmap Mobs, campo 1 identificador mob, campo 2 partida donde está a que pertenece
		HashMap<UUID, String> invasores = new HashMap<UUID, String>();

	//Hashmap Editores, campo 1 nombreJugador, campo 2 nombreMapa
		HashMap<String, String> editores = new HashMap<String, String>();
	
	//Hashmap Partidas, campo 1 nombreJugador, campo 2 nombreMapa
		HashMap<String, String> jugadores = new HashMap<String, String>();
	
	//Hashmap con los mapas
		HashMap<String, Objeto_Mapa> mapas = new HashMap<String, Objeto_Mapa>();

	//Hashmap para base de instalación de torretas en edición
		HashMap<String, Location> baseTorretaEditar = new HashMap<String, Location>();
		
	//Hashmap con Strings comando confirmación borrar torretas, cargar y descargar mapas
		HashMap<String, String> comandoConfirmación = new HashMap<String, String>();

	//Hashmap Slots Menú Torretas, campo 1 tier torretas vendidas, campo 2 Array String = slots torretas
		HashMap<String, List<String>> slotsUpgrades = new HashMap<String, List<String>>();
		/**
		 * There are 18 inventory slots, covering columns 6 to 8 of six 9-wide rows (slot = row*9 +
		 * column). For example, row 5, column 6 gives 51.
		 */
		List<Integer> listaSlotsUpgrades = new ArrayList<Integer>(Ints.asList(6,7,8,15,16,17,24,25,26,33,34,35,42,43,44,51,52,53));
	
	//Método onDisable
	public void onDisable(){
		//Varibles Principales
			if(pdfFile == null){
				// The shutdown log line needs pdfFile, and cargarCFG may never have set it, so it
				// is read here.
				pdfFile = this.getDescription();
			}
		//Reiniciar todo
			m_Generales.reiniciarTodo();
		//Mensaje final	
			logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}

	//Método onEnable
	public void onEnable(){
		//Carga del archivo .yml Maestro
			cargarCFG(true);
		//Variable Registrar Eventos
			PluginManager pm = getServer().getPluginManager();
		//Registrar Eventos
			pm.registerEvents(new Listener_General(this), this);
		//Llamada a comandos "/mtd"
			this.getCommand("mtd").setExecutor(co);
		//Disparar las Torretas
			m_DisparoTorretas.dispararTorretas();

		//Mensaje final	
			logger.info("<<[ " + nombrePlugin + " ]>> " + " [ Version ]=[ " + versiónPlugin + " ] [ Successfully Loaded! ]");
	}
		
	//CARGA CFG (true = save config, false = reload config)
	void cargarCFG(boolean inicio){
		// This must be set before configVersionChecker, which compares against pdfFile's version.
		pdfFile = this.getDescription();
		nombrePlugin = this.pdfFile.getName();//Nombre plugin
		versiónPlugin = this.pdfFile.getVersion();//Versión plugin
		if(inicio){
			// On first load this writes the bundled config only if none exists yet.
			this.saveDefaultConfig();
		}
		if(!inicio){
			// A reload rereads config.yml from disk instead.
			this.reloadConfig();
		}
		// FC is taken after the save or reload so the version check reads the current values.
		FC = this.getConfig();
		u_VersionChecker.configVersionChecker();
	}
}
