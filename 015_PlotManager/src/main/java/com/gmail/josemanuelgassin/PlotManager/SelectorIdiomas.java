/*
 * Loads translated messages into texto. The bundled english.lang and spanish.lang are copied to
 * the plugin folder when absent. Then the file named by the config's Language setting is read line
 * by line as key=value pairs.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class SelectorIdiomas {
	
	PlotManager main;
	
	SelectorIdiomas(PlotManager instance) {
		main = instance;
	}

	HashMap<String, String> texto = new HashMap<String, String>();

	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
		if(!new File("plugins/"+pdfFile.getName()+"/english.lang").exists()) {
			main.saveResource("english.lang", false);
		}
		if(!new File("plugins/"+pdfFile.getName()+"/spanish.lang").exists()) {
			main.saveResource("spanish.lang", false);
		}
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language"));
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			while((linea = bufreader.readLine()) != null) {
				// A limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value
				// "b=c". A later duplicate key overwrites the earlier one.
				String[] split = linea.split("=", 2);
				//Ignorar lineas sin clave=valor
				if(split.length < 2) { continue; }
				texto.put(split[0], split[1]);
			}
		} finally {
			if(bufreader != null) { bufreader.close(); }
		}
	}

}
