package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.io.File;
import java.util.logging.Level;

/**
 * Replaces config.yml with the bundled defaults when its "Version" key no longer matches the
 * plugin's own version.
 */
class Util_VersionChecker {
	_MayhemTowerDefense main;

	Util_VersionChecker(_MayhemTowerDefense instance) {
		main = instance;
	}

	//Config Version Checker
	void configVersionChecker(){
		String version = main.FC.getString("Version");
		File fichero = new File(main.getDataFolder() + "/config.yml");
		
		if(!main.pdfFile.getVersion().equals(version) || !fichero.exists()){
			File ficheroAntiguo = new File(main.getDataFolder() + "/old_config.yml");
			
			// The old file has to move aside first, because saveDefaultConfig only writes when
			// config.yml is absent. An earlier backup is deleted first so the rename can succeed.
			if (fichero.exists()) ficheroAntiguo.delete();
			fichero.renameTo(ficheroAntiguo);
			fichero.delete();

			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			
			main.logger.log(Level.WARNING, "<<[ " + main.pdfFile.getName() + " ]>> " + "Your 'config.yml' is outdated, renamed to 'old_config.yml' and newest version of 'config.yml' created!");
		}	
	}
}
