/*
 * Tracks string-keyed cooldowns in shared static state: a list of keys in cooldown, remaining
 * seconds for complex ones, and a fresh token for each complex start. iniciarEnfriamiento
 * schedules an end task after SEGUNDOS*20 ticks and, for complex cooldowns, one task per second
 * that updates the remaining time. Scheduled tasks compare their token with the current one, so
 * restarting the same key keeps older tasks from touching the newer countdown.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

public class U_Enfriamientos {
    private static HashMap<String, Integer> enfriamientoRestante = new HashMap<String, Integer>();
    private static List<String> enEnfriamiento = new ArrayList<String>();
    private static HashMap<String, Object> tokenComplejo = new HashMap<String, Object>();

    /**
     * Inicia un nuevo enfriamiento.
     *
     * @param CLAVE
     * @param SEGUNDOS
     * @param COMPLEJO
     */
    public static void iniciarEnfriamiento(String CLAVE, int SEGUNDOS, boolean COMPLEJO) {
        final Object token = new Object();
        // The list keeps duplicates: starting a key twice adds two entries, and each removal drops
        // one, so the key stays in cooldown until both are removed.
        enEnfriamiento.add(CLAVE);
        if (COMPLEJO) {
            tokenComplejo.put(CLAVE, token);
            enfriamientoRestante.put(CLAVE, SEGUNDOS);
            // With SEGUNDOS of 3, tasks run at 20, 40 and 60 ticks and store 2, then 1, then
            // remove the entry.
            for (int i = 1; i < SEGUNDOS + 1; i++) {
                procesarSegundoDeEnfriamientoComplejo(CLAVE, i, SEGUNDOS);
            }
        }
        // Programamos el terminar el enfriamiento
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only the start that still owns the token does the full cleanup; otherwise only
                // this start's list entry is removed.
                if (tokenComplejo.get(CLAVE) == token) {
                    terminarEnfriamiento(CLAVE);
                } else {
                    enEnfriamiento.remove(CLAVE);
                }

            }
        }.runTaskLater(A.plugin, SEGUNDOS * 20);
    }

    /**
     * Comprueba si una clave esta en enfriamiento.
     *
     * @param CLAVE
     * @return
     */
    public static boolean estaEnEnfriamiento(String CLAVE) {
        return enEnfriamiento.contains(CLAVE);
    }

    /**
     * Formaliza el término del enfriamiento.
     *
     * @param CLAVE
     */
    public static void terminarEnfriamiento(String CLAVE) {
        if (estaEnEnfriamiento(CLAVE)) {
            enEnfriamiento.remove(CLAVE);
        }
        if (enfriamientoRestante.containsKey(CLAVE)) {
            enfriamientoRestante.remove(CLAVE);
        }
        tokenComplejo.remove(CLAVE);
    }

    private static void procesarSegundoDeEnfriamientoComplejo(final String CLAVE, final int SEGUNDOS_ESPERADOS, final int SEGUNDOS_TOTALES) {
        // Programamos la tarea para dentro de X segundos.
        final Object token = tokenComplejo.get(CLAVE);
        new BukkitRunnable() {
            @Override
            public void run() {
                if (token == tokenComplejo.get(CLAVE) && enfriamientoRestante.containsKey(CLAVE)) {
                    int tiempoRestante = SEGUNDOS_TOTALES - SEGUNDOS_ESPERADOS;
                    if (tiempoRestante > 0) {
                        enfriamientoRestante.put(CLAVE, tiempoRestante);
                    } else {
                        enfriamientoRestante.remove(CLAVE);
                    }
                }
            }
        }.runTaskLater(A.plugin, SEGUNDOS_ESPERADOS * 20);
    }

    /**
     * Obtiene el tiempo restante de espera para la clave seleccionada.
     *
     * @param CLAVE
     * @return
     */
    public static int getTiempoRestanteEsperaCompleja(String CLAVE) {
        // A result of -1 means there is no countdown: a simple cooldown, an expired one, or an
        // unknown key.
        return enfriamientoRestante.containsKey(CLAVE)?enfriamientoRestante.get(CLAVE):-1;
    }
}
