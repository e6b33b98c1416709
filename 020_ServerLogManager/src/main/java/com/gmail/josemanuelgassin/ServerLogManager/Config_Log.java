/*
 * Keeps Scheduler.yml in the plugin's data folder, which holds two millisecond timestamps,
 * Auto_Saver and Auto_Cleaner, for the last automatic save and clean. The file is loaded on first
 * access with the jar's Scheduler.yml as defaults, and each update is written back at once.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Log {

	ServerLogManager main;
	Config_Log(ServerLogManager instance){
		main = instance;
	}

	FileConfiguration Config = null;
	File Fichero = null;
	String Archivo = "Scheduler.yml";

	/**
	 * The file path is set only on the first load; later calls reread the same file and replace
	 * Config.
	 */
	void recargarConfig() {
		if (Config == null) {
			Fichero = new File(main.getDataFolder(), Archivo);
		}
		Config = YamlConfiguration.loadConfiguration(Fichero);
		InputStream defConfigStream = main.getResource(Archivo);
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			Config.setDefaults(defConfig);
		}
	}

	FileConfiguration OBTENER_CONFIG() {
		if (Config == null) {
			recargarConfig();
		}
		return Config;
	}

	void GUARDAR_CONFIG() {
		if ((Config == null) || (Fichero == null)) {
			return;
		}
		try {
			OBTENER_CONFIG().save(Fichero);
		} catch (IOException ex) {
			main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
		}
	}

	void actualizarAutoBorrado() {
		OBTENER_CONFIG().set("Auto_Cleaner", new Date().getTime());
		GUARDAR_CONFIG();
	}

	void actualizarAutoGuardado() {
		OBTENER_CONFIG().set("Auto_Saver", new Date().getTime());
		GUARDAR_CONFIG();
	}

	/**
	 * getLong returns 0 when the key is absent and no default supplies it, and the scheduler reads
	 * 0 as never run.
	 */
	long obtenerAutoBorrado() {
		return OBTENER_CONFIG().getLong("Auto_Cleaner");
	}

	long obtenerAutoGuardado() {
		return OBTENER_CONFIG().getLong("Auto_Saver");
	}
}
