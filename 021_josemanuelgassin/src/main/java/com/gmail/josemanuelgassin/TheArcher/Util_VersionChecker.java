package com.gmail.josemanuelgassin.TheArcher;

import java.io.File;
import java.util.logging.Level;

class Util_VersionChecker {

	_TheArcher main;

	Util_VersionChecker(final _TheArcher instance) {

		main = instance;
	}

	/**
	 * Outdated means the Version key differs from plugin.yml or config.yml is missing; the old
	 * file is kept as old_config.yml and the bundled copy is loaded in its place.
	 */
	void configVersionChecker() {
		final String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		final File conf = new File(main.getDataFolder() + "/config.yml");
		if (!main.pdfFile.getVersion().equals(version) || !conf.exists()) {

			versionMala = true;
		}
		if (versionMala) {
			final File oldconf = new File(main.getDataFolder() + "/old_config.yml");
			// Moving the file away lets saveDefaultConfig write the bundled copy, which it skips
			// when a file exists. An older backup is deleted first so the rename can take its
			// place. If the rename still fails, delete discards the file instead.
			if (conf.exists()) {
				oldconf.delete();
			}
			conf.renameTo(oldconf);
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			main.reloadConfig();
			main.FC = main.getConfig();
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> "
					+ "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
		}
	}

	void langVersionChecker() {
		final String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		final String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");
		if (nomFichero == null) {
			return;
		}
		final File fichero = new File(main.getDataFolder() + "/" + nomFichero);
		if (!main.pdfFile.getVersion().equals(version) || !fichero.exists()) {
			versionMala = true;
		}
		if (versionMala) {
			final File oldconf = new File(main.getDataFolder() + "/old_" + nomFichero);
			if (fichero.exists()) {
				oldconf.delete();
			}
			fichero.renameTo(oldconf);
			fichero.delete();
			// Same order as the config: the rename frees the path, so this non-overwriting copy
			// takes effect.
			main.saveResource(nomFichero, false);
			main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
			main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero " + nomFichero
					+ " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");
		}
	}
}
