/*
 * Lazily loads Plots.yml from the plugin's data folder into a YAML configuration and writes it
 * back on request, with the same load, read and save pattern as the sign store.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Plots
{
	_PlotManager main;
	Config_Plots(_PlotManager instance) {
		main=instance;
		}
	
	FileConfiguration Config = null;
	File Fichero = null;
	String fichero="Plots.yml";
	
	/**
	 * Creates the File once and re-reads it on each call, so in-memory changes not yet saved are
	 * lost.
	 */
	void recargarConfig() {
	    if (Config == null) {
	        Fichero=new File(main.getDataFolder(), fichero);
	        }
	    Config = YamlConfiguration.loadConfiguration(Fichero);
	    }
	
	FileConfiguration LEER_CONFIG() {
	    if (Config == null) {
	        recargarConfig();
	        }
	    return Config;
	    }
	
	/**
	 * Saving is skipped until something has loaded the file; write errors are logged rather than
	 * thrown.
	 */
	void GUARDAR_CONFIG() {
	    if (Config == null || Config == null) {
	        return;
	        }
	    try {
	        LEER_CONFIG().save(Fichero);
	        }
	    catch (IOException ex) {
	        main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
	        }
	    }
}
