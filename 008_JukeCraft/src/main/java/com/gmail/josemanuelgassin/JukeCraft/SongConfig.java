/*
 * Holds songs.yml in memory. It is loaded lazily from the plugin's data folder, with the copy
 * bundled in the jar as defaults.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class SongConfig {
	JukeCraft main;
	
	SongConfig(JukeCraft instance) {
		main = instance;
	}
	
	FileConfiguration songconfig = null;
	File songfile = null;
	String fichero = "songs.yml";
	
	void reloadsongconfig() {
		// songfile is set only on the first load; later reloads reuse the same File.
		if (songconfig == null) {
			songfile = new File(main.getDataFolder(), fichero);
		}
		songconfig = YamlConfiguration.loadConfiguration(songfile);
		
		InputStream defConfigStream = main.getResource(fichero);
		// With the jar's songs.yml as defaults, a key missing from the file on disk still returns
		// the bundled value.
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			songconfig.setDefaults(defConfig);
		}
	}
	
	FileConfiguration getCustomsongconfig() {
		if (songconfig == null) {
			this.reloadsongconfig();
		}
		return songconfig;
	}
	
	void saveCustomsongconfig() {
		// Does nothing if the config was never loaded. A failed write is logged rather than
		// thrown.
		if (songconfig == null || songfile == null) {
			return;
		}
		try {
			getCustomsongconfig().save(songfile);
		} catch (IOException ex) {
			main.getLogger().log(Level.SEVERE, "Could not save config to " + songfile, ex);
		}
	}
	
	void saveCustomDefaultsongConfig() {
		if (songconfig == null) {
			songfile = new File(main.getDataFolder(), fichero);
		}
		// Copies the bundled songs.yml only when no file exists, so edits on disk are kept.
		if (!songfile.exists()) {
			main.saveResource(fichero, false);
		}
	}
}
