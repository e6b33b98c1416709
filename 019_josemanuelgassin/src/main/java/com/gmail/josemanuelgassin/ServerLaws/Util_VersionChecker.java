package com.gmail.josemanuelgassin.ServerLaws;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

class Util_VersionChecker {
	_ServerLaws main;
	
	Util_VersionChecker(_ServerLaws instance) {
		main = instance;
	}
	
    void configVersionChecker(){							//Comprobar versión del config. Y rehacerlo si no os adecuada.
		String version = main.FC.getString("Version");
		boolean versionMala = false;
		File conf= new File(main.getDataFolder()+"/config.yml");
		// A "Version" different from plugin.yml, or a missing file, forces a rebuild.
		if(!main.pdfFile.getVersion().equals(version) || !conf.exists()){
			versionMala=true;
		}
		if(versionMala){
			File oldconf= new File(main.getDataFolder()+"/old_config.yml");
			if(oldconf.exists()){
				oldconf.delete();
			}
			if(conf.exists() && !conf.renameTo(oldconf)){
				main.logger.log(Level.WARNING, "<<[ "+ main.pdfFile.getName() + " ]>> " + "No se pudo renombrar 'config.yml' a 'old_config.yml'; se conserva el fichero actual." );
				return;
			}
			// Runs only once the file has been backed up or was missing. saveDefaultConfig writes
			// only when config.yml is absent, so the file must be gone first.
			conf.delete();
			main.FC.options().copyDefaults(true);
			main.saveDefaultConfig();
			// The new file is read at once, so this run uses its values.
			main.reloadConfig();
			main.FC = main.getConfig();
			main.logger.log(Level.WARNING, "<<[ "+ main.pdfFile.getName() + " ]>> " + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado." );
		}
	}
    
    void langVersionChecker(){								//Comprobar versión del fichero de lenguaje. Y rehacerlo si no os adecuada.
		// The version and file name come from reserved keys inside the language file itself.
		String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");
		// A language file without its file-name line (an older one) is found by the Language setting.
		if(nomFichero == null) nomFichero = main.FC.getString("Language")+".lang";
		File fichero= new File(main.getDataFolder()+"/"+nomFichero);
		if(!main.pdfFile.getVersion().equals(version) || !fichero.exists()){
			versionMala=true;
		}
		// Only a file the jar holds can be replaced; a user-made one is kept.
		if(versionMala && main.getClass().getClassLoader().getResource(nomFichero) != null){
			File oldconf= new File(main.getDataFolder()+"/old_"+nomFichero);
			oldconf.delete();
			fichero.renameTo(oldconf);
			// With false, saveResource writes only when the file is absent, so the rename above
			// comes first; a file that could not be renamed is kept.
			main.saveResource(nomFichero, false);
			main.logger.log(Level.WARNING, "<<[ "+ main.pdfFile.getName() + " ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a "+"/old_"+nomFichero+" y creado fichero actualizado." );
			main.reloadConfig();							//Recarga del fichero de configuración.
			try {
				main.u_SelectorIdiomas.leerIdioma(main.pdfFile);			//Recargar fichero de idioma
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The reserved keys are dropped only on this path. When versions match they stay in
			// líneas.
			main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
			main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		}
	}
}
