/*
 * Loads the language file named by the Language config key from the data folder into the
 * entradas_idioma map, first writing the bundled english.lang and spanish.lang there if they are
 * absent. Each line is split at its first '=' into key and value, and a later duplicate of a key
 * overwrites the earlier one.
 */
package com.gmail.josemanuelgassin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginDescriptionFile;

public class SelectorIdiomas {
	TheArcher main;

	public SelectorIdiomas(TheArcher instance) {
		this.main = instance;
	}

	/**
	 * Entries are put without clearing the map, so after a reload any key missing from the new
	 * file keeps its old value.
	 */
	public final Map<String, String> entradas_idioma = new HashMap<String, String>();

	@SuppressWarnings("resource")
	public void leerFichero(PluginDescriptionFile pdfFile) throws IOException {
		BufferedReader bufreader = null;
		File english_lang_check = new File("plugins/" + pdfFile.getName() + "/"
				+ "english.lang");
		if (english_lang_check.exists() != true)
			main.saveResource("english.lang", false);
		File spanish_lang_check = new File("plugins/" + pdfFile.getName() + "/"
				+ "spanish.lang");
		if (spanish_lang_check.exists() != true)
			main.saveResource("spanish.lang", false);

		File idioma = new File(main.getDataFolder(), main.getConfig()
				.getString("Language"));
		try {
			bufreader = new BufferedReader(new FileReader(idioma));
			String linea = null;
			while ((linea = bufreader.readLine()) != null) {
				// Limit 2 lets a value contain '='. Lines without an '=' are skipped.
				String[] split = linea.split("=", 2);
				if (split.length < 2)
					continue;
				entradas_idioma.put(split[0], split[1]);
			}
		} finally {
			if (bufreader != null)
				bufreader.close();
		}
	}
}
