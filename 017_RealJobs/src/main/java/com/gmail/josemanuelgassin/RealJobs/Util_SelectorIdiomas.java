/*
 * Loads the chosen language file into a map of message keys and texts. Any missing bundled file
 * among spanish, english and german is first copied to the data folder. The file named by the
 * config's "Language" value is then read line by line.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {

	_RealJobs main;

	Util_SelectorIdiomas(_RealJobs instance) {
		main = instance;
	}

	/**
	 * Filled by leerIdioma and read by key elsewhere. It is never cleared here, so a second read
	 * overwrites matching keys and keeps the rest.
	 */
	HashMap<String, String> líneas = new HashMap<String, String>();

	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException
	  {

		  if(!(new File(main.getDataFolder() + "/spanish.lang")).exists()) { 

			  main.saveResource("spanish.lang", false); 

		  }
		  
		  if(!(new File(main.getDataFolder() + "/english.lang")).exists()) { 

			  main.saveResource("english.lang", false); 

		  }
		  
		  if(!(new File(main.getDataFolder() + "/german.lang")).exists()) { 

			  main.saveResource("german.lang", false); 

		  }

	      // FC must already be loaded, since the file name comes from its "Language" key.
	      File idioma = new File(main.getDataFolder(), main.FC.getString("Language") + ".lang");
	      BufferedReader bufreader = null;
	      
	      try
	      {
	         bufreader = new BufferedReader(new FileReader(idioma));
	         
	         String linea = null;
	       
	         while ((linea = bufreader.readLine()) != null)
	         {
	            // Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c".
	            final String[] split = linea.split("=", 2);
	            // Ignora las líneas sin clave=valor (p. ej. líneas vacías).
	            if (split.length < 2) continue;
	            líneas.put(split[0], split[1].replaceAll("&", "§"));
	         }
	      }
	      finally 
	      {
	         if (bufreader != null) bufreader.close();
	      }
	  }
}
