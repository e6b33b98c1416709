package com.gmail.josemanuelgassin.ServerLaws;

import java.io.File;
import java.io.IOException;

/**
 * Moves config.yml or the language file to an old_ name and writes a fresh copy from the jar. This
 * happens when its stored version differs from the plugin version or the file is missing.
 */
class VersionChecker{

    ServerLaws main;
    VersionChecker(ServerLaws instance){
        main = instance;
    }

    void configVersionChecker(){
        //coger version fichero
        String version = main.getConfig().getString("Version");

        boolean versionMala = false;

        File conf = new File("plugins/"+main.pdfFile.getName()+"/config.yml");

        //comprobar version
        if(!(main.pdfFile.getVersion().equals(version))||(conf.exists()==false))versionMala=true;
		   

	//si la version es mala O no existe el fichero, cambiarle el nombre al fichero antiguo y crear uno nuevo
	if(versionMala == true){
            //nombre anterior fichero
            File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_config.yml");
              
            //cambiar nombre
            oldconf.delete();
            conf.renameTo(oldconf);
            //borrar viejo
            conf.delete();
            //crear uno nuevo
            main.getConfig().options().copyDefaults(true);
            // saveDefaultConfig only writes when config.yml is absent, which is why the old file
            // is renamed first.
            main.saveDefaultConfig();
            //leer el nuevo fichero
            main.reloadConfig();
            //imprimir cambio
			    System.out.println("<<[ "+main.pdfFile.getName()+" ]>> Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.");
		}
		
	}
	
    /**
     * Reads the version and file name from main.si.texto, so leerIdioma must already have filled
     * it.
     */
    void langVersionChecker(){
        
        //coger version fichero
        String version = main.si.texto.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
        boolean versionMala = false;
        
        //coger nombre del fichero
        String nomFichero = main.si.texto.get("Language.File(Do.Not.Change)");
        //sin esa línea (fichero antiguo), el nombre sale de Language
        if(nomFichero == null) nomFichero = main.getConfig().getString("Language")+".lang";
        
        //crear un objeto fichero para poder trabajar con el
        File fichero = new File("plugins/"+main.pdfFile.getName()+"/"+nomFichero);
        
        //comprobar version
        if(!(main.pdfFile.getVersion().equals(version))||fichero.exists()==false)versionMala=true;
             
        
        //si la version es mala O no existe el fichero, cambiarle el nombre al fichero antiguo, crear uno nuevo y leer este
        //solo se reemplaza un fichero que esté en el jar
        if(versionMala && main.getClass().getClassLoader().getResource(nomFichero) != null){
            
            //nombre anterior fichero
            File oldconf = new File("plugins/"+main.pdfFile.getName()+"/old_"+nomFichero);
              
            //cambiar nombre
            oldconf.delete();
            fichero.renameTo(oldconf);
            
            //crear uno nuevo
            main.saveResource(nomFichero, false);
            
            // Re-reading overwrites matching keys in texto. Keys present only in the old file stay
            // in the map, because texto is not cleared.
            try{
                main.si.leerIdioma(main.pdfFile);
                
            }catch (IOException exception){
                // A read failure is only printed, and texto keeps whatever it already held.
                exception.printStackTrace();
            }
            //borrar nombre
            main.si.texto.remove("Language.File(Do.Not.Change)");
            //borrar version
            main.si.texto.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
            
            //imprimir cambio
			System.out.println("<<[ "+main.pdfFile.getName()+" ]>> Fichero "+nomFichero+" anticuado, renombrado a "+"/old_"+nomFichero+" y creado fichero actualizado.");
        }      
    }	
	
}
