package com.gmail.josemanuelgassin.ServerLogManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

class Util_VersionChecker {

	ServerLogManager main;
	Util_VersionChecker(ServerLogManager instance){
		main = instance;
	}

	/**
	 * A missing config.yml, or a Version key unlike the plugin version, moves the file to
	 * old_config.yml and writes the bundled default.
	 */
	void configVersionChecker(){
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File(main.getDataFolder()+"/config.yml");
		if (!(main.pdfFile.getVersion().equals(version)) || (!(conf.exists()))){
			versionMala = true;
		}
		if (versionMala){
			File oldconf = new File(main.getDataFolder()+"/old_config.yml");
			if (conf.exists() && !conf.renameTo(oldconf)) {
				oldconf.delete();
				if (!conf.renameTo(oldconf)) {
					main.logger.log(Level.SEVERE, "<<[ " + main.pdfFile.getName() + " ]>> " + "No se pudo renombrar 'config.yml' a 'old_config.yml'; se mantiene el fichero actual.");
					return;
				}
			}
			// Deleting after the rename ensures config.yml is absent, since saveDefaultConfig
			// writes only when no file exists.
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			// The new file is read at once, so this run uses its values.
			main.reloadConfig();
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
		}
	}

	void langVersionChecker(){
		// Version and file name come from the loaded language map, so leerIdioma must have run
		// first.
		String version = main.si.texto.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		String nomFichero = main.si.texto.get("Language.File(Do.Not.Change)");
		// A language file without its file-name line (an older one) is found by the Language setting.
		if (nomFichero == null) {
			nomFichero = main.getConfig().getString("Language") + ".lang";
		}
		File fichero = new File(main.getDataFolder()+"/"+nomFichero);
		if (!(main.pdfFile.getVersion().equals(version)) || (!(fichero.exists()))){
			versionMala = true;
		}
		// Only a file the jar holds can be replaced; a user-made one is kept.
		if (versionMala && main.getClass().getClassLoader().getResource(nomFichero) != null){
			File oldconf = new File(main.getDataFolder()+"/old_"+nomFichero);
			oldconf.delete();
			// A file that could not be renamed is kept; saveResource then leaves it.
			fichero.renameTo(oldconf);
			main.saveResource(nomFichero, false);
			try {
				main.si.leerIdioma(main.pdfFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Removed after the reread so these control keys do not stay among the messages.
			main.si.texto.remove("Language.File(Do.Not.Change)");
			main.si.texto.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");
		}
	}
}
