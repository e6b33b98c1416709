/*
 * Classifies a command argument as a tick number, a part-of-day alias or a weather alias, testing
 * in that order and returning null if none fits.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.B;

public enum TipoArgumento {
    TICK, PARTE_DE_DIA, CLIMA;

    public static TipoArgumento getTipoArgumento(String nombre) {
        if (B.esInt(nombre))
            return TICK;

        if (ParteDelDia.getByNombre(nombre) != null)
            return PARTE_DE_DIA;

        if (TipoClima.getByNombre(nombre) != null)
            return CLIMA;

        return null;
    }
}
