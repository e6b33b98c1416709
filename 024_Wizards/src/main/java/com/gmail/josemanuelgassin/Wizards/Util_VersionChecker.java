package com.gmail.josemanuelgassin.Wizards;

import java.io.File;
import java.util.logging.Level;

 class Util_VersionChecker {

	_Wizards main;

	 Util_VersionChecker(_Wizards instance) {
		main = instance;
	}
	
   void configVersionChecker() {
		String version = main.getConfig().getString("Version");
		//Revisar la versión del fichero de config
		boolean versionMala = false;
		File conf = new File(main.getDataFolder() + "/config.yml");
		// A config "Version" that differs from the plugin.yml version, or a missing file, triggers
		// regeneration.
		if (!main.pdfFile.getVersion().equals(version) || !conf.exists()) {
			versionMala = true;
		}
		//si es mala la version, renombramos el archivo antiguo para que no se pierda accidentalmente
		if (versionMala == true) {
			File oldconf = new File(main.getDataFolder() + "/old_config.yml");
			// An old_config.yml of an earlier upgrade is deleted first, so the rename does not fail
			// on it. saveDefaultConfig then writes a fresh copy.
			if (oldconf.exists()) {
				oldconf.delete();
			}
			conf.renameTo(oldconf);
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			main.logger.log(Level.WARNING, new StringBuilder().append("<<[ ").append(main.pdfFile.getName()).append(" ]>> ").append("Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.").toString());
		}
	}

	void langVersionChecker() {
		// Both keys come from the loaded language map, so leerIdioma must run first.
		String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");
		File fichero = new File(main.getDataFolder() + "/" + nomFichero);
		if (!main.pdfFile.getVersion().equals(version) || !fichero.exists()) {
			versionMala = true;
		}
		//si es mala la version, renombramos el archivo antiguo para que no se pierda accidentalmente
		if (versionMala == true) {
			File oldconf = new File(main.getDataFolder() + "/old_" + nomFichero);
			oldconf.delete();
			fichero.renameTo(oldconf);
			fichero.delete();
			// The map still holds the old file's lines; the new file is not reread here.
			main.saveResource(nomFichero, false);
			main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
			main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
			main.logger.log(Level.WARNING, new StringBuilder().append("<<[ ").append(main.pdfFile.getName()).append(" ]>> ").append("Fichero ").append(nomFichero).append(" anticuado, renombrado a ").append("/old_").append(nomFichero).append(" y creado fichero actualizado.").toString());
		}

	}
}
