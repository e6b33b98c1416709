package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class SignConfig {

	PlotManager main;

	SignConfig(PlotManager instance) {
		this.main = instance;
	}

	// Se declara un objeto Custom Config"
	FileConfiguration signconfig = null;

	File signfile = null;

	// Reload custom config

	void reloadsignconfig() {

		if (signconfig == null) {

			signfile = new File(main.getDataFolder(), "Signs.yml");

		}
		signconfig = YamlConfiguration.loadConfiguration(signfile);

		// Look for defaults in the jar
		InputStream defConfigStream = main.getResource("Signs.yml");

		if (defConfigStream != null) {

			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);

			signconfig.setDefaults(defConfig);

		}

	}

	// Se genera un nueva Custom Config si es NULL

	FileConfiguration getCustomsignconfig() {

		if (signconfig == null) {

			reloadsignconfig();

		}

		return signconfig;

	}

	// Guardamos la Custom Config

	void saveCustomsignconfig() {

		if ((signconfig == null) || (signfile == null)) {
		} else {

			try {

				getCustomsignconfig().save(signfile);

			} catch (IOException ex) {

				main.getLogger().log(Level.SEVERE, "Could not save config to " + signfile, ex);

			}
		}
	}
}
