/*
 * Replaces config.yml with the bundled default when the file is missing or its Version differs
 * from the plugin's version. The old file is kept as old_config.yml and a warning is logged.
 */
package com.gmail.josemanuelgassin.DeathMessages;

import java.io.File;
import java.util.logging.Level;

class Util_VersionChecker {

	DeathMessages main;

	Util_VersionChecker(DeathMessages instance) {
		main = instance;
	}

	void configVersionChecker() {
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File(main.getDataFolder() + "/config.yml");
		if (!main.pdfFile.getVersion().equals(version) || !conf.exists()) {
			versionMala = true;
		}
		if (versionMala) {
			File oldconf = new File(main.getDataFolder() + "/old_config.yml");
			// Any earlier backup is removed first so that it does not block the rename.
			oldconf.delete();
			if (conf.renameTo(oldconf)) {
				conf.delete();
			}
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
		}
	}
}
