/*
 * Loads the chosen language file into the texto map that supplies every message in the plugin.
 * Before reading, it writes the bundled English, Spanish and German files into the plugin folder
 * when they are absent. It then reads the file named by the Language config entry line by line.
 */
package com.gmail.josemanuelgassin.Resurrection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas 
{

Resurrection main;
Util_SelectorIdiomas(Resurrection instance){main = instance;}


/**
 * Entries are added or replaced on each read and never removed.
 */
HashMap<String, String> texto = new HashMap<String, String>();

void leerIdioma(PluginDescriptionFile pdfFile) throws IOException
	{
	if (!new File("plugins/" +pdfFile.getName()+ "/english" + ".lang").exists()) main.saveResource("english.lang", false);
	if (!new File("plugins/" +pdfFile.getName()+ "/spanish" + ".lang").exists()) main.saveResource("spanish.lang", false);
	if (!new File("plugins/" +pdfFile.getName()+ "/german" + ".lang").exists()) main.saveResource("german.lang", false);
	
	// A Language value without a matching file makes FileReader throw, which the callers report.
	File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");
	BufferedReader bufreader = null;
	String linea = null;
	
	 try
		{
		bufreader = new BufferedReader(new FileReader(idioma));
		while ((linea = bufreader.readLine()) != null)
			{
			// The limit of 2 keeps any further equals sign in the value: a=b=c gives key a and
			// value b=c.
			String[] split = linea.split("=",2);
			// Líneas sin clave=valor (p. ej. vacías) se ignoran.
			if (split.length < 2) continue;
			// Ampersands become section signs so texts can carry colour codes.
			texto.put(split[0], split[1].replaceAll("&", "§"));
			}
		}
	finally
		{
		if (bufreader!=null) bufreader.close();
		}
	}
}//<--- Final de clase Util_SelectorIdiomas
