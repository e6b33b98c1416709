package com.gmail.josemanuelgassin.portalgun.utiles;

import com.gmail.josemanuelgassin.portalgun.A;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

public class Util_Versiones {

	public static void comprobarVersionConfig(){
		String version = A.getFC().getString("Version");
		File fichero = new File(A.getPlugin().getDataFolder() + "/config.yml");
		// A missing file, or a stored Version that differs from the plugin's own, makes the file
		// be regenerated.
		if (!A.getVersiónPlugin().equals(version) || !fichero.exists()) {
			File ficheroAntiguo = new File(A.getPlugin().getDataFolder() + "/old_config.yml");
			// If the rename fails, delete removes the file, so saveDefaultConfig, which keeps an
			// existing config.yml, still writes a new one.
			fichero.renameTo(ficheroAntiguo);
			fichero.delete();
			A.getFC().options().copyDefaults(true);
			A.getPlugin().saveDefaultConfig();
			A.getLggr().log(Level.WARNING, "<<[ " + A.getNombrePlugin() + " ]>> "
					+ "Your 'config.yml' is outdated, renamed to 'old_config.yml'. Correct version of 'config.yml' created!");
		}
	}

	public static void comprobarVersionLenguaje(){
		String version = Util_Idiomas.leerLínea("(DO.NOT.CHANGE!)PLUGIN.VERSION");
		String nomFichero = Util_Idiomas.leerLínea("(DO.NOT.CHANGE!)LANGUAGE.FILE");
		File fichero = new File(A.getPlugin().getDataFolder() + "/"+nomFichero);
		if (!A.getVersiónPlugin().equals(version) || !fichero.exists()) {
			File oldConf = new File(A.getPlugin().getDataFolder() + "/old_"+nomFichero);
			fichero.renameTo(oldConf);
			fichero.delete();
			A.getPlugin().saveResource(nomFichero, false);
			A.getLggr().log(Level.WARNING, "<<[ " + A.getNombrePlugin() + " ]>> "
					+ "Your "+nomFichero+" is outdated, renamed to + /old_"+nomFichero+". Correct version of lang file created!");
			// Runs after saveResource, so both reloads read the freshly written file.
			A.cargarConfig();
			try {
				Util_Idiomas.cargarFicheroIdioma();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
