/*
 * Loads the configured language file into a static key-to-message map and sends those messages to
 * command senders. cargarFicheroIdioma must run before getLínea or any mensajear call, or every
 * lookup throws. mensajear resolves a key, wraps it with optional colorized pre and post text,
 * applies substitution pairs and sends each piece separated by a literal \n as its own message.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.A;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.B;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class U_Idiomas {
    /**
     * Shared by all calls. Loading only adds or overwrites entries, so a key from an earlier load
     * stays until a later file replaces it.
     */
    private static HashMap<String, String> líneasFicheroIdioma = new HashMap<String, String>();

    public static void cargarFicheroIdioma() throws IOException {
        // se crean 'spanish.lang' e 'english.lang' automáticamente si no existen en la carpeta del plugin
        if (!new File(A.plugin.getDataFolder() + "/spanish.lang").exists())
            A.plugin.saveResource("spanish.lang", false);
        if (!new File(A.plugin.getDataFolder() + "/english.lang").exists())
            A.plugin.saveResource("english.lang", false);

        // se cargan al programa todas las líneas (mensajes) del fichero de idioma configurado
        File fIdioma = new File(A.plugin.getDataFolder(), A.FC.getString("Language") + ".lang");
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fIdioma), "UTF8"));

            String línea = null;
            int numLínea = 0;
            while ((línea = br.readLine()) != null) {
                // A limit of 2 splits on the first === only, so key===a===b stores key with the
                // value a===b. Then & becomes § for Minecraft color codes.
                String[] array = línea.split("===", 2);
                numLínea++;

                if (array.length == 2)
                    líneasFicheroIdioma.put(array[0], array[1].replaceAll("&", "§"));
                else if (!array[0].startsWith("#") && !array[0].isEmpty())
                    Bukkit.getLogger().log(Level.SEVERE, "<<[ " + A.plugin.getDescription().getName() + " ]>> " + "Line '" + numLínea + "' in your '" + fIdioma.getName() + "' lang file is invalid!");
            }
        }

        finally {
            if (br != null) {
                //close resources
                br.close();
            }
        }
    }

    public static String getLínea(String idMensaje) {
        // An unknown key throws IllegalArgumentException instead of returning null, so a missing
        // line in the language file surfaces at the first message that needs it.
        if (líneasFicheroIdioma.containsKey(idMensaje))
            return líneasFicheroIdioma.get(idMensaje);
        else
            throw new IllegalArgumentException("Error: non-existent line identifier '" + idMensaje + "' in your " + A.FC.getString("Language") + ".lang language file.");
    }

    public static void mensajear(CommandSender cs, String idMensaje) {
        mensajear(cs, "", idMensaje, "", null);
    }

    public static void mensajear(CommandSender cs, String idMensaje, String[] sustituciones) {
        mensajear(cs, "", idMensaje, "", sustituciones);
    }

    public static void mensajear(CommandSender cs, String preTexto, String idMensaje, String posTexto) {
        mensajear(cs, preTexto, idMensaje, posTexto, null);
    }

    public static void mensajear(CommandSender cs, String preTexto, String idMensaje, String posTexto, String[] sustituciones) {
        // se envía cada tramo separado por un '\n' literal como un mensaje aparte
        String línea = reemplazarCadenasEnCadena(B.colorizarString(preTexto) + getLínea(idMensaje) + B.colorizarString(posTexto), sustituciones);
        // The regex matches a backslash followed by n as typed in the lang file, not a newline
        // character, so Hi\nThere is sent as two messages.
        String[] mensajes = línea.split("\\\\n");

        for (int i = 0; i < mensajes.length; i++)
            cs.sendMessage(mensajes[i]);
    }

    public static String reemplazarCadenasEnCadena(String cadena, String[] sustituciones) {
        // sustituciones holds pattern and replacement pairs. An odd-length array is ignored
        // entirely, and the text comes back unchanged.
        if (cadena == null || cadena.isEmpty() || sustituciones == null || !(sustituciones.length % 2 == 0))
            return cadena;

        for (int i = 0; i < sustituciones.length; i += 2)
            cadena = cadena.replaceAll(sustituciones[i], sustituciones[i + 1]);

        return cadena;
    }
}
