/*
 * Main plugin class that holds the state shared by the listeners and command executor it
 * registers. On enable it loads the config and language lines, checks both files against the
 * plugin version, reads the region blacklist, then registers five listeners and the "ta" executor
 * and builds the list of enabled arrow types. Helpers get this instance at construction and reach
 * back into its fields and config.
 */
package com.gmail.josemanuelgassin.TheArcher;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _TheArcher extends JavaPlugin {

	/**
	 * Each name FlechasActivas adds matches one of these constants exactly.
	 */
	enum TipoFlecha {
		Normal, Fire, Poison, Incendiary, Explosive, Napalm, Slowing, Dizzy, Nuke, ClusterBomb, Torch, EagleEye, Teleport, Web, Thunder, Shotgun, Gatling, Gravity, Healing, Trap, Mine, Mob, C4, Redstone
	};

	final Logger logger = Logger.getLogger("Minecraft");

	PluginDescriptionFile pdfFile;

	/**
	 * Field initializers run in textual order, so this must stay above the helpers below; moved
	 * under them, they would be built with a null main.
	 */
	_TheArcher main = this;

	Util_VersionChecker u_VersionChecker = new Util_VersionChecker(main);
	Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(main);
	Comandos co = new Comandos(main);
	Util_Goty u_Goty = new Util_Goty(main);
	Util_WG u_WG = new Util_WG(main);
	Metodos_Generales m_Generales = new Metodos_Generales(this);

	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " The Archer " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	String nombrePlugin, versiónPlugin;

	FileConfiguration FC;

	/**
	 * Only TiposDeFlechasActivas and regionesBlackList are filled in this class; the maps and
	 * jugadoresDesToggleados start empty here.
	 */
	HashMap<String, TipoFlecha> hueco = new HashMap<String, TipoFlecha>();
	HashMap<UUID, String> FlechaVolando = new HashMap<UUID, String>();
	HashMap<UUID, EntityType> FlechaMob = new HashMap<UUID, EntityType>();
	List<String> TiposDeFlechasActivas = new ArrayList<String>(), jugadoresDesToggleados = new ArrayList<String>(), regionesBlackList = new ArrayList<String>();

	/**
	 * Adds "Normal" first, then each type whose Enable key is true, in enum order; with only Fire
	 * and Nuke enabled the list becomes [Normal, Fire, Nuke]. It appends without clearing, so a
	 * second call repeats entries.
	 */
	void FlechasActivas() {
		TiposDeFlechasActivas.add("Normal");
		if (FC.getBoolean("Fire_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Fire");
		}
		if (FC.getBoolean("Poison_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Poison");
		}
		if (FC.getBoolean("Incendiary_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Incendiary");
		}
		if (FC.getBoolean("Explosive_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Explosive");
		}
		if (FC.getBoolean("Napalm_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Napalm");
		}
		if (FC.getBoolean("Slowing_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Slowing");
		}
		if (FC.getBoolean("Dizzy_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Dizzy");
		}
		if (FC.getBoolean("Nuke_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Nuke");
		}
		if (FC.getBoolean("ClusterBomb_Arrow.Enable")) {
			TiposDeFlechasActivas.add("ClusterBomb");
		}
		if (FC.getBoolean("Torch_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Torch");
		}
		if (FC.getBoolean("EagleEye_Arrow.Enable")) {
			TiposDeFlechasActivas.add("EagleEye");
		}
		if (FC.getBoolean("Teleport_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Teleport");
		}
		if (FC.getBoolean("Web_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Web");
		}
		if (FC.getBoolean("Thunder_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Thunder");
		}
		if (FC.getBoolean("Shotgun_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Shotgun");
		}
		if (FC.getBoolean("Gatling_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Gatling");
		}
		if (FC.getBoolean("Gravity_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Gravity");
		}
		if (FC.getBoolean("Healing_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Healing");
		}
		if (FC.getBoolean("Trap_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Trap");
		}
		if (FC.getBoolean("Mine_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Mine");
		}
		if (FC.getBoolean("Mob_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Mob");
		}
		if (FC.getBoolean("C4_Arrow.Enable")) {
			TiposDeFlechasActivas.add("C4");
		}
		if (FC.getBoolean("Redstone_Arrow.Enable")) {
			TiposDeFlechasActivas.add("Redstone");
		}
	}

	@Override
	public void onDisable() {
		// pdfFile is null here only if cargarCFG never ran.
		if (pdfFile == null) {
			pdfFile = getDescription();
		}
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}

	@Override
	public void onEnable() {
		// Must come before FlechasActivas, which reads FC.
		cargarCFG(true);
		final PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Listener_CambioDeFlecha(this), this);
		pm.registerEvents(new Listener_Disparo(this), this);
		pm.registerEvents(new Listener_FlechaTerreno(this), this);
		pm.registerEvents(new Listener_FlechaEntidad(this), this);
		pm.registerEvents(new Listener_General(this), this);
		getCommand("ta").setExecutor(co);
		FlechasActivas();
		logger.info("<<[ " + nombrePlugin + " ]>> " + " [ Version ]=[ " + versiónPlugin + " ] [ Successfully Loaded! ]");
	}

	/**
	 * With inicio true it writes the bundled config if none exists; with false it rereads
	 * config.yml from disk. The version checks run after the language lines are read, and may
	 * replace the config and reset FC.
	 */
	void cargarCFG(final boolean inicio) {
		pdfFile = getDescription();
		nombrePlugin = pdfFile.getName();
		versiónPlugin = pdfFile.getVersion();
		if (inicio) {
			saveDefaultConfig();
		}
		if (!inicio) {
			reloadConfig();
		}

		FC = getConfig();
		try {
			// Language lines must be loaded before langVersionChecker reads its keys from them. An
			// IOException stops loading at startup; on reload the lines read before are kept.
			u_SelectorIdiomas.leerIdioma(pdfFile);
		} catch (final IOException e) {

			e.printStackTrace();
			if (inicio) {
				throw new IllegalStateException("Could not read the language file", e);
			}
		}
		u_VersionChecker.configVersionChecker();
		u_VersionChecker.langVersionChecker();
		// With the hook off the list keeps what it held, which is empty at startup, so Util_WG
		// then answers false.
		if (FC.getBoolean("Enable_WorldGuard_Hook")) {
			regionesBlackList = FC.getStringList("BlackListed_Regions");
		}
	}

	/**
	 * Returns null when no plugin named WorldGuard is loaded or it is not a WorldGuardPlugin;
	 * callers get the cast instance otherwise.
	 */
	WorldGuardPlugin getWorldGuard() {
		final Plugin WorldGuard = getServer().getPluginManager().getPlugin("WorldGuard");
		if (WorldGuard == null || !(WorldGuard instanceof WorldGuardPlugin)) {
			return null;
		}
		return (WorldGuardPlugin) WorldGuard;
	}
}
