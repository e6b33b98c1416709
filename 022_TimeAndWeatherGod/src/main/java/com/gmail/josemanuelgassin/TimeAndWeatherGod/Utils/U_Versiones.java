package com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.A;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class U_Versiones {
    public static void comprobarVersionConfig() {
        String sVersion = A.FC.getString("Version");
        File fConfig = new File(A.plugin.getDataFolder() + "/config.yml");

        // si la configuración 'Version' del fichero guardado difiere con la versión actual del plugin, se renombra el 'config.yml' existente a 'old_config.yml' y se guarda el 'config.yml' por defecto del plugin
        if (!A.plugin.getDescription().getVersion().equals(sVersion) || !fConfig.exists()) {
            // An old_config.yml left by an earlier upgrade is deleted first, so the rename does not
            // fail on it; saveDefaultConfig writes nothing while config.yml exists.
            File fConfigAntiguo = new File(A.plugin.getDataFolder() + "/old_config.yml");

            // se renombra el fConfig existente a 'old_config.yml'
            fConfigAntiguo.delete();
            fConfig.renameTo(fConfigAntiguo);
            // se borra el 'config.yml' existente
            fConfig.delete();

            A.FC.options().copyDefaults(true);
            A.plugin.saveDefaultConfig();
            Bukkit.getLogger().log(Level.WARNING, "<<[ " + A.plugin.getDescription().getName() + " ]>> " + "Your 'config.yml' is outdated, renamed to 'old_config.yml'. Correct version of 'config.yml' created!");
        }
    }

    public static void comprobarVersionLenguaje() {
        // Read before the existence check, so a loaded file lacking FILE.VERSION throws here
        // instead of being regenerated.
        String version = U_Idiomas.getLínea("FILE.VERSION");
        String nFLang = A.FC.getString("Language") + ".lang";
        File fLang = new File(A.plugin.getDataFolder() + "/" + nFLang);

        // si la versión del fichero de idioma difiere con la del plugin o no existe, se genera de nuevo
        if ((!A.plugin.getDescription().getVersion().equals(version) || !fLang.exists()) && A.plugin.getClass().getClassLoader().getResource(nFLang) != null) {
            // Same order as for config.yml: saveResource with false skips an existing file, so the
            // old one must be gone first.
            File fLangAntiguo = new File(A.plugin.getDataFolder() + "/old_" + nFLang);

            // se renombra el fLang existente a 'old_(NombreDelArchivo).lang'
            fLangAntiguo.delete();
            fLang.renameTo(fLangAntiguo);
            // se borra el fichero de idioma existente
            fLang.delete();

            // se copia el fichero de idioma configurado desde dentro del plugin
            A.plugin.saveResource(fLang.getName(), false);
            Bukkit.getLogger().log(Level.WARNING, "<<[ " + A.plugin.getDescription().getName() + " ]>> " + "Your " + nFLang + " is outdated, renamed to + /old_" + nFLang + ". Correct version of lang file created!");

            // se recarga la configuración y el fichero de idioma
            A.cargarConfig();
            // A failed reload is only printed, and the messages loaded earlier stay in use.
            try {
                U_Idiomas.cargarFicheroIdioma();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
