/*
 * Loads the language chosen in the config into a key-to-text map. leerIdioma first copies the
 * bundled english, spanish and german files into the data folder when they are absent, then reads
 * <Language>.lang line by line into líneas.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {

	_Wizards main;

	Util_SelectorIdiomas(_Wizards instance) {
		main = instance;
	}
	/**
	 * Filled by leerIdioma and never cleared there, so a second call merges over the earlier
	 * entries.
	 */
	HashMap<String, String> líneas = new HashMap<>();

	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {

		if (!new File(main.getDataFolder() + "/english.lang").exists()) {
			main.saveResource("english.lang", false);
		}
		if (!new File(main.getDataFolder() + "/spanish.lang").exists()) {
			main.saveResource("spanish.lang", false);
		}
		if (!new File(main.getDataFolder() + "/german.lang").exists()) {
			main.saveResource("german.lang", false);
		}
		// A config Language of spanish opens spanish.lang; if that file is absent, FileReader
		// throws and the IOException reaches the caller.
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			while ((linea = bufreader.readLine()) != null) {
				// Splitting at the first '=' only lets values contain '='. Lines without an
				// '=' are skipped. A later duplicate key overwrites an earlier one, and
				// '&' becomes the '§' color prefix.
				String[] split = linea.split("=", 2);
				if (split.length < 2) {
					continue;
				}
				líneas.put(split[0], split[1].replaceAll("&", "§"));
			}
		} finally {
			if (bufreader != null) {
				bufreader.close();
			}
		}

	}
}
