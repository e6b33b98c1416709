/*
 * Loads the language lines into líneas, which other classes read by key. english.lang and
 * spanish.lang are first copied from the plugin jar into the data folder if missing. Then the file
 * named by the "Language" config value is read line by line.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {
	
	_TheArcher main;
	Util_SelectorIdiomas(_TheArcher instance){
		main = instance;
	}
	
	HashMap<String, String> líneas = new HashMap<String, String>();
	
	void leerIdioma(PluginDescriptionFile pdfFile)throws IOException{
	    
		if (!new File(main.getDataFolder() + "/" + "english" + ".lang").exists()) 
			main.saveResource("english.lang", false);
		if (!new File(main.getDataFolder() + "/" + "spanish" + ".lang").exists()) 
			main.saveResource("spanish.lang", false);
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");
	    BufferedReader bufreader = null;
	    try {
	    	bufreader = new BufferedReader(new FileReader(idioma));
	      
	    	String linea = null;
	    	while ((linea = bufreader.readLine()) != null) {
	    		// The limit of 2 splits only at the first '=', so values may contain '='. A line
	    		// without '=' is skipped.
	    		String[] split = linea.split("=", 2);
	    		if (split.length < 2)
	    			continue;
	    		// put overwrites, so a later duplicate key wins, and since líneas is never
	    		// cleared, keys read on an earlier load stay until overwritten.
	    		líneas.put(split[0], split[1].replaceAll("&", "§"));
	    	}
	    } finally {
	    	// Closing in finally releases the file even when a read throws.
	    	if (bufreader != null)
	    	{
	    		bufreader.close();
	    	}
	    }
	}

}
