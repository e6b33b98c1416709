/*
 * Reads the language file named by the Language config key into a key-to-message map that the
 * other classes look up by key. Both bundled language files are copied into the plugin folder when
 * absent.
 */
package com.gmail.josemanuelgassin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginDescriptionFile;

public class SelectorIdiomas {
	
	ServerLaws main;
	
	public SelectorIdiomas(ServerLaws instance) {
		main = instance;
	}
	
	/**
	 * Each read adds or overwrites entries and never clears the map, so a key missing from a newly
	 * chosen file keeps its earlier text.
	 */
	public final Map<String, String> entradas_idioma = new HashMap<String, String>();
	
	public void leerFichero(PluginDescriptionFile pdfFile) throws IOException{
		if (!new File("plugins/"+pdfFile.getName()+"/english.lang").exists()){ main.saveResource("english.lang", false); }
		if (!new File("plugins/"+pdfFile.getName()+"/spanish.lang").exists()){ main.saveResource("spanish.lang", false); }
			File idioma = new File(main.getDataFolder(),main.getConfig().getString("Language"));
			BufferedReader bufreader = null;
			try {
				bufreader = new BufferedReader(new FileReader(idioma));
				String linea = null;
				while( (linea = bufreader.readLine()) != null) {
				    // The split is at the first '=' only, so "A=b=c" gives key "A" and value
				    // "b=c". Lines without an '=' are skipped.
				    String []split =linea.split("=",2);
				    if (split.length < 2) { continue; }
				    entradas_idioma.put(split[0], split[1]);
				}
			}
			finally {
			// Runs even when reading fails, so the reader is closed while the IOException still
			// goes to the caller.
			if( bufreader != null) {
				    bufreader.close();				    
				}	
			}	
	}
}
