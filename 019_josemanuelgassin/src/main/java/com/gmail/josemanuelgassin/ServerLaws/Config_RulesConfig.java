/*
 * Loads the plugin's rules.yml from its data folder with the copy bundled in the jar as fallback
 * defaults, and can write the bundled copy to disk when none exists; GetRulesConfig loads lazily
 * on first use.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config_RulesConfig {

    _ServerLaws main;

    public Config_RulesConfig(_ServerLaws instance) {
        this.main = instance;
    }

    private FileConfiguration RulesConfig = null;
    private File RulesFile = null;

    void ReloadRulesConfig() {
        if (RulesConfig == null) {
            RulesFile = new File(main.getDataFolder(), "rules.yml");
        }
        // Each reload builds a fresh configuration from disk, so unsaved in-memory edits are
        // dropped.
        RulesConfig = YamlConfiguration.loadConfiguration(RulesFile);

        // Look for defaults in the jar
        InputStream defConfigStream = main.getResource("rules.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Keys absent from the disk file are then answered from the bundled file.
            RulesConfig.setDefaults(defConfig);
        }
    }

    FileConfiguration GetRulesConfig() {
        if (RulesConfig == null) {
            this.ReloadRulesConfig();
        }
        return RulesConfig;
    }

    void SaveDefaultRulesConfig() {
        if (RulesFile == null) {
            RulesFile = new File(main.getDataFolder(), "rules.yml");
        }
        if (!RulesFile.exists()) {
            // Passing false never overwrites an existing file.
            main.saveResource("rules.yml", false);
        }
    }

}
