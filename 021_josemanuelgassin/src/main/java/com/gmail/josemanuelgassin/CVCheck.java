/*
 * Compares the Version entry of the loaded configuration with the plugin description's version. If
 * they differ, or config.yml is missing, it moves the file to old_config.yml, writes the bundled
 * defaults and reloads them.
 */
package com.gmail.josemanuelgassin;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;

public class CVCheck {
	TheArcher main;

	public CVCheck(TheArcher instance) {
		this.main = instance;
	}

	public void versionChecker(PluginDescriptionFile pdfFile) {
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File("plugins/" + pdfFile.getName() + "/config.yml");
		if (!pdfFile.getVersion().equals(version))
			versionMala = true;
		if (conf.exists() != true)
			versionMala = true;
		if (versionMala) {
			File oldconf = new File("plugins/" + pdfFile.getName() + "/"
					+ "old_config.yml");
			// The old backup is deleted first because renameTo may fail when the target file
			// already exists.
			oldconf.delete();
			conf.renameTo(oldconf);
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			main.reloadConfig();
			System.out
				.println("<<[ "
							+ pdfFile.getName()
							+ " ]>> "
							+ "Su fichero 'config.yml' esta anticuado, se ha renombrado a 'old_config.yml' y se ha creado un 'config.yml' actualizado.");
		}
	}
}
