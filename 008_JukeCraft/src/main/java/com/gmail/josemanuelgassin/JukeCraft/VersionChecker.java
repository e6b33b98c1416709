/*
 * Replaces config.yml and the language file when they were written for another plugin version.
 * Each check compares a stored version string with the plugin's own version. On a mismatch or a
 * missing file, it moves the file to an "old_" name and writes a fresh bundled copy.
 * langVersionChecker reads its version and file name from main.si.texto, so the language must
 * already be loaded.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import java.io.File;
import java.io.IOException;

class VersionChecker {
	JukeCraft main;
	
	VersionChecker(JukeCraft instance) {
		main = instance;
	}
	
	void configVersionChecker() {
		String version = main.getConfig().getString("Version");
		
		boolean versionMala = false;
		
		File conf = new File("plugins/" + main.pdfFile.getName() + "/config.yml");
		
		// A missing "Version" key yields null, which never equals the plugin version, so the file
		// counts as outdated.
		if(!main.pdfFile.getVersion().equals(version) || !conf.exists())
			versionMala = true;
		
		if(versionMala) {
			File oldconf = new File("plugins/" + main.pdfFile.getName() + "/old_config.yml");
			
			// An old_config.yml of an earlier upgrade is deleted first, so the rename does not fail
			// on it; saveDefaultConfig never writes over an existing file.
			oldconf.delete();
			conf.renameTo(oldconf);
			// If the rename failed, this removes the current file so a fresh copy can still be
			// written in its place.
			conf.delete();
			
			main.getConfig().options().copyDefaults(true);
			main.saveDefaultConfig();
			System.out.println("<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
		}
	}
	
	void langVersionChecker() {
		String version = main.si.texto.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		
		boolean versionMala = false;
		
		String nomFichero = main.si.texto.get("Language.File(Do.Not.Change)");
		
		File fichero = new File("plugins/" + main.pdfFile.getName() + "/" + nomFichero);
		
		// A missing version key gives null here too, which forces the rewrite.
		if(!main.pdfFile.getVersion().equals(version) || !fichero.exists())
			versionMala = true;
		
		if(versionMala) {
			File oldconf = new File("plugins/" + main.pdfFile.getName() + "/old_" + nomFichero);
			
			oldconf.delete();
			fichero.renameTo(oldconf);
			fichero.delete();
			
			main.saveResource(nomFichero, false);
			
			try {
				main.si.leerIdioma(main.pdfFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			main.si.texto.remove("Language.File(Do.Not.Change)");
			main.si.texto.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
			
			System.out.println("<<[ " + main.pdfFile.getName() + " ]>> " + "Fichero " + nomFichero + " anticuado, renombrado a " + "/old_" + nomFichero + " y creado fichero actualizado.");
		}
	}
}
