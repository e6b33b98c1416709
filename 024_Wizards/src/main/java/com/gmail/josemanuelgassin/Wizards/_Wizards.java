/*
 * Plugin entry point for /wiz. It holds the in-memory state of each player, keyed by player name:
 * current mana, experience and selected spell. It also holds the wizard path and spell names read
 * from the config. cargarCFG serves both startup, where it writes the default config if none
 * exists, and reload, where it rereads the file. checkSeguro links the in-memory maps to the
 * shared Config_Jugador and leaves that object pointed at the given player's file.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class _Wizards extends JavaPlugin {

	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;

	Util_VersionChecker u_VersionChecker = new Util_VersionChecker(this);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(this);
	/**
	 * Config_Jugador works on one player file at a time, so any code that calls cambiarJugador
	 * changes the player that later c_Jugador calls act on.
	 */
	Util_MetodosEspeciales ume = new Util_MetodosEspeciales(this);
	Config_Jugador c_Jugador = new Config_Jugador(this);

	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Wizards " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String prel = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	String posl = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;

	/**
	 * Keys are player names exactly as given, so names that differ only in case make separate
	 * entries.
	 */
	HashMap<String, Integer> ManaActual = new HashMap<String, Integer>();
	HashMap<String, Integer> ExpActual = new HashMap<String, Integer>();
	HashMap<String, String> HechizoSeleccionado = new HashMap<String, String>();

	List<String> CaminosDeMago = new ArrayList<String>();
	List<String> ListaHechizos = new ArrayList<String>();
	List<String> AuraDeFuego = new ArrayList<String>();
	List<String> AuraDeHielo = new ArrayList<String>();

	public void onEnable() {
		// This must run before cargarCFG, because cargarCFG passes pdfFile to the language reader.
		pdfFile = this.getDescription();

		cargarCFG(true);

		/* Comandos */
		getCommand("wiz").setExecutor(new Comandos(this));

		/* Inicio correcto */
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Successfully Loaded! ]");
	}

	public void onDisable() {
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}

	void cargarCFG(boolean inicio) {
		if (inicio) {
			saveDefaultConfig();
		} else {
			reloadConfig();
		}

		/* Llamada a leer el idioma */
		try {
			u_SelectorIdiomas.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* Comprobador de versión */
		u_VersionChecker.configVersionChecker();
		u_VersionChecker.langVersionChecker();

		/* Caminos y hechizos */
		CaminosDeMago.clear();
		// The list is cleared first so a reload does not add the names twice. getKeys(false) gives
		// only the top-level keys of the section, for example Fire and Ice, not their settings.
		CaminosDeMago.addAll(getConfig().getConfigurationSection("Wizard_Paths").getKeys(false));
		ListaHechizos.clear();
		ListaHechizos.addAll(getConfig().getConfigurationSection("Spells").getKeys(false));
	}

	/**
	 * Selects the player's file and, when it exists, puts the player's mana and experience in
	 * memory if they are not there yet.
	 */
	void checkSeguro(String jn) {
		c_Jugador.cambiarJugador(jn);
		if (c_Jugador.jugadorExiste()) {
			// The first time a player is seen, mana starts at the stored maximum. An existing
			// entry is kept, so spent mana is not refilled here.
			if (!ManaActual.containsKey(jn)) {
				ManaActual.put(jn, c_Jugador.obtenerManaMáximo());
			}
			if (!ExpActual.containsKey(jn)) {
				ExpActual.put(jn, c_Jugador.obtenerExperiencia());
			}
		}
	}

	// obteniendo el nombre correcto del camino, tal y como está en la config
	String obtenerCaminoCorrecto(String camino) {
		// Names are matched ignoring case, and the config's spelling is returned: fire gives Fire.
		// An unknown name comes back unchanged, so a returned value does not prove the path
		// exists.
		for (String c : CaminosDeMago) {
			if (c.equalsIgnoreCase(camino)) {
				return c;
			}
		}
		return camino;
	}
}
