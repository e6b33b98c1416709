/*
 * Replaces config.yml or the active language file with the bundled copy when the version recorded
 * inside it differs from the plugin's version or the file is missing, keeping the old one under an
 * old_ prefix. Both checks read main.pdfFile, and the language check reads the map that leerIdioma
 * fills. Both must therefore run after those are set up.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.File;
import java.io.IOException;

class Util_VersionChecker {
	_PlotManager main;
	Util_VersionChecker(_PlotManager instance){
		main = instance;
	}
	void configVersionChecker(){
		String version = main.getConfig().getString("Version");
		boolean versionMala = false;
		File conf = new File("plugins/" + main.pdfFile.getName() + "/config.yml");
		// A missing Version key gives null, which never equals the plugin version, so such a file
		// is treated as outdated.
		if(!main.pdfFile.getVersion().equals(version) || !conf.exists()){
			versionMala = true;
		}
		if(versionMala){
        	File oldconf = new File("plugins/" + main.pdfFile.getName() + "/old_config.yml");
        	// Clears any previous old_config.yml so the rename has a free target.
        	if(conf.exists()) oldconf.delete();
        	conf.renameTo(oldconf);
        	conf.delete();
        	main.getConfig().options().copyDefaults(true);
        	main.saveDefaultConfig();
        	System.out.println("<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
        }
	}
    void langVersionChecker(){
		String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		// The file name comes from the language file's own metadata key, not from the Language
		// config setting.
		String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");
		File fichero = new File("plugins/" + main.pdfFile.getName() + "/" + nomFichero);
		if(!main.pdfFile.getVersion().equals(version) || !fichero.exists()){
			versionMala = true;
		}
		if(versionMala){
        	File oldconf = new File("plugins/" + main.pdfFile.getName() + "/old_" + nomFichero);
        	if(fichero.exists()) oldconf.delete();
        	fichero.renameTo(oldconf);
        	fichero.delete();
        	// Writes the bundled copy under that name; passing false does not overwrite a file
        	// that already exists.
        	main.saveResource(nomFichero, false);
        	try {
				// Re-reads after replacement. Keys from the new file overwrite old values, and
				// keys only in the old file stay in líneas.
				main.u_SelectorIdiomas.leerIdioma(main.pdfFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	// The two metadata keys are dropped only on this outdated path. Otherwise they stay in
        	// líneas.
        	main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
        	main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
        	System.out.println("<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");
        }
    }
}
