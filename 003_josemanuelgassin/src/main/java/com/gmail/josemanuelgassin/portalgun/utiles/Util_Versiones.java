/*
 * Checks whether config.yml and the language file match the plugin's version, and replaces stale
 * or missing ones with the bundled copies. Each method compares a stored version string with
 * PortalGun.getVersiónPlugin(). On a mismatch or a missing file, it moves the current file to an
 * old_ name, writes the default file and logs a warning. The language check then reloads the
 * config and the language file.
 */
package com.gmail.josemanuelgassin.portalgun.utiles;

import com.gmail.josemanuelgassin.portalgun.PortalGun;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

public class Util_Versiones {

	public static void comprobarVersionConfig(){
		String version = PortalGun.getFC().getString("Version");
		File fichero = new File(PortalGun.getPlugin().getDataFolder() + "/config.yml");
		// A missing config.yml also takes this branch, and the renameTo below then returns false
		// and moves nothing.
		if (!PortalGun.getVersiónPlugin().equals(version) || !fichero.exists()) {
			File ficheroAntiguo = new File(PortalGun.getPlugin().getDataFolder() + "/old_config.yml");
			// The earlier backup is deleted first so the rename has a free target, so only one old
			// copy is kept.
			if (fichero.exists()) ficheroAntiguo.delete();
			fichero.renameTo(ficheroAntiguo);
			fichero.delete();
			// saveDefaultConfig writes the bundled config.yml only when none exists, which holds
			// here because the file was just moved away.
			PortalGun.getFC().options().copyDefaults(true);
			PortalGun.getPlugin().saveDefaultConfig();
			PortalGun.getLggr().log(Level.WARNING, "<<[ " + PortalGun.getNombrePlugin() + " ]>> "
					+ "Your 'config.yml' is outdated, renamed to 'old_config.yml'. Correct version of 'config.yml' created!");
		}
	}

	public static void comprobarVersionLenguaje(){
		String version = Util_Idiomas.leerLínea("(DO.NOT.CHANGE!)PLUGIN.VERSION");
		String nomFichero = Util_Idiomas.leerLínea("(DO.NOT.CHANGE!)LANGUAGE.FILE");
		// A language file without its file-name line (an older one) is found by the Language setting.
		if (nomFichero.isEmpty()) nomFichero = PortalGun.getFC().getString("Language")+".lang";
		File fichero = new File(PortalGun.getPlugin().getDataFolder() + "/"+nomFichero);
		if (!PortalGun.getVersiónPlugin().equals(version) || !fichero.exists()) {
			File oldConf = new File(PortalGun.getPlugin().getDataFolder() + "/old_"+nomFichero);
			if (fichero.exists()) oldConf.delete();
			fichero.renameTo(oldConf);
			fichero.delete();
			// With false, saveResource does not overwrite, and it copies the bundled file because
			// the current one was moved away above.
			PortalGun.getPlugin().saveResource(nomFichero, false);
			PortalGun.getLggr().log(Level.WARNING, "<<[ " + PortalGun.getNombrePlugin() + " ]>> "
					+ "Your "+nomFichero+" is outdated, renamed to + /old_"+nomFichero+". Correct version of lang file created!");
			PortalGun.cargarConfig();
			try {
				Util_Idiomas.cargarFicheroIdioma();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
