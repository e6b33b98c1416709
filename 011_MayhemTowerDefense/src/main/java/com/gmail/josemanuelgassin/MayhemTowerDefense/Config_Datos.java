/*
 * Stores tower-defense map data in game_data.yml inside the plugin's data folder, keyed by map
 * name: enabled flag, base coins, starting lives, waves and saved locations. LEER loads the YAML
 * lazily on first use and every other method reads or writes through it. Each write method sets
 * its key and then saves the whole file at once. Waves and locations are stored as single
 * underscore-joined strings, which the getters split apart again.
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

class Config_Datos {

	_MayhemTowerDefense main;
	Config_Datos(_MayhemTowerDefense instance) { main = instance; }
	
	FileConfiguration Config = null;
	File Fichero = null;
	String fichero = "game_data.yml";
	
	/**
	 * Builds the File only on the first load, then re-reads from disk, so any unsaved in-memory
	 * changes are lost.
	 */
	void recargarConfig() {
	    if (Config == null) {
	    	Fichero = new File(main.getDataFolder(), fichero);
	    }
	    Config = YamlConfiguration.loadConfiguration(Fichero);
	}
	
	FileConfiguration LEER() {
	    if (Config == null) {
	        recargarConfig();
	    }
	    return Config;
	}
	
	/**
	 * Does nothing until something has loaded the config, so nothing is written before the first
	 * LEER.
	 */
	void GUARDAR() {
	    if (Config == null || Fichero == null) {
	    return;
	    }
	    try {
	        LEER().save(Fichero);
	    } catch (IOException ex) {
	    	main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
	    }
	}
	
	void crearMapa(String mapa, int monedasBase, int vidas, boolean habilitado) {
		LEER().set(mapa + ".Enabled", habilitado);
		LEER().set(mapa + ".Base_Coins", monedasBase);
		LEER().set(mapa + ".Starting_Lives", vidas);
		GUARDAR();
	}
	
	void establecerEstadoMapa(String mapa, boolean habilitado) {
		LEER().set(mapa + ".Enabled", habilitado);
		GUARDAR();
	}
	
	void editarOleadaMapa(String mapa, int oleada, String invasor, 
			int recompensa, int cantidad, int pausaEntreSpawns, int gananciaVida) {
		// Example: invader "ZOMBIE", reward 5, amount 10, pause 20, life gain 1 are stored as
		// "ZOMBIE_5_10_20_1".
		String oleadaFormateada = invasor + "_" +
								  recompensa + "_" +
								  cantidad + "_" +
								  pausaEntreSpawns + "_" +
								  gananciaVida;
		LEER().set(mapa + ".Waves." + oleada, oleadaFormateada);
		GUARDAR();
	}
	
	/**
	 * A null location stores null, which removes the key. Coordinates are cast to int, truncating
	 * toward zero, so -3.7 is saved as -3.
	 */
	void editarLocSimple(Location l, String mapa, String nombreLoc) {
		String locFormateada = null;
		// Guardamos como: "mundo_x_y_z"
		if (l != null) {
			locFormateada = l.getWorld().getName() + "_" +
							 (int) l.getX() + "_" +
							 (int) l.getY() + "_" +
							 (int) l.getZ();
		}
		LEER().set(mapa + "." + nombreLoc, locFormateada);
		GUARDAR();
	}
	
	/**
	 * Unlike editarLocSimple, l must not be null. Yaw and pitch keep their float values.
	 */
	void guardarLocCompleja(Location l, String mapa, String nombreLoc) {
		// Guardamos como: "mundo_x_y_z_yaw_pitch"
		String locFormateada = l.getWorld().getName() + "_" +
							 (int) l.getX() + "_" +
							 (int) l.getY() + "_" +
							 (int) l.getZ() + "_" +
							 l.getYaw() + "_" +
							 l.getPitch();
		LEER().set(mapa + "." + nombreLoc, locFormateada);
		GUARDAR();
	}
	
	boolean comprobarMapa(String mapa) {
		// Tells whether the map exists, whereas comprobarEstadoMapa returns false both for a
		// disabled map and for a missing one.
		return LEER().isSet(mapa + ".Enabled");
	}
	
	boolean comprobarEstadoMapa(String mapa) {
		return LEER().getBoolean(mapa + ".Enabled");
	}
	
	boolean comprobarOleada(String mapa, int oleada) {
		return LEER().isSet(mapa + ".Waves." + oleada);
	}
	
	boolean comprobarLocalización(String mapa, String nombreLoc) {
		return LEER().isSet(mapa + "." + nombreLoc);
	}
	
	String obtenerOleadaMapa(String mapa, int oleada) {
		return LEER().getString(mapa + ".Waves." + oleada);
	}
	
	int obtenerMonedasBaseMapa(String mapa) {
		return LEER().getInt(mapa + ".Base_Coins");
	}
	
	int obtenerVidasIniciales(String mapa) {
		return LEER().getInt(mapa + ".Starting_Lives");
	}
	
	/**
	 * The key must be set, or split throws. The world name may itself contain underscores, so it
	 * is cut at the third underscore from the end. For "my_world_10_64_-3", fin lands before "10",
	 * the world is "my_world", and x, y, z are the last three pieces. If that world isn't loaded,
	 * the Location gets a null world.
	 */
	Location obtenerLocSimple(String mapa, String nombreLoc) {
		String locFormateada = LEER().getString(mapa + "." + nombreLoc);
		String[] componentes = locFormateada.split("_");
		int n = componentes.length;
		int fin = locFormateada.length();
		for (int i = 0; i < 3; i++) {
			fin = locFormateada.lastIndexOf('_', fin - 1);
		}
		World w = Bukkit.getWorld(locFormateada.substring(0, fin));
		double x = Double.parseDouble(componentes[n - 3]);
		double y = Double.parseDouble(componentes[n - 2]);
		double z = Double.parseDouble(componentes[n - 1]);
		return new Location(w, x, y, z);
	}
	
	/**
	 * Same as obtenerLocSimple, but it cuts at the fifth underscore from the end, because yaw and
	 * pitch are the last two pieces.
	 */
	Location obtenerLocCompleja(String mapa, String nombreLoc) {
		String locFormateada = LEER().getString(mapa + "." + nombreLoc);
		String[] componentes = locFormateada.split("_");
		int n = componentes.length;
		int fin = locFormateada.length();
		for (int i = 0; i < 5; i++) {
			fin = locFormateada.lastIndexOf('_', fin - 1);
		}
		World w = Bukkit.getWorld(locFormateada.substring(0, fin));
		double x = Double.parseDouble(componentes[n - 5]);
		double y = Double.parseDouble(componentes[n - 4]);
		double z = Double.parseDouble(componentes[n - 3]);
		float yaw = Float.parseFloat(componentes[n - 2]);
		float pitch = Float.parseFloat(componentes[n - 1]);
		return new Location(w, x, y, z, yaw, pitch);
	}
	
	void borrarOleadas(String mapa) {
		// Setting a path to null removes the whole Waves section.
		LEER().set(mapa + ".Waves", null);
		GUARDAR();
	}
	
	void borrarWaypoints(String mapa) {
		LEER().set(mapa + ".WayPoints", null);
		GUARDAR();
	}
}
