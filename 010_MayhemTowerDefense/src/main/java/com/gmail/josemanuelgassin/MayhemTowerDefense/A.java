/*
 * Entry class of the tower-defense plugin, holding the game's shared static state: turret lists,
 * maps, and UUID-keyed tables of projectiles, invaders, editors and players, plus colorized labels
 * for GUIs and special items. On enable it stores its own instance in plugin, writes the default
 * config and runs cargarPlugin, which reloads config and language files, re-registers two
 * listeners and binds the command executor. recargarPlugin runs the same three loaders again on a
 * reload command. The remaining static helpers recognize GUIs and special items, check senders and
 * permissions, roll config-driven chances, round numbers and substitute strings, and most of them
 * need plugin and FC set first.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoReseteable;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoIconoMTD;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoObjetoMTD;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Mapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.StackObjeto;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Torreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Versiones;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class A extends JavaPlugin {
	
	/**
	 * Selects how superaProbabilidadDeConfig reads its config value: as a plain percentage or as a
	 * "dividend/divisor" fraction.
	 */
	public enum TipoProbabilidad {PORCENTAJE, DIVISIÓN};
	
	/**
	 * cargarComandos looks up each name here with getCommand, so each name must be declared as a
	 * command of the plugin, or that lookup returns null.
	 */
	private static final String[] COMANDOS = {"mtd"};
	/**
	 * One executor instance is bound to every name in COMANDOS, and reloading binds the same
	 * instance again instead of creating a new one.
	 */
	private static final CMD CO = new CMD();
	
	/**
	 * PRE_TAG and POS_TAG enclose the number of each entry that listaComandos prints.
	 */
	public static final String PRE_TAG = ChatColor.DARK_RED + "[" + ChatColor.GOLD;
	public static final String POS_TAG = ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - " + ChatColor.GREEN;
	
	public static A plugin;
	public static FileConfiguration FC;
	
	/**
	 * Prefix for the single-line messages sent by tienePerm, soloJugadores, recargarPlugin,
	 * mensajeAyuda and the help header.
	 */
	public static String tag = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " MayhemTD " + ChatColor.DARK_RED +"]" + ChatColor.WHITE + " - ";

	public static HashMap<String, List<Torreta>> torretas = new HashMap<String, List<Torreta>>();
	public static HashMap<UUID, String> proyectiles = new HashMap<UUID, String>();
	public static HashMap<UUID, String> invasores = new HashMap<UUID, String>();
	public static HashMap<UUID, Integer> invasoresMarcadosSilverMark = new HashMap<UUID, Integer>();
	public static HashMap<UUID, String> editores = new HashMap<UUID, String>();
	public static HashMap<UUID, String> jugadores = new HashMap<UUID, String>();
	public static HashMap<String, Mapa> mapas = new HashMap<String, Mapa>();
	public static HashMap<UUID, Location> baseTorretaEditar = new HashMap<UUID, Location>();
	public static HashMap<UUID, DatoReseteable> comandoConfirmacion = new HashMap<UUID, DatoReseteable>();
	public static HashMap<UUID, List<String>> slotsUpgrades = new HashMap<UUID, List<String>>();
	
	public static boolean planificadorDeTorretasActivo = false;

	/**
	 * These are the three rightmost columns of a six-row, nine-wide inventory, found as row*9 +
	 * column with columns 6 to 8. Row 0 gives 6, 7 and 8, and row 5 gives 51, 52 and 53, for 18
	 * slots in all.
	 */
	public static final List<Integer> LISTA_SLOTS_UPGRADES = new ArrayList<Integer>(Ints.asList(6, 7, 8, 15, 16, 17, 24, 25, 26, 33, 34, 35, 42, 43, 44, 51, 52, 53));
	
	/**
	 * These constants are built at class load through colorizarString, which reads no plugin
	 * state, so they are ready before onEnable runs. Placeholders such as %level stay in the text
	 * for later substitution.
	 */
	public static final String FORMATO_NIVEL = colorizarString("&4[&6%level&4]");
	public static final String NOMBRE_GUI_CONSTRUCTOR = colorizarString("&4&l[ &1&lBuilder GUI &4&l]");
	public static final String NOMBRE_GUI_TORRETA = colorizarString("&4&l[ &1&lTower GUI &4&l]");
	
	public static final String NOMBRE_ICONO_SEPARADOR_GUI_TORRE = colorizarString("&a&nTower Upgrades &2&n-->");
	public static final String NOMBRE_ICONO_VENDER_TORRE = colorizarString("&e&nSell Tower for&e: &6&l%monedasVenta &6coins");
	public static final String NOMBRE_ICONO_LEVEAR_TORRE = colorizarString("&a&nLevel Up Tower");
	public static final String[] LORE_ICONO_LEVEAR_TORRE = {
		colorizarString("&d - &ePrice = &6%coste Coins"),
		colorizarString("&d - &b%nTorre%formatoNivel &5to &b%nTorre%formatoSiguienteNivel")
	};
	
	public static final String NOMBRE_ICONO_TORRE_MAX_NIVEL_ALCANZADO = colorizarString("&c&nThis Tower has reached max level!");
	public static final String NOMBRE_ICONO_TORRE_NO_TIENE_MAS_UPGRADES = colorizarString("&c&nThis Tower has no Upgrades!");
	
	public static final String NOMBRE_IS_EDITOR_WAYPOINTS_INVASORES = colorizarString("&4&l[ &6Invader's &aWaypoint &6Location Editor &4&l]");
	public static final String[] LORE_IS_EDITOR_WAYPPOINTS_INVASORES = {
		colorizarString("- &a&lLeft Click &a= SET Waypoint."),
		colorizarString("- &c&lRight Click &c= DELETE Waypoint.")
	};
	public static final String NOMBRE_IS_EDITOR_SPAWN_INVASORES = colorizarString("&4&l[ &6Invader's &bSpawn &6Location Editor &4&l]");
	public static final String[] LORE_IS_SPAWN_EDITOR_INVASORES = {
		colorizarString("- &a&lLeft Click &a= SET/EDIT Invader's Spawn Location.")
	};
	public static final String NOMBRE_IS_CONSTRUCTOR = colorizarString("&4&l[ &6Builder &4&l]");
	public static final String[] LORE_IS_CONSTRUCTOR = {
		colorizarString("- &a&lLeft Click &a= Opens clicked Tower GUI."),
		colorizarString("- &c&lRight Click &c= Opens Constructor GUI.")
	};
	
	public static final String NOMBRE_IS_INICIADOR = colorizarString("&4&l[ &6START! &4&l]");
	public static final String[] LORE_IS_INICIADOR = {
		colorizarString("- &a&lRight Click &a= Starts Map!")
	};
	
	@Override
	public void onDisable() {
		// Shared game state is reset through M_Generales before the shutdown line is logged.
		M_Generales.reiniciarTodo();
		Bukkit.getLogger().info("<<[ " + this.getDescription().getName() + " ]>> " + " [ Version ]=[ " + this.getDescription().getVersion() + " ] [ Disabled! ]");
	}
	
	@Override
	public void onEnable() {
		// Fetches this instance by its own declared name and casts it to A. Every static helper
		// below reaches the server and config through this field, so it has to be assigned before
		// cargarPlugin.
		plugin = (A) Bukkit.getPluginManager().getPlugin(this.getDescription().getName());
		
		// Writes the bundled config file only if none exists yet, so the reloadConfig inside
		// cargarConfig has a file to read.
		saveDefaultConfig();
		
		if (A.cargarPlugin()) {
			// FC is read here, after cargarPlugin has assigned it, and chunk refreshing starts
			// only when this flag is true.
			if (FC.getBoolean("Chunk_Refresh.Enable")) M_Generales.recargaDeChunks();
			
			Bukkit.getLogger().info("<<[ " + this.getDescription().getName() + " ]>> " + " [ Version ]=[ " + this.getDescription().getVersion() + " ] [ Successfully Loaded! ]");
		}
		
		else {
			Bukkit.getPluginManager().disablePlugin(this);
		}
		
	}

	/**
	 * Config is loaded first, so FC and the language file are in place before listeners and the
	 * executor are registered and can react to events or commands.
	 */
	public static boolean cargarPlugin() {
		cargarConfig();
		cargarListeners();
		cargarComandos();
		return true;
	}
	
	public static void cargarConfig() {
		plugin.reloadConfig();
		FC = plugin.getConfig();

		// A failure to read the language file is printed, and loading goes on to the version
		// checks.
		try {
			U_Idiomas.cargarFicheroIdioma();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		U_Versiones.comprobarVersionConfig();
		U_Versiones.comprobarVersionLenguaje();
	}
	
	public static void cargarListeners() {
		// Every handler of this plugin is removed before registering again, so a reload does not
		// leave a second set of handlers receiving each event.
		if (!HandlerList.getRegisteredListeners(plugin).isEmpty()) {
			HandlerList.unregisterAll(plugin);
		}
		Bukkit.getPluginManager().registerEvents(new LT(), plugin);
		Bukkit.getPluginManager().registerEvents(new LT_Impactos(), plugin);
	}
	
	public static void cargarComandos() {
		for (String comando: COMANDOS) {
			plugin.getCommand(comando).setExecutor(CO);
		}
	}
	
	/**
	 * Matches by the exact title string, color codes included, so a GUI counts only if it was
	 * opened with this same constant as its title.
	 */
	public static boolean esGUI_BUILDER(Inventory inv) {
		return inv.getTitle().equals(NOMBRE_GUI_CONSTRUCTOR);
	}
	
	public static boolean esGUI_TOWER(Inventory inv) {
		return inv.getTitle().equals(NOMBRE_GUI_TORRETA);
	}

	/**
	 * Each item check builds a new reference item through M_Generales and compares it with the
	 * same seven-flag pattern. The two icon checks below differ only by passing false as the
	 * fourth flag.
	 */
	public static boolean esISConstructor(ItemStack is) {
		return ((StackObjeto) M_Generales.generarObjetoMTD(TipoObjetoMTD.CONSTRUCTOR)).compararA(is, true, false, true, true, false, false, false);
	}
	
	public static boolean esISEditorDeSpawnDeInvasores(ItemStack is) {
		return ((StackObjeto) M_Generales.generarObjetoMTD(TipoObjetoMTD.EDITOR_SPAWN_INVASORES)).compararA(is, true, false, true, true, false, false, false);
	}
	
	public static boolean esISEditorDeWayointsDeInvasores(ItemStack is) {
		return ((StackObjeto) M_Generales.generarObjetoMTD(TipoObjetoMTD.EDITOR_WAYPOINTS_INVASORES)).compararA(is, true, false, true, true, false, false, false);
	}
	
	public static boolean esISIniciadorDePartida(ItemStack is) {
		return ((StackObjeto) M_Generales.generarObjetoMTD(TipoObjetoMTD.INICIADOR)).compararA(is, true, false, true, true, false, false, false);
	}
	
	public static boolean esIconoTorreNoTieneMasUpgrades(ItemStack is) {
		return ((StackObjeto) M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_NO_TIENE_MAS_UPGRADES, null)).compararA(is, true, false, true, false, false, false, false);
	}
	
	public static boolean esIconoTorreMaxNivelAlcanzado(ItemStack is) {
		return ((StackObjeto) M_Generales.generarIconoMTD(TipoIconoMTD.TORRE_MAX_NIVEL_ALCANZADO, null)).compararA(is, true, false, true, false, false, false, false);
	}
	
	/**
	 * Build_Base must hold "id:data" with both parts numeric. For example "35:14" matches only a
	 * block with type id 35 and data 14. A value without a colon or with non-numeric parts throws
	 * while parsing.
	 */
	public static boolean esBaseParaConstruirTorres(Block b) {
		String[] array = FC.getString("Build_Base").split(":");
		if (b.getTypeId() == Integer.parseInt(array[0]) && b.getData() == Byte.parseByte(array[1])) return true;
		else return false;
	}
	
	/**
	 * The value is formatted to text and parsed back. For example 3.14159 with 2 decimals and
	 * HALF_UP uses the pattern "#.##", gives "3.14" and returns 3.14.
	 */
	public static double redondearDecimales(double d, int cantidadDecimales, RoundingMode rm) {
		DecimalFormat df = new DecimalFormat(getFormatoPosicionesDecimales(cantidadDecimales));
		df.setRoundingMode(rm);
		// Locales with a decimal comma would otherwise break parseDouble
		return Double.parseDouble(df.format(d).replaceAll(",", "."));
	}
	
	/**
	 * Appends one '#' per decimal after "#.", so 3 gives "#.###". Optional digits mean trailing
	 * zeros are dropped, and 2.50 prints as "2.5".
	 */
	private static String getFormatoPosicionesDecimales(int cantidadDecimales) {
		String patrónEntero = "#.";
		String patrónDecimal = "";
		for (int i = 0; i<cantidadDecimales; i++) patrónDecimal += "#";
		return patrónEntero + patrónDecimal;
	}
	
	/**
	 * Returns "" for null or empty input and never null. Each '&' color code is turned into the
	 * chat color code ChatColor uses.
	 */
	public static String colorizarString(String s) {
		if (s == null || s.isEmpty()) return "";
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Rewrites the given list in place through its iterator and returns that same list, so the
	 * list must support set. Null or empty input gets a new empty list instead.
	 */
	public static List<String> colorizarStringList(List<String> l) {
		if (l == null || l.isEmpty()) return new ArrayList<String>();
		ListIterator<String> it = l.listIterator();
		while (it.hasNext()) it.set(A.colorizarString(it.next()));
		return l;
	}
	
	/**
	 * When the permission is missing, the sender is told here, so callers only need to stop on
	 * false.
	 */
	public static boolean tienePerm(CommandSender s, String p) {
		if (s.hasPermission(p)) return true;
		else {
			s.sendMessage(tag + U_Idiomas.getLínea("COMMAND.MISSING.PERMISSION"));
			return false;
		}
	}

	/**
	 * The command syntax and numbering are fixed here, and only the description after each colon
	 * comes from the language file.
	 */
	public static void listaComandos(CommandSender cs) {
		cs.sendMessage(tag + U_Idiomas.getLínea("COMMAND.HELP.HEADER"));
		cs.sendMessage(PRE_TAG + " 1 " + POS_TAG + "/mtd reload : " + U_Idiomas.getLínea("HELP.RELOAD"));
		cs.sendMessage(PRE_TAG + " 2 " + POS_TAG + "/mtd create <mapName> <startingCoins> <startingLives> : " + U_Idiomas.getLínea("HELP.CREATE"));
		cs.sendMessage(PRE_TAG + " 3 " + POS_TAG + "/mtd edit <mapName> : " + U_Idiomas.getLínea("HELP.EDIT"));
		cs.sendMessage(PRE_TAG + " 4 " + POS_TAG + "/mtd playerstart : " + U_Idiomas.getLínea("HELP.PLAYERSTART"));
		cs.sendMessage(PRE_TAG + " 5 " + POS_TAG + "/mtd playerexit : " + U_Idiomas.getLínea("HELP.PLAYEREXIT"));
		cs.sendMessage(PRE_TAG + " 6 " + POS_TAG + "/mtd setwave <waveNumber> <invaderName> <invaderAmount>" + " <spawnDelay> <healthGain> <killReward> <waveReward> : " + U_Idiomas.getLínea("HELP.SETWAVE"));
		cs.sendMessage(PRE_TAG + " 7 " + POS_TAG + "/mtd reset <waves/waypoints> : " + U_Idiomas.getLínea("HELP.RESET"));
		cs.sendMessage(PRE_TAG + " 8 " + POS_TAG + "/mtd done : " + U_Idiomas.getLínea("HELP.DONE"));
		cs.sendMessage(PRE_TAG + " 9 " + POS_TAG + "/mtd enable <mapName> : " + U_Idiomas.getLínea("HELP.ENABLE"));
		cs.sendMessage(PRE_TAG + " 10 " + POS_TAG + "/mtd disable <mapName> : " + U_Idiomas.getLínea("HELP.DISABLE"));
		cs.sendMessage(PRE_TAG + " 11 " + POS_TAG + "/mtd play <mapName> : " + U_Idiomas.getLínea("HELP.PLAY"));
		cs.sendMessage(PRE_TAG + " 12 " + POS_TAG + "/mtd leave : " + U_Idiomas.getLínea("HELP.LEAVE"));
	}
	
	/**
	 * The message is sent from here, so a false result needs no further reply from the caller.
	 */
	public static boolean soloJugadores(CommandSender cs) {
		if (esJugador(cs)) return true;
		else {
			cs.sendMessage(tag + U_Idiomas.getLínea("COMMAND.RESTRICTED.TO.PLAYERS"));
			return false;
		}
	}
	
	/**
	 * True for a Player object, or for a String that Bukkit.getPlayer resolves to an online
	 * player. The console and offline names give false.
	 */
	public static boolean esJugador(Object o) {
		if (o instanceof Player || (o instanceof String && Bukkit.getPlayer(o.toString()) != null)) return true;
		else return false;
	}
	
	/**
	 * Runs the same three loaders as cargarPlugin, then confirms the reload to whoever issued it.
	 */
	public static void recargarPlugin(CommandSender s) {
		A.cargarConfig();
		A.cargarListeners();
		A.cargarComandos();
		s.sendMessage(tag + U_Idiomas.getLínea("CONFIG.RELOADED"));
	}
	
	public static void mensajeAyuda(CommandSender cs) {
		cs.sendMessage(tag + U_Idiomas.getLínea("HELP.COMMAND.ADVICE"));
	}
	
	/**
	 * Checks only the form: an optional minus sign and then digits. "" and "+5" fail, while
	 * "99999999999" passes although it exceeds the int range.
	 */
	public static boolean esInt(String s) {
		return s.matches("-?\\d+");
	}
	
	/**
	 * With PORCENTAJE the stored number is used directly, so 25 passes about 25 times in 100. A
	 * path that is not set returns false without rolling.
	 */
	public static boolean superaProbabilidadDeConfig(String ruta, TipoProbabilidad tipoProbabilidad) {
		if (FC.isSet(ruta)) {
			double probabilidades = 0;
			if (tipoProbabilidad == TipoProbabilidad.PORCENTAJE) {
				probabilidades = FC.getDouble(ruta);
			}
			else if (tipoProbabilidad == TipoProbabilidad.DIVISIÓN) {
				// Value written as "dividend/divisor", converted to a percentage
				String[] cálculo = FC.getString(ruta).split("\\/");
				double dividendo = Double.parseDouble(cálculo[0]);
				double divisor = Double.parseDouble(cálculo[1]);
				double probabilidadesDecimal = dividendo / divisor;
				probabilidades = probabilidadesDecimal * 100.0;
			}
			// At 100 or more the roll is skipped and the result is always true. Below that, the
			// cast truncates, so "1/3" gives 33.33, then 33, and passes 33 times in 100. A zero
			// divisor gives Infinity or NaN, and neither compares below 100, so the result is
			// true.
			if ((probabilidades < 100.0) && !superaProbabilidad((int) probabilidades)) return false;
			else return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean superaProbabilidad(int porcentaje) {
		// Math.random()*100 truncates to a roll from 0 to 99, so the check passes when the roll is
		// below porcentaje. For example, 50 passes on rolls 0..49, which is 50 in 100. A value
		// of 0 never passes, 100 or more always passes, and negatives never pass.
		if (porcentaje > (int)(Math.random() * 100.0))
			return true;
		else return false;
	}
	
	/**
	 * Each search string is used as a regular expression and each substitute as a replacement
	 * pattern, so characters such as '.' or '$' in them have regex meaning. Null or empty text, or
	 * arrays of different lengths, return s unchanged.
	 */
	public static String reemplazarCadenasEnCadena(String s, String[] sASustituir, String[] sSutitutos) {
		if (s == null || s.isEmpty() || sASustituir.length != sSutitutos.length) return s;
		for (int i = 0; i < (sASustituir.length); i++)
			s = s.replaceAll(sASustituir[i], sSutitutos[i]);
		return s;
	}
	
	/**
	 * An item counts as valid when it is non-null and not AIR, so an empty slot of either kind
	 * returns false.
	 */
	public static boolean esItemStackVálido(ItemStack is) {
		if (is != null && is.getType() != Material.AIR) return true;
		return false;
	}
}
