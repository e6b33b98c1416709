/*
 * Keeps time and weather locks in data.yml under "Time_Lock" and "Weather_Lock", keyed by world
 * name or "Server". Every access goes through leer(), which loads the file on first use, and each
 * setter saves at once with guardar(). A negative tick count or a null weather removes the key,
 * which is how the eliminar methods work. A server lock clears the lock of each loaded world. The
 * getters return -1 or null when no lock is stored.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores.TipoClima;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**EFC: Estática File Config.<p>
 * <p>
 * Esta clase lee y escribe la config (data.yml) donde se guardan los bloqueos de clima y tiempo, 
 * independientemente de la config principal.
 */
class EFC {
	public static void setBloqueoTiempoServidor(long ticks) {
		// A null value deletes the key, so ticks below zero, such as the -1 sent by
		// eliminarBloqueoTiempoServidor, remove the server lock.
		leer().set("Time_Lock.Server", ticks >= 0 ? ticks : null);
		
		// Clearing each loaded world's entry saves the file once per world, then the save below
		// writes the server value.
		for(World w : Bukkit.getWorlds() )
			eliminarBloqueoTiempoMundo(w.getName());
		
		guardar();
	}
	public static void eliminarBloqueoTiempoServidor() {
		setBloqueoTiempoServidor(-1L);
	}
	
	public static void setBloqueoTiempoMundo(long ticks, String nMundo) {
		leer().set("Time_Lock."+nMundo, ticks >= 0 ? ticks : null);
		guardar();
	}
	public static void eliminarBloqueoTiempoMundo(String nMundo) {
		setBloqueoTiempoMundo(-1L, nMundo);
	}
	
	public static void setBloqueoClimaServidor(TipoClima tipoClima) {
		// Stores name() so that getByNombre can read it back.
		leer().set("Weather_Lock.Server", tipoClima == null ? null : tipoClima.name());
		
		for(World w : Bukkit.getWorlds() )
			eliminarBloqueoClimaMundo(w.getName());
		
		guardar();
	}
	public static void eliminarBloqueoClimaServidor() {
		setBloqueoClimaServidor(null);
	}
	
	public static void setBloqueoClimaMundo(TipoClima tipoClima, String nMundo) {
		leer().set("Weather_Lock."+nMundo, tipoClima == null ? null : tipoClima.name() );
		guardar();
	}
	public static void eliminarBloqueoClimaMundo(String nMundo) {
		setBloqueoClimaMundo(null, nMundo); 
	}
	
	
	public static long getBloqueoTiempoServidor() {
		// The isSet check matters because getLong gives 0 for a missing key, and 0 is a valid
		// tick.
		return leer().isSet("Time_Lock.Server") ? leer().getLong("Time_Lock.Server") : -1L;
	}
	public static long getBloqueoTiempoMundo(String nMundo) {
		return leer().isSet("Time_Lock."+nMundo) ? leer().getLong("Time_Lock."+nMundo) : -1L;
	}
	
	public static TipoClima getBloqueoClimaServidor() {
		return leer().isSet("Weather_Lock.Server") ? TipoClima.getByNombre(leer().getString("Weather_Lock.Server")) : null;
	}
	public static TipoClima getBloqueoClimaMundo(String nMundo) {
		return leer().isSet("Weather_Lock."+nMundo) ? TipoClima.getByNombre(leer().getString("Weather_Lock."+nMundo)) : null;
	}
	
	private static FileConfiguration FC = null;
	private static File fichero = null; //El fichero de la config (data.yml)
	private static String nFichero = "data.yml"; //Nombre del fichero de datos

	private static void recargarConfig() {
		// The path is built only on the first load, so later reloads reuse it.
		if (FC == null)
			fichero = new File(A.plugin.getDataFolder(), nFichero);

		FC = YamlConfiguration.loadConfiguration(fichero);
		
	}

	private static FileConfiguration leer() {
		if (FC == null)
			recargarConfig();
		return FC;
	}

	private static void guardar() {
		// Nothing is saved before the first load, and an IOException is logged, not thrown.
		if (!(FC == null || fichero == null)) {
			try   { leer().save(fichero); }
			catch (IOException ex) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not save config to " + fichero, ex);
			}
		}
	}


}
