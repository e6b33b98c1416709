/*
 * Fills the texto map from the language file named by the Language config key plus ".lang", one
 * key=value pair per line. Before reading, it copies the bundled english and spanish files out of
 * the jar when they are absent.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class SelectorIdiomas {
    
    ServerLaws main; 
    SelectorIdiomas(ServerLaws instance){
        main = instance;
    }
    
    /**
     * Entries are only added or overwritten here, never cleared, so a second read keeps keys the
     * new file lacks.
     */
    HashMap <String, String> texto = new HashMap <String, String>();
	
    void leerIdioma(PluginDescriptionFile pdfFile) throws IOException{
	 
        //si no existen los ficheros, crearlos
	if(!new File("plugins/"+pdfFile.getName()+"/english"+".lang").exists()){
			main.saveResource("english.lang", false);	
	}
		
	if(!new File("plugins/"+pdfFile.getName()+"/spanish"+".lang").exists()){
			main.saveResource("spanish.lang", false);	
	}
		
		
	// fichero del idioma configurado
	File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language")+".lang");
		
	// leer el archivo idioma
	BufferedReader bufreader = null;		
	try {		
		bufreader = new BufferedReader(new FileReader(idioma));	
		// leer idiomas
		String linea = null;
			
		// Every '&' in a value becomes '§', the Minecraft formatting sign.
		while ((linea = bufreader.readLine()) != null) {
			
		// A limit of 2 splits only at the first '=', so a=b=c gives key a and value b=c.
		String []split = linea.split("=", 2);
		// una línea sin '=' se salta
		if(split.length < 2) continue;
			
		// añadir al HashMap
        texto.put(split[0], split[1].replaceAll("&","§"));
		}
		
	} finally {
		// bufreader stays null if opening the file throws, e.g. when the configured language file
		// does not exist; the exception still reaches the caller.
		if (bufreader != null) {
			bufreader.close();
		}
	}
	}
     
}
