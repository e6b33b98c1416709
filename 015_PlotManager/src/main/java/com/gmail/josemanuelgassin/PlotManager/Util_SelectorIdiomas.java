/*
 * Makes sure the three bundled language files exist in the plugin folder, then loads the one named
 * by the config key Language into a map from key to text.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {
	_PlotManager main;
	Util_SelectorIdiomas(_PlotManager instance){
		main = instance;
	}
	/**
	 * Filled by each call of leerIdioma; repeated calls overwrite matching keys and never clear
	 * the old ones.
	 */
	HashMap<String, String> líneas = new HashMap<String, String>();
	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException{
		if(!new File("plugins/" + pdfFile.getName() + "/english.lang").exists()){
		main.saveResource("english.lang", false);
		}
		if(!new File("plugins/" + pdfFile.getName() + "/spanish.lang").exists()){
		main.saveResource("spanish.lang", false);
		}
		if(!new File("plugins/" + pdfFile.getName() + "/german.lang").exists()){
		main.saveResource("german.lang", false);
		}
		
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language"));
		BufferedReader bufreader = null;
		try{
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			while((linea = bufreader.readLine()) != null){
				// Splitting only at the first '=' keeps any later ones in the text, so "A=b=c"
				// gives key "A" and value "b=c".
				String[] split = linea.split("=", 2);
				// Skip lines without a key=value pair
				if(split.length < 2){ continue; }
				líneas.put(split[0], split[1].replaceAll("&", "§"));
			}
		}finally{
			if(bufreader != null){ bufreader.close();	}
		}
	}
}
