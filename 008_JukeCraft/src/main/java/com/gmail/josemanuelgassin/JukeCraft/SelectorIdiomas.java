/*
 * Loads the message texts into the texto map. leerIdioma copies the bundled english.lang and
 * spanish.lang out of the jar when they are missing. It then parses the file named by the
 * "Language" config key in the data folder.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class SelectorIdiomas {
	JukeCraft main;
	
	SelectorIdiomas(JukeCraft instance) {
		main = instance;
	}
	
	/**
	 * The map is never cleared. A later read overwrites the keys it contains and keeps keys that
	 * only an earlier file had.
	 */
	HashMap<String, String> texto = new HashMap<String, String>();
	
	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
		if(!(new File("plugins/" + pdfFile.getName() + "/english.lang").exists())) main.saveResource("english.lang", false);
		if(!(new File("plugins/" + pdfFile.getName() + "/spanish.lang").exists())) main.saveResource("spanish.lang", false);
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language"));
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			// Each line is a "key=value" pair
			while((linea = bufreader.readLine()) != null) {
				// A line without "=" is skipped; the limit of 2 keeps later "=" signs in the value.
				String[] split = linea.split("=", 2);
				if(split.length < 2) continue;
				texto.put(split[0], split[1]);
			}
		}finally {
			// Runs even if reading throws, so the file is closed before the IOException reaches
			// the caller.
			if(bufreader != null) bufreader.close();
		}
	}
}
