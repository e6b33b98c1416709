/*
 * Replaces config.yml with the bundled defaults when its stored Version differs from the plugin
 * version or the file is missing, keeping the previous file as old_config.yml.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;

public class CVCheck {
	
	MotionMadness main;
	
	public CVCheck (MotionMadness instance){
		main = instance;
	}
	
	public void versionChecker(PluginDescriptionFile pdfFile){
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File("plugins/"+pdfFile.getName()+"/config.yml");
		if (!pdfFile.getVersion().equals(version)) {versionMala = true;}
		if (!conf.exists()) {versionMala = true;}
		if (versionMala){
			File oldconf = new File("plugins/"+pdfFile.getName()+"/old_config.yml");
			oldconf.delete();
			// If the rename fails while config.yml still exists, it returns here so the old
			// settings are not deleted.
			if (!conf.renameTo(oldconf) && conf.exists()) {return;}
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			System.out.println("<<[ " + pdfFile.getName() + " ]>> " + "Su fichero 'config.yml' esta anticuado, se ha renombrado a 'old_config.yml' y se ha creado un 'config.yml' actualizado.");
		}
	}
}
