/*
 * Writes the bundled spanish.lang and english.lang into the data folder if absent, then loads the
 * file named by the config's "Language" value plus ".lang" into líneas, the key-to-text map other
 * classes read messages from.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {

    _MayhemTowerDefense main;

    Util_SelectorIdiomas(_MayhemTowerDefense instance) {
        main = instance;
    }

    /**
     * Never cleared, so a reread overwrites matching keys and keeps the rest.
     */
    HashMap<String, String> líneas = new HashMap<String, String>();

    void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
        if (!(new File(main.getDataFolder() + "/spanish.lang").exists())) {
            main.saveResource("spanish.lang", false);
        }
        if (!(new File(main.getDataFolder() + "/english.lang").exists())) {
            main.saveResource("english.lang", false);
        }
        File idioma = new File(main.getDataFolder(), main.FC.getString("Language") + ".lang");
        BufferedReader bufreader = null;
        try {
            bufreader = new BufferedReader(new FileReader(idioma));
            String linea = null;
            while ((linea = bufreader.readLine()) != null) {
                // Limit 2 keeps later '=' in the value: "A=b=c" gives key "A", value "b=c".
                String[] split = linea.split("=", 2);
                // Las líneas sin "clave=valor" se ignoran
                if (split.length < 2) {
                    continue;
                }
                // "&" becomes "§", the Minecraft colour-code prefix.
                líneas.put(split[0], split[1].replaceAll("&", "§"));
            }
        } finally {
            if (bufreader != null) {
                bufreader.close();
            }
        }
    }

}
