package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class U_Idiomas {
    private static HashMap<String, String> líneasFicheroIdioma = new HashMap<>();

    /**
     * Carga el fichero de idioma, recurso necesario para poder leer las todas las lineas cofiguradas para poder mostrar
     * los mensajes todos traducidos.
     *
     * @throws IOException
     */
    public static void cargarFicheroIdioma() throws IOException {
        // Preparación
        if (!new File(A.plugin.getDataFolder() + "/spanish.lang").exists()) {
            A.plugin.saveResource("spanish.lang", false);
        }
        if (!new File(A.plugin.getDataFolder() + "/english.lang").exists()) {
            A.plugin.saveResource("english.lang", false);
        }

        // The Language setting names the file without its extension, e.g. "english" reads
        // english.lang. A.FC must be loaded before this runs.
        File fIdioma = new File(A.plugin.getDataFolder(), A.FC.getString("Language") + ".lang");
        BufferedReader br = null;

        try {
            // Obtenemos el lector del fichero de idioma (UTF8)
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fIdioma), "UTF8"));

            // Leemos el fichero de idioma
            String línea = null;
            while ((línea = br.readLine()) != null) {
                // With limit 2 only the first "===" splits, so "A===b===c" gives key "A" and value
                // "b===c".
                String[] array = línea.split("===", 2);
                // Las líneas sin separador (p. ej. vacías) se ignoran.
                if (array.length < 2) {
                    continue;
                }
                // A later duplicate key overwrites an earlier one. The map is never cleared, so a
                // reload keeps keys that the new file lacks.
                líneasFicheroIdioma.put(array[0], array[1].replaceAll("&", "§"));
            }
        } finally {
            // Cerramos el fichero.
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Retorna la línea espesificada desde la clave.
     *
     * @param identificador
     * @return
     */
    public static String getLínea(String identificador) {
        // A missing key gives an empty string, so callers that replace placeholders get an empty
        // message rather than null.
        return líneasFicheroIdioma.containsKey(identificador) ? líneasFicheroIdioma.get(identificador) : "";

    }
}
