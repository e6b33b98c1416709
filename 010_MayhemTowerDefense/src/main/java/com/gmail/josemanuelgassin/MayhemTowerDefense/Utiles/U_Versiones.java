/*
 * Compares the stored version of config.yml and of the chosen language file with the plugin's own
 * version. On a mismatch or a missing file, the old file is renamed with an old_ prefix, the
 * bundled default is written in its place and a warning is logged. The language check reads its
 * version through U_Idiomas and the file name from A.FC, so the config must be loaded first; after
 * replacing the file it reloads both config and language.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class U_Versiones {
	
	//comprobar las versiones de los distintos archivos.
	public static void comprobarVersionConfig(){
		String sVersion;
		sVersion = A.FC.getString("Version");
		File fConfig = new File(A.plugin.getDataFolder() + "/config.yml");
		// A missing "Version" key gives null, which never equals the description version, so the
		// file is replaced.
		if(!A.plugin.getDescription().getVersion().equals(sVersion) || !fConfig.exists()){
			File fConfigAntiguo = new File(A.plugin.getDataFolder() + "/old_config.yml");
			// Removes an earlier old_config.yml so the rename has a free target.
			if(fConfig.exists()) fConfigAntiguo.delete();
			fConfig.renameTo(fConfigAntiguo);
			fConfig.delete();
			A.FC.options().copyDefaults(true);
			A.plugin.saveDefaultConfig();
			Bukkit.getLogger().log(Level.WARNING, "<<[ " + A.plugin.getDescription().getName() + " ]>> " + "Your 'config.yml' is outdated, renamed to 'old_config.yml'. Correct version of 'config.yml' created!");
		}
	}
	
	public static void comprobarVersionLenguaje(){
		String version = U_Idiomas.getLínea("(DO.NOT.CHANGE!)FILE.VERSION");
		String nFLang = A.FC.getString("Language") + ".lang";
		File fLang = new File (A.plugin.getDataFolder() + "/" + nFLang);
		// The version comes from the "(DO.NOT.CHANGE!)FILE.VERSION" line of the language file
		// currently loaded.
		if(!A.plugin.getDescription().getVersion().equals(version) || !fLang.exists()){
			File fLangAntiguo = new File(A.plugin.getDataFolder() + "/old_" + nFLang);
			if(fLang.exists()) fLangAntiguo.delete();
			fLang.renameTo(fLangAntiguo);
			fLang.delete();
			// Passing false means no overwrite, which works here because the current file was
			// moved aside.
			A.plugin.saveResource(fLang.getName(), false);
			Bukkit.getLogger().log(Level.WARNING, "<<[ " + A.plugin.getDescription().getName() + " ]>> " + "Your " + nFLang + " is outdated, renamed to + /old_" + nFLang +". Correct version of lang file created!");
			A.cargarConfig();
			// An IOException while reloading is only printed, so the method still returns
			// normally.
			try {
				U_Idiomas.cargarFicheroIdioma();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
