/*
 * Keeps the plot data file Plots.yml, from the plugin's data folder, as a lazily loaded YAML
 * configuration, using the copy bundled in the jar as defaults. The getter loads the file on first
 * use, and the save method writes that same object back. Callers therefore change the object the
 * getter returns and then call save.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class PlotConfig {
	PlotManager main;
	PlotConfig(PlotManager instance){
		main = instance;
	}
	    
	    FileConfiguration PlotConfig = null;
	    File PlotFile = null;
		String fichero = "Plots.yml";
	    void reloadPlotConfig() {
	        // The file handle is created only on the first load; later reloads reuse it and just
	        // read the disk again.
	        if (PlotConfig == null) {
	        PlotFile = new File(main.getDataFolder(), fichero);
	        }
	        PlotConfig = YamlConfiguration.loadConfiguration(PlotFile);
	        
	        // Look for defaults in the jar
	        InputStream defConfigStream = main.getResource(fichero);
	        if (defConfigStream != null) {
	            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	            PlotConfig.setDefaults(defConfig);
	        }
	    }
	 
	    FileConfiguration getCustomPlotConfig() {
	        if (PlotConfig == null) {
	            reloadPlotConfig();
	        }
	        return PlotConfig;
	    }
	 
	    void saveCustomPlotConfig() {
	        if (PlotConfig == null || PlotFile == null) {
	        return;
	        }
	        try {
	            getCustomPlotConfig().save(PlotFile);
	        } catch (IOException ex) {
	        	main.getLogger().log(Level.SEVERE, "Could not save config to " + PlotFile, ex);
	        }
	    }
}
