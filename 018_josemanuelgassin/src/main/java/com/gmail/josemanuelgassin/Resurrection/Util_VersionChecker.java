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
				conf.renameTo( oldconf );
				// The delete runs even if the rename failed, so the saves below never find an
				// existing file to keep.
				conf.delete();
				main.getConfig().options().copyDefaults(true);
				// saveDefaultConfig writes the bundled file only when none exists, which is why
				// the file is removed first.
				main.saveDefaultConfig();
								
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
		File fichero = new File("plugins/"+main.pdfFile.getName()+"/"+nomFichero);

		// Comprobar versiones
			if(!main.pdfFile.getVersion().equals(version) || !fichero.exists()){	// Si la versión es distinta o el fichero no existe
				versionMala = true;
			}
		
		
			// Guardar fichero correcto
			if(versionMala){
				// Eliminar y guardar fichero
				File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_"+nomFichero);
				fichero.renameTo( oldconf );
				fichero.delete();
				// With replace set to false this only writes because the file was just moved or
				// deleted.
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
