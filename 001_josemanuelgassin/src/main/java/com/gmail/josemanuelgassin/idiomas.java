package com.gmail.josemanuelgassin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class idiomas {

	/**
	 * Shared by every reader. Each read adds or overwrites keys and never removes them.
	 */
	public static final Map<String, String> entradas_idioma = new HashMap<String, String>();

	public static void readFile(File fichero) throws IOException {
		BufferedReader bufreader = null;
		try {
			bufreader = new BufferedReader(new FileReader(fichero));
			String linea = null;

			while ((linea = bufreader.readLine()) != null) {
				// A limit of 2 splits only at the first '=', so a value may itself contain '='. A
				// line without '=' yields one element and is skipped.
				final String[] split = linea.split("=", 2);
				if (split.length < 2) {
					continue;
				}
				entradas_idioma.put(split[0], split[1]);
			}

		} finally {
			if (bufreader != null) {
				bufreader.close();
			}
		}
	}

}
