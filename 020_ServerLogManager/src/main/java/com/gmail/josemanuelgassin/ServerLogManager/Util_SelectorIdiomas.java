/*
 * Loads the language texts that all messages use into the shared texto map. It first extracts the
 * bundled english.lang and spanish.lang when they are missing, then reads the file named by the
 * Language setting.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {

	ServerLogManager main;
	Util_SelectorIdiomas(ServerLogManager instance){
		main = instance;
	}

	HashMap<String, String> texto = new HashMap<String, String>();

	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
		if (!new File(main.getDataFolder()+"/english.lang").exists()) {
			main.saveResource("english.lang", false);
		}
		if (!new File(main.getDataFolder()+"/spanish.lang").exists()) {
			main.saveResource("spanish.lang", false);
		}

		// A missing file makes FileReader throw, which reaches the caller as an IOException.
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language")+".lang");
		BufferedReader bufreader = null;
		String linea = null;

		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			while ((linea = bufreader.readLine()) != null){
				// Split at the first '=', so values may contain '='; a line without '=' is
				// skipped.
				String[] split = linea.split("=", 2);
				if (split.length < 2) {
					continue;
				}
				// & is turned into §, Minecraft's colour code sign, so language files can write
				// colour codes with &. Entries are put over the existing map and never cleared, so
				// a key dropped from the file keeps its earlier value after a reload.
				texto.put(split[0], split[1].replaceAll("&", "§"));
			}
		} finally {
			if (bufreader != null) {
				bufreader.close();
			}
		}
	}
}
