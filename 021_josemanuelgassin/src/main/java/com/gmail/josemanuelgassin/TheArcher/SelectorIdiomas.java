package com.gmail.josemanuelgassin.TheArcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class SelectorIdiomas {
	
	TheArcher main;
	SelectorIdiomas(TheArcher instance) { main = instance; }

	HashMap<String, String> texto = new HashMap<String, String>();
	
	//Leer idioma
	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
		// Bundled language files are written out only when missing, so edited copies are kept.
		if(!(new File("plugins/" + pdfFile.getName() + "/english" + ".lang").exists())) { main.saveResource("english.lang", false); }
		if(!(new File("plugins/" + pdfFile.getName() + "/spanish" + ".lang").exists())) { main.saveResource("spanish.lang", false); }
		if(!(new File("plugins/" + pdfFile.getName() + "/german" + ".lang").exists())) { main.saveResource("german.lang", false); };
		
		// Language names the file, so english loads english.lang from the data folder.
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");
		
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			while ((linea = bufreader.readLine()) != null) {
				
				// A line without an '=' is skipped. The limit of 2 keeps later '=' signs in the value. &
				// becomes § for colour codes, and a repeated key keeps its last value.
				String[] split = linea.split("=", 2);
				if (split.length < 2) continue;
				texto.put(split[0], split[1].replaceAll("&", "§"));
				
			}
		} finally {
			if (bufreader != null) bufreader.close();
		}
	}
}
