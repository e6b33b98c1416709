/*
 * Loads rules.yml from the plugin's data folder and uses the jar's copy as defaults for keys the
 * file lacks. SaveDefaultRulesConfig writes the bundled file only when none exists. GetRulesConfig
 * loads on first use, and ReloadRulesConfig rereads the file from disk each time.
 */
package com.gmail.josemanuelgassin;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RulesConfig {
	
	ServerLaws main;
	
	public RulesConfig(ServerLaws instance) {
		main = instance;
	}
	
	private FileConfiguration RulesConfig = null;
	/**
	 * Static, so the path is shared by all instances; it is set on the first load or save.
	 */
	static File RulesFile = null;
	
	public void ReloadRulesConfig() {
	    if (RulesConfig == null) {
	    RulesFile = new File(main.getDataFolder(), "rules.yml");
	    }
	    RulesConfig = YamlConfiguration.loadConfiguration(RulesFile);
	    // Look for defaults in the jar
	    InputStream defConfigStream = main.getResource("rules.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        RulesConfig.setDefaults(defConfig);
	    }
	}
	
	public FileConfiguration GetRulesConfig() {
	    if (RulesConfig == null) {
	        ReloadRulesConfig();
	    }
	    return RulesConfig;
	}
	
	public void SaveDefaultRulesConfig() {
	    if (RulesFile == null) {
	    RulesFile = new File(main.getDataFolder(), "rules.yml");
	    }
	    if (!RulesFile.exists()) {            
	         main.saveResource("rules.yml", false);
	     }
	}


}
