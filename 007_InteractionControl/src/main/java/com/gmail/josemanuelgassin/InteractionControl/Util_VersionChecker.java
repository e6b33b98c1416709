package com.gmail.josemanuelgassin.InteractionControl;

import java.io.File;
import java.util.logging.Level;

/**
 * Comprobador de versiones de ficheros de configuracion del propio plugin InteractionControl.
 * 
 */
class Util_VersionChecker {

    // VARIABLES GLOBALES
    _InteractionControl main;
    
    
    // CONSTRUCTOR-DEFINICION
    /**
     * Comprobador de versiones de ficheros de configuracion para InteractionControl.
     * 
     * @param instance
     * 
     */
    Util_VersionChecker(_InteractionControl instance) {
        main = instance;
    }
    
    
    
    // Config checker. -----------------------
    void configVersionChecker() {
        // The config's Version must equal the plugin.yml version, or config.yml is replaced.
        String version = main.getConfig().getString("Version");
        boolean versionMala = false;
      
        // Si la versión es vieja.
        File conf = new File(main.getDataFolder() + "/config.yml");
        // A missing config.yml also counts as outdated.
        if (!main.pdfFile.getVersion().equals(version) || !conf.exists() ) {
            versionMala = true;
        }

        if (versionMala) {
            File oldconf = new File(main.getDataFolder() + "/old_config.yml");
            // The old file is moved aside, over any old_config.yml of an earlier upgrade, which is
            // deleted first so the rename does not fail on it.
            oldconf.delete();
            conf.renameTo(oldconf);
            conf.delete();
            main.getConfig().options().copyDefaults(true);
            main.saveDefaultConfig();

            // Mostrar un aviso por consola para que el administrador lo vea.
            main.logger.log(Level.WARNING, new StringBuilder("<<[ ").append(main.pdfFile.getName()).append(" ]>> ").append(
                "Fichero 'config.yml' anticuado, renombrado a 'old_config.yml' y creado fichero actualizado.").toString());

        }
    }
    
    
    
    
    // Lang checker. -----------------------
    void langVersionChecker() {
        // Both keys come from the language file already loaded, so leerIdioma must run before
        // this.
        String version = main.u_SelectorIdiomas.líneas.get("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
        boolean versionMala = false;
        String nomFichero = main.u_SelectorIdiomas.líneas.get("Language.File(Do.Not.Change)");
        
        // Si la versión es vieja.
        File fichero = new File(main.getDataFolder() + "/" + nomFichero);
        // The file name is taken from the language file itself, e.g. "english.lang".
        if (!main.pdfFile.getVersion().equals(version) || !fichero.exists() ) {
            versionMala = true;
        }

        if (versionMala) {
            File oldconf = new File(main.getDataFolder() + "/old_" + nomFichero);
            oldconf.delete();
            fichero.renameTo(oldconf);
            fichero.delete();
            main.saveResource(nomFichero, false);
            // Only these two keys are dropped. The other lines keep the values read from the old
            // file until the next load.
            main.u_SelectorIdiomas.líneas.remove("Language.File(Do.Not.Change)");
            main.u_SelectorIdiomas.líneas.remove("Plugin.Version(Do.Not.Change)(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");

            // Mostrar un aviso por consola para que el administrador lo vea.
            main.logger.log(Level.WARNING, new StringBuilder("<<[ ").append(main.pdfFile.getName()).append(" ]>> ").append(
                "Fichero ").append(nomFichero).append(" anticuado, renombrado a ").append("/old_").append(nomFichero).append(" y creado fichero actualizado.").toString());

        }
    }
    
}
