package com.gmail.josemanuelgassin.Resurrection;

import java.io.File;
import java.io.IOException;

/*
 * 
 *	C l a s e   Utilidades   -  Configuracion del plugin -
 *		
 *				Versiones de Lenguaje y Configuracion
 *
 */
 class Util_VersionChecker {
	Resurrection main;	
		
	Util_VersionChecker( Resurrection instance){
		this.main = instance;
	}
	
	
	/**
	 *  Comprobador de version del fichero 'config.yml'
	 * 
	 */
	void configVersionChecker(){
		String version = main.getConfig().getString("Version");		
		boolean versionMala = false;
		File conf = new File("plugins/"+main.pdfFile.getName()+"/config.yml");
		
		// Comprobar version
			if(!main.pdfFile.getVersion().equals(version) || !conf.exists()){	// Si la version es distinta o el fichero no existe
				versionMala = true;
			}
		
		
		// Desechar fichero anterior y guardar nuevo
			if(versionMala){
				// Eliminar y guardar 'conf'
				File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_config.yml");
				oldconf.delete();
				boolean renombrado = conf.renameTo( oldconf );
				// The delete runs only if the rename succeeded, so a config that could not be
				// moved aside is kept.
				if(renombrado) conf.delete();
				main.getConfig().options().copyDefaults(true);
				// saveDefaultConfig writes the bundled file only when none exists, which is why
				// the file is removed first.
				main.saveDefaultConfig();
				// The new file is read at once, so this run uses its values.
				main.reloadConfig();
								
        	System.out.println("<<[ "+main.pdfFile.getName()+" ]>> "+"Fichero 'config.yml' anticuado, renombrado" +
        			" a 'old_config.yml' y creado fichero actualizado.");
			}
			return;
	}
	
	/**
	 *  Comprobador de versión de lenguaje (version esta dentro del lang)
	 * 
	 */
	void langVersionChecker(){
		String version=main.si.texto.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
		boolean versionMala = false;
		String nomFichero=main.si.texto.get("Language.File(Do.Not.Change)");
		// A language file without its file-name line (an older one) is found by the Language setting.
		if(nomFichero==null) nomFichero=main.getConfig().getString("Language")+".lang";
		File fichero = new File("plugins/"+main.pdfFile.getName()+"/"+nomFichero);

		// Comprobar versiones
			if(!main.pdfFile.getVersion().equals(version) || !fichero.exists()){	// Si la versión es distinta o el fichero no existe
				versionMala = true;
			}
		
		
			// Guardar fichero correcto
			// Only a file the jar holds can be replaced; a user-made one is kept.
			if(versionMala && main.getClass().getClassLoader().getResource(nomFichero)!=null){
				// Eliminar y guardar fichero
				File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_"+nomFichero);
				oldconf.delete();
				fichero.renameTo( oldconf );
				// With replace set to false this only writes because the file was just moved; a
				// file that could not be moved is kept.
				main.saveResource(nomFichero, false);

				// Cargar fichero
				try {
					// Reloads the new file; an IOException is only printed and the method carries
					// on.
					main.si.leerIdioma( main.pdfFile );
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Quitar valores de comprobacion
				main.si.texto.remove("Language.File(Do.Not.Change)");
				main.si.texto.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
        	System.out.println("<<[ "+main.pdfFile.getName()+" ]>> "+"Fichero "+nomFichero+" anticuado, renombrado a " +
        			"/old_"+nomFichero+" y creado fichero actualizado.");
			}
			return;
	}

	

}
