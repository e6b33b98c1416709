/*
 * Keeps Signs.yml, where PlotManager stores each owner sign under a numeric key starting at 1,
 * with X, Y, Z and World entries. The file is a lazily loaded YAML configuration that uses the jar
 * copy as defaults. The getter loads it on first use; PlotManager writes through the getter and
 * then calls the save method.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class SignConfig {
	PlotManager main;
	SignConfig(PlotManager instance){
		main = instance;
	}
	    
	    FileConfiguration signconfig = null;
	    File signfile = null;
		String fichero = "Signs.yml";
	    void reloadsignconfig() {
	        if (signconfig == null) {
	        signfile = new File(main.getDataFolder(), fichero);
	        }
	        signconfig = YamlConfiguration.loadConfiguration(signfile);
	        
	        // Look for defaults in the jar
	        InputStream defConfigStream = main.getResource(fichero);
	        if (defConfigStream != null) {
	            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	            signconfig.setDefaults(defConfig);
	        }
	    }
	 
	    FileConfiguration getCustomsignconfig() {
	        if (signconfig == null) {
	            reloadsignconfig();
	        }
	        return signconfig;
	    }
	 
	    void saveCustomsignconfig() {
	        // Nothing has been loaded yet in this case, so there is no in-memory state to write
	        // and the call does nothing.
	        if (signconfig == null || signfile == null) {
	        return;
	        }
	        try {
	            getCustomsignconfig().save(signfile);
	        } catch (IOException ex) {
	        	main.getLogger().log(Level.SEVERE, "Could not save config to " + signfile, ex);
	        }
	    }
}
