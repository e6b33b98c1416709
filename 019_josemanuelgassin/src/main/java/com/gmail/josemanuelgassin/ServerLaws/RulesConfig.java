/*
 * Loads rules.yml from the plugin's data folder into a YAML configuration, lazily on the first
 * GetRulesConfig call, with the jar's own rules.yml as fallback defaults; SaveDefaultRulesConfig
 * writes that jar copy out when the file is missing.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RulesConfig{
    
    ServerLaws main;
    
    public RulesConfig(ServerLaws instance){
        main = instance;
    }
    
    private FileConfiguration RulesConfig = null ;
    static File RulesFile = null;
    		
    public void ReloadRulesConfig(){
	if (RulesConfig == null) {
	    RulesFile = new File(main.getDataFolder(), "rules.yml");
	}
	// Each reload rereads the file from disk; a missing file gives an empty configuration that
	// then relies on the jar defaults.
	RulesConfig = YamlConfiguration.loadConfiguration(RulesFile);
		
	// Look for defaults in the jar
	InputStream defConfigStream = main.getResource("rules.yml");
	if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Keys absent from the disk file are answered from the jar copy.
            RulesConfig.setDefaults(defConfig);
	}
    }
    
    public FileConfiguration GetRulesConfig(){
	if (RulesConfig == null) {
	    ReloadRulesConfig();
	}
	return RulesConfig;
    }
       
    public void SaveDefaultRulesConfig(){
	if (RulesFile == null) {
	    RulesFile = new File(main.getDataFolder(), "rules.yml");
	}
	if (!RulesFile.exists()) {
	    // Passing false never overwrites an existing file.
	    main.saveResource("rules.yml", false);
	}
    }    
}
