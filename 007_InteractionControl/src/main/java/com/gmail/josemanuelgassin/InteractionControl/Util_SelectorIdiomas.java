package com.gmail.josemanuelgassin.InteractionControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Selector de idiomas de InteractionControl.
 * 
 */
class Util_SelectorIdiomas {

    // VARIABLES GLOBALES
    _InteractionControl main;
    
    
    // CONSTRUCTOR-DEFINICION
    /**
     * Selector de idiomas de InteractionControl.
     * 
     * @param instance
     * 
     */
    Util_SelectorIdiomas(_InteractionControl instance) {
        main = instance;
    }
    
    
    
    
    // -----------------[SELECCION DE IDIOMA]----------------------------
    
    HashMap<String, String> líneas = new HashMap<String, String>();
    /**
     * Lines are merged into líneas without clearing it, so a key removed from the file keeps its
     * earlier value after a reload.
     */
    void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
        // Crear archivos de idiomas si no existen.
        if (!new File(main.getDataFolder() + "/english.lang").exists())
            main.saveResource("english.lang", false);
        // saveResource with false leaves an existing file untouched, so edited language files
        // survive.
        if (!new File(main.getDataFolder() + "/spanish.lang").exists())
            main.saveResource("spanish.lang", false);
        if (!new File(main.getDataFolder() + "/german.lang").exists())
            main.saveResource("german.lang", false);

        // Leer el Idioma Seleccionado
        File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");

        BufferedReader bufreader = null;
        try {
            bufreader = new BufferedReader(new FileReader(idioma));
            String linea = null;

            while ((linea = bufreader.readLine()) != null) {
                // Limit 2 keeps any further '=' in the value. A line without '=' is skipped,
                // so blank lines do not stop the load.
                String[] split = linea.split("=", 2);
                if (split.length < 2)
                    continue;
                // '&' becomes '§', so files can write color codes such as "&c".
                líneas.put(split[0], split[1].replaceAll("&", "§"));
            }
        } finally {
            // The reader is closed even when parsing throws.
            if (bufreader != null)
                bufreader.close();
        }
    }
}
