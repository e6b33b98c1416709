package com.gmail.josemanuelgassin;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;

public class CVCheck {
	
	ServerLaws main;
	
	public CVCheck(ServerLaws instance) {
		main = instance;
	}
	
	public void versionChecker(PluginDescriptionFile pdfFile){
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File("plugins/"+pdfFile.getName()+"/config.yml");
		
		// The config counts as outdated when its "Version" differs from the plugin version or
		// config.yml is missing. Then it is moved to old_config.yml and the defaults are written
		// again and read at once.
		if (!pdfFile.getVersion().equals(version) || !conf.exists()){
			versionMala = true;
		}
		if (versionMala){
			File oldconf = new File("plugins/"+pdfFile.getName()+"/old_config.yml");
			oldconf.delete();
			if (!conf.renameTo(oldconf) && conf.exists()){
				return;
			}
			conf.delete();
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			main.reloadConfig();
			System.out.println("<<[ "+pdfFile.getName()+" ]>> "+"Su fichero 'config.yml' está anticuado, se ha renombrado a 'old_config.yml' y se ha creado un 'config.yml' actualizado.");
		}
	}

}
