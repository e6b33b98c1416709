package com.gmail.josemanuelgassin.PortalGun;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Replaces config.yml and the language file when their stored version differs from plugin.yml.
 */
class Util_VersionChecker {
	
	/*
	 * 
	 * Esta clase es utilizada para verificar los ficheros de configuración.
	 * 
	 */
	
	_PortalGun main;
	
	Util_VersionChecker(_PortalGun instance){ main = instance; }

	/*
	 * Este metodo sirve para comprobar si la versión en el fichero de configuración
	 * "config.yml" coincide con la del fichero "plugin.yml", si no coincide, significa que "config.yml" es la antigua
	 * y debe renombrarla a "old_config.yml" y crear una nueva "config.yml" por defecto.
	 * 
	 * Tambien creará el fichero nuevo si este no existe.
	 */
	void configVersionChecker() {
		// A missing "Version" key gives null, which never equals the plugin version, so the file
		// is treated as outdated.
		String version = main.FC.getString("Version");
		File fichero = new File(main.getDataFolder() + "/config.yml");
		
		if(!main.versiónPlugin.equals(version) || !fichero.exists())
		 {
			 File ficheroAntiguo = new File(main.getDataFolder() + "/old_config.yml");
			 if(fichero.exists()) ficheroAntiguo.delete();
			 fichero.renameTo(ficheroAntiguo);
			 // If the rename fails, the old file is removed anyway. saveDefaultConfig only writes
			 // when config.yml is absent, so without this no new file would be written.
			 fichero.delete();
			 main.FC.options().copyDefaults(true);
			 main.saveDefaultConfig();
			 main.logger.log(Level.WARNING, "<<[ "+main.nombrePlugin+" ]>> " + "Your 'config.yml' is outdated, renamed to 'old_config.yml' and newest version of 'config.yml' created!");
		 } 
     }
	
	/*
     * Este metodo lo utilizo para lo mismo pero ahora con el fichero de idioma
     */
	void langVersionChecker() {
		// This reads from líneas, so the language file must be loaded before this method runs.
		String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)"); 
		// A language file without its file-name line (an older one) is found by the Language setting.
		if(nomFichero == null) nomFichero = main.getConfig().getString("Language") + ".lang";
		File fichero = new File(main.getDataFolder() + "/" + nomFichero);
		 
		if(!main.versiónPlugin.equals(version) || !fichero.exists())
		 {
			 File oldconf = new File(main.getDataFolder() + "/" + "old_" + nomFichero);
			 if(fichero.exists()) oldconf.delete();
			 fichero.renameTo(oldconf);
			 fichero.delete();
			 // With false, saveResource does not replace an existing file, which is why the old
			 // one is moved or deleted first.
			 main.saveResource(nomFichero, false);
			 main.logger.log(Level.WARNING, "<<[ "+main.nombrePlugin+" ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");
			 //Recargar config muy importante
			 main.reloadConfig(); main.FC = main.getConfig(); try { main.u_SelectorIdiomas.leerIdioma(main.pdfFile); } catch (IOException e) { e.printStackTrace(); }
			 // These metadata keys are dropped only after a replacement. When the file is current
			 // they stay in líneas.
			 main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
			 main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		 }
	}
	
}
