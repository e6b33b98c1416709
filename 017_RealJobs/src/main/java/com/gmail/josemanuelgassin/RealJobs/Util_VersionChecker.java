package com.gmail.josemanuelgassin.RealJobs;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

class Util_VersionChecker {

	_RealJobs main;

	Util_VersionChecker(_RealJobs instance) {
		main = instance;
	}

	/**
	 * Triggers when the stored Version differs from the plugin's or config.yml is absent. The old
	 * file moves to old_config.yml and defaults are written.
	 */
	void configVersionChecker() {

		String version = main.FC.getString("Version");

		File fichero = new File(main.getDataFolder() + "/config.yml");

		if (!main.versiónPlugin.equals(version) || !fichero.exists()){

			File ficheroAntiguo = new File(main.getDataFolder() + "/old_config.yml");

			// An old_config.yml from an earlier upgrade is replaced, so the rename does not fail.
			ficheroAntiguo.delete();
			fichero.renameTo(ficheroAntiguo);
			// After a successful rename nothing is left to delete; this removes the file if the
			// rename failed.
			fichero.delete();
			main.FC.options().copyDefaults(true);
			main.saveDefaultConfig();
			// FC is pointed at the new file, so this run uses the values just written.
			main.reloadConfig();
			main.FC = main.getConfig();

			main.logger.log(Level.WARNING, "<<[ " + main.nombrePlugin + " ]>> " + "Your 'config.yml' is outdated, renamed to 'old_config.yml' and newest version of 'config.yml' created!");
		}
	}

	void langVersionChecker() {

		// A missing key yields null, which never equals the plugin version, so the file is
		// regenerated.
		String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");

		// Without the file-name key, or for a file the jar does not hold, there is nothing to
		// replace it with, so the file is kept as it is.
		if (nomFichero == null || main.getClass().getClassLoader().getResource(nomFichero) == null) return;

		File fichero = new File(main.getDataFolder() + "/" + nomFichero);

		if (!main.versiónPlugin.equals(version) || !fichero.exists()){

			File oldconf = new File(main.getDataFolder() + "/old_" + nomFichero);

			oldconf.delete();
			fichero.renameTo(oldconf);
			fichero.delete();

			main.saveResource(nomFichero, false);

			// Mensaje.
			main.logger.log(Level.WARNING, "<<[ " + main.nombrePlugin + " ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");

			// Reload del fichero de configuración.
			main.reloadConfig();

			// Vuelve a leer el fichero de idioma actualizado.
			try {
				main.u_SelectorIdiomas.leerIdioma(main.pdfFile);
			} catch (IOException e) {	
				e.printStackTrace();
			}
			// Elimina las claves de control del fichero de idioma.
			main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
			// The control keys are dropped from líneas after the reread, which puts them back.
			main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");

		}
	}
}
