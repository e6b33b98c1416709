/*
 * Stores tower-defense map settings in a YAML data file in the plugin's data folder, with each map
 * name as a top-level key. Every write method sets a value through leer() and then calls guardar()
 * at once, so each change is written to disk. Reads and writes share one cached FileConfiguration,
 * which leer() loads from disk on first use. Waves and locations are stored as colon-separated
 * strings and split back into parts when read.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class EFC {
	
	//CREAR
	public static void crearMapa(String nMapa, int monedasBase, int vidas, boolean habilitado) {
		leer().set(nMapa+".Enabled", habilitado);
		leer().set(nMapa+".Base_Coins", monedasBase);
		leer().set(nMapa+".Starting_Lives", vidas);
		guardar();
	}
	
	//EDITAR
	public static void setEstadoMapa(String nMapa, boolean habilitado) {
		leer().set(nMapa+".Enabled", habilitado);
		guardar();
	}
	
	public static void editarOleadaMapa(String nMapa, int numeroOleada, String invasor, int cantidadInvasores, int pausaEntreSpawns, int gananciaVida, int recompensaKill, int recompensaOleada) {
		// A wave is kept as six colon-joined fields in parameter order, e.g. invasor "X" with 10
		// invaders, 20 pause, 1 life gain, 5 per kill and 50 per wave gives "X:10:20:1:5:50".
		String oleadaFormateada = invasor+":"+cantidadInvasores+":"+pausaEntreSpawns+":"+gananciaVida+":"+recompensaKill+":"+recompensaOleada;
		leer().set(nMapa+".Waves."+numeroOleada, oleadaFormateada);
		guardar();
	}
	
	public static void editarLocSimple(Location l, String nMapa, String nLoc) {
		String locFormateada = null;
		
		// A null location leaves the value null, so the set call removes the key instead of
		// writing an empty string.
		if(l != null)
			locFormateada = l.getWorld().getName()+":"+(int)l.getX()+":"+(int)l.getY()+":"+(int)l.getZ();
		
		leer().set(nMapa+"."+nLoc, locFormateada);
		guardar();
	}
	
	public static void guardarLocCompleja(Location l, String nMapa, String nLoc) {		
		// Unlike editarLocSimple there is no null check, so l must be non-null; yaw and pitch are
		// kept as float text.
		String locFormateada = l.getWorld().getName()+":"+(int)l.getX()+":"+(int)l.getY()+":"+(int)l.getZ()+":"+l.getYaw()+":"+l.getPitch();
		leer().set(nMapa+"."+nLoc, locFormateada);
		guardar();
	}
	
	public static void borrarOleadas(String nMapa) {
		leer().set(nMapa+".Waves", null);
		guardar();
	}
	
	public static void borrarWaypoints(String nMapa) {
		leer().set(nMapa+".WayPoints", null);
		guardar();
	}
	
	//COMPROBAR EXISTENCIA
	public static boolean existeMapa(String nMapa) {
		// A map counts as existing only if its Enabled key is set, which crearMapa always writes.
		return leer().isSet(nMapa+".Enabled");
	}
	
	public static boolean estaMapaHabilitado(String nMapa) {
		// getBoolean gives false for a missing map, so unknown maps read as disabled.
		return leer().getBoolean(nMapa+".Enabled");
	}
	
	public static boolean existeOleada(String nMapa, int oleada) {
		return leer().isSet(nMapa+".Waves."+oleada);
	}
	
	public static boolean existeLoc(String nMapa, String nombreLoc) {
		return leer().isSet(nMapa+"."+nombreLoc);
	}
	
	//OBTENER VALOR	
	public static String getOleadaMapa(String nMapa, int oleada) {
		return leer().getString(nMapa+".Waves."+oleada);
	}
	
	public static int getMonedasBaseMapa(String nMapa) {
		// getInt gives 0 when the key is missing.
		return leer().getInt(nMapa+".Base_Coins");
	}
	
	public static int getVidasIniciales(String nMapa) {
		return leer().getInt(nMapa+".Starting_Lives");
	}
	
	public static Location getLocSimple(String nMapa, String nombreLoc){
		String locFormateada = leer().getString(nMapa+"."+nombreLoc);
		// The key must be set, since a missing key leaves locFormateada null; the world is looked
		// up by its stored name.
		String[] componentes = locFormateada.split(":");
		
		World w = Bukkit.getWorld(componentes[0]);
		double x = Double.parseDouble(componentes[1]);
		double y = Double.parseDouble(componentes[2]);
		double z = Double.parseDouble(componentes[3]);
		
		return new Location(w, x, y, z);
	}
	
	public static Location getLocCompleja(String nMapa, String nombreLoc){
		String locFormateada = leer().getString(nMapa+"."+nombreLoc);
		String[] componentes = locFormateada.split(":");
		
		World w = Bukkit.getWorld(componentes[0]);
		double x = Double.parseDouble(componentes[1]);
		double y = Double.parseDouble(componentes[2]);
		double z = Double.parseDouble(componentes[3]);
		// These reads need the six fields written by guardarLocCompleja; a four-field simple
		// location has no index 4.
		float yaw = Float.parseFloat(componentes[4]);
		float pitch = Float.parseFloat(componentes[5]);
		
		return new Location(w, x, y, z, yaw, pitch);
	}
	
	/* -----------------------------------------------------------
	 * MANEJADORES DE ARCHIVO DE CONFIGURACIÓN
	 * ----------------------------------------------------------- */
		
	//Estas son variables para el manejo de la configuración, no tocar
	private static FileConfiguration FC = null; //El objeto File Configuration
	private static File fichero = null; //El archivo físico
	private static String nFichero = "data.yml";
		
	/**
	 * Copia la configuración por defecto.
	 */
	protected static void copiarConfigPorDefecto(){
		//Si no está cargada se prepara el fichero y, si no existe, se hace una copia del fichero por defecto contenido en el jar
		if(FC == null) {
			fichero = new File(A.plugin.getDataFolder(), nFichero);
		}
		// With overwrite set to false, saveResource only copies the bundled default when no file
		// exists yet.
		if(!fichero.exists()) {
			A.plugin.saveResource(nFichero, false);
		}
	}
		
	/**
	 * Recarga la configuración
	 */
	private static void recargarConfig() {
		if(FC == null) {
			fichero = new File(A.plugin.getDataFolder(), nFichero);
		}
		// Reloading replaces the cached object, so any unsaved in-memory changes are discarded.
		FC = YamlConfiguration.loadConfiguration(fichero);
	}
		
	/**
	 * Obtiene la configuración
	 * @return FileConfiguration La configuración.
	 */
	private static FileConfiguration leer() {
		if(FC == null) {
			recargarConfig();
		}
		
		return FC;
	}
	
	/**
	 * Almacena la configuración en un archivo.
	 */
	private static void guardar() {
		//Si no hay nada cargado no hay nada que guardar
		if(FC == null || fichero == null) {
			return;
		}
		
		try {
			leer().save(fichero);
		} catch (IOException ex) {
			// A failed save is logged rather than thrown, so callers keep running with the
			// in-memory values.
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config to " + fichero, ex);
		}
	}
}
