/*
 * Checks whether config.yml and the active language file match the running plugin version, and
 * when either is stale or missing, moves it to an "old_" copy and writes the bundled default in
 * its place. configVersionChecker reads the stored version from main.FC. langVersionChecker reads
 * both the version and the file name from u_SelectorIdiomas.líneas, so leerIdioma must have filled
 * that map first; afterwards it reloads the config and rereads the language file.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

class Util_ComprobadorVersiones {

    _MayhemTowerDefense main;

    Util_ComprobadorVersiones(_MayhemTowerDefense instance) {
        main = instance;
    }

    void configVersionChecker() {
        String version = main.FC.getString("Version");
        File fichero = new File(main.getDataFolder() + "/config.yml");
        // A missing "Version" key yields null, which never equals the plugin version, so it also
        // triggers replacement.
        if (!(main.versiónPlugin.equals(version)) || (!(fichero.exists()))) {
            File ficheroAntiguo = new File(main.getDataFolder() + "/old_config.yml");
            // Clears any earlier backup so the rename can take its name.
            if (fichero.exists()) {
                ficheroAntiguo.delete();
            }
            fichero.renameTo(ficheroAntiguo);
            fichero.delete();
            main.FC.options().copyDefaults(true);
            // saveDefaultConfig only writes when config.yml is absent, which the rename and delete
            // above ensure.
            main.saveDefaultConfig();
            main.logger.log(Level.WARNING, "<<[ " + main.nombrePlugin + " ]>> "
                    + "Your 'config.yml' is outdated, renamed to 'old_config.yml' and newest version of 'config.yml' created!");
        }
    }

    void langVersionChecker() {
        String version = main.u_SelectorIdiomas.líneas.get("(Do.Not.Change)Plugin.Version(Old.Language.Files.Will.Be.Renamed.To[Old_x.lang])");
        String nomFichero = main.u_SelectorIdiomas.líneas.get("(Do.Not.Change)Language.File");
        File fichero = new File(main.getDataFolder() + "/" + nomFichero);
        // If either key is absent from líneas, the lookup gives null and the check treats the file
        // as outdated.
        if (!(main.versiónPlugin.equals(version)) || (!(fichero.exists()))) {
            File oldConf = new File(main.getDataFolder() + "/old_" + nomFichero);
            if (fichero.exists()) {
                oldConf.delete();
            }
            fichero.renameTo(oldConf);
            fichero.delete();
            // With false, saveResource skips existing files, so the file must already have been
            // moved away.
            main.saveResource(nomFichero, false);
            main.logger.log(Level.WARNING, "<<[ " + main.nombrePlugin + " ]>> "
                    + "Your " + nomFichero + " is outdated, renamed to + /old_" + nomFichero + " and newest version of lang file created!");
            main.reloadConfig();
            try {
                // Rereading updates matching keys in líneas.
                main.u_SelectorIdiomas.leerIdioma(main.pdfFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
