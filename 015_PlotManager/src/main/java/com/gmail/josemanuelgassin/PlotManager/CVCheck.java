/*
 * Replaces an outdated config.yml. When the stored "Version" differs from the plugin version, or
 * the file is missing, the current file is moved to old_config.yml and the bundled defaults are
 * written out.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;

class CVCheck {
	
	PlotManager main;
	
	CVCheck(PlotManager instance) {
		main = instance;
	}
	
	//Version Checker
	void versionChecker() {
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File("plugins/"+main.pdfFile.getName()+"/config.yml");
		if(!main.pdfFile.getVersion().equals(version) || !conf.exists()) {
			versionMala = true;
		}
		if(versionMala) {
			File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_config.yml");
			boolean renombrado = conf.renameTo(oldconf);
			// File.renameTo can fail when the target already exists. In that case the old backup
			// is deleted and the rename is tried once more.
			if(!renombrado && conf.exists() && oldconf.delete()) {
				renombrado = conf.renameTo(oldconf);
			}
			if(renombrado) {
				conf.delete();
			}
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			System.out.println("<<[ "+main.pdfFile.getName()+" ]>> "+"Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");	
		}
	}
	//Version Checker
	
}
