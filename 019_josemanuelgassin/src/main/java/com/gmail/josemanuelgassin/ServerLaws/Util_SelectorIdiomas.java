package com.gmail.josemanuelgassin.ServerLaws;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {
	_ServerLaws main;
	
	Util_SelectorIdiomas(_ServerLaws instance) {
		main = instance;
	}
	
	HashMap<String, String> líneas 	= new HashMap<String, String>();
	
	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException{
		// Bundled files are copied only when missing, so edited copies survive.
		if(!new File(main.getDataFolder() + "/spanish.lang").exists())	//Comprobación de existencia de archivo en el directorio de CONFIGS del plugin.
            main.saveResource("spanish.lang", false);
		if(!new File(main.getDataFolder() + "/english.lang").exists())	//Comprobación de existencia de archivo en el directorio de CONFIGS del plugin.
            main.saveResource("english.lang", false);
		// "Language" names the file without its extension: "english" reads english.lang.
		File idioma = new File(main.getDataFolder(), main.FC.getString("Language")+".lang");
		BufferedReader bufreader = null;
		try {
			String linea = null;
			bufreader = new BufferedReader(new FileReader(idioma));
			while ((linea = bufreader.readLine()) != null) {
				// The limit of 2 lets values contain '='. A line without '=' is skipped.
				// A repeated key keeps its last value.
				String [] split = linea.split("=", 2);
				if (split.length < 2) continue;
				líneas.put(split[0], split[1].replaceAll("&", "§"));
			}
		}finally {
			if (bufreader != null){
				bufreader.close();
			}
		}
	}
}
