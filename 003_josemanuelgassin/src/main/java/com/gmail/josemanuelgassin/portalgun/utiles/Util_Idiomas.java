/*
 * Loads one language file into a static map from keys to texts, which leerLínea serves.
 * cargarFicheroIdioma must run first; until then, every lookup returns an empty string.
 */
package com.gmail.josemanuelgassin.portalgun.utiles;

import com.gmail.josemanuelgassin.portalgun.PortalGun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class Util_Idiomas
{
	private static HashMap<String, String> líneas = new HashMap<String, String>();
	
	/**
	 * The bundled spanish.lang and english.lang are written out only when absent, so edited copies
	 * survive. The file named by the Language setting is then read as UTF-8.
	 */
	public static void cargarFicheroIdioma() throws IOException
	{
		if(!new File(PortalGun.getPlugin().getDataFolder()+"/spanish.lang").exists())
		{
			PortalGun.getPlugin().saveResource("spanish.lang", false);
		}
		
		if(!new File(PortalGun.getPlugin().getDataFolder()+"/english.lang").exists())
		{
			PortalGun.getPlugin().saveResource("english.lang", false);
		}
		
		File idioma = new File(PortalGun.getPlugin().getDataFolder(), PortalGun.getFC().getString("Language")+".lang");
		
		BufferedReader bufreader = null;
		
		try
		{
			bufreader = new BufferedReader(new InputStreamReader(new FileInputStream(idioma), StandardCharsets.UTF_8));
			
			String línea = null;
			
			while((línea = bufreader.readLine()) != null)
			{
				// Lines are "KEY===text"; limit 2 lets text contain "===". A line without it
				// is skipped.
				String[] split = línea.split("===", 2);
				if(split.length < 2) continue;
				// A repeated key keeps its last text. The map is never cleared, so a second load
				// keeps keys missing from the new file.
				líneas.put(split[0], split[1].replaceAll("&", "§"));
			}
			
		}
		finally
		{
			// Closes the reader even when reading throws, and the exception still propagates.
			if(bufreader != null) bufreader.close();
		}
	}
	
	public static String leerLínea(String identificador)
	{
		if(líneas.containsKey(identificador)) return líneas.get(identificador);
		
		return "";
	}
}
