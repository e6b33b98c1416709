/*
 * Loads Signs.yml from the plugin data folder on first read, keeps it in memory, and writes it
 * back on save; saving before any load is skipped.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Signs {
    _PlotManager main;
    Config_Signs(_PlotManager instance) {
        this.main = instance;
    }
    FileConfiguration Config = null;
    File Fichero = null;
    String fichero = "Signs.yml";

    void recargarConfig() {
        // The file path is set only on the first load; later calls re-read the same file.
        if (this.Config == null) {
            Fichero = new File(main.getDataFolder(), fichero);
        }
        Config = YamlConfiguration.loadConfiguration(Fichero);
    }

    FileConfiguration LEER_CONFIG() {
        if (this.Config == null) {
            recargarConfig();
        }
        return this.Config;
    }

    void GUARDAR_CONFIG() {
        if (this.Config == null || this.Fichero == null) {
            return;
        } else {
            try {
                LEER_CONFIG().save(Fichero);
            } catch (IOException ex) {
                // Save failures are logged, not thrown, so callers never see the exception.
                main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
            }
        }
    }
}
