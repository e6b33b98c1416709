/*
 * Loads the configured language file into líneas as key=value text. leerIdioma first writes the
 * bundled spanish.lang and english.lang to the data folder if they are missing, then reads the
 * file named by the Language setting as UTF-8.
 */
package com.gmail.josemanuelgassin.PortalGun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.bukkit.plugin.PluginDescriptionFile;

class Util_SelectorIdiomas {

	_PortalGun main;

	Util_SelectorIdiomas(_PortalGun instance) {
		main = instance;
	}

	HashMap<String, String> líneas = new HashMap<>();

	void leerIdioma(PluginDescriptionFile pdfFile) throws IOException {
		if (!new File(main.getDataFolder() + "/spanish.lang").exists()) {
			main.saveResource("spanish.lang", false);
		}
		if (!new File(main.getDataFolder() + "/english.lang").exists()) {
			main.saveResource("english.lang", false);
		}
		// A Language value of english opens english.lang; if the named file is missing, leerIdioma
		// throws.
		File idioma = new File(main.getDataFolder(), main.getConfig().getString("Language") + ".lang");
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new InputStreamReader(new FileInputStream(idioma), StandardCharsets.UTF_8));
			String linea = null;
			while ((linea = bufreader.readLine()) != null) {
				// Limit 2 splits only at the first '=', so a=b=c gives key a and value b=c.
				String split[] = linea.split("=", 2);
				// Lines without a key=value pair are skipped
				if (split.length < 2) continue;
				// Every & becomes §, so &aHola is stored as §aHola; a repeated key keeps its last
				// value.
				líneas.put(split[0], split[1].replaceAll("&", "§"));
			}
		} finally {
			if (bufreader != null) bufreader.close();
		}
	}
}
