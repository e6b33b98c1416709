/*
 * Lists the weather kinds a command can ask for, resolving case-insensitive aliases to a constant
 * and giving each one a display label.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores;

public enum TipoClima {
    SUN_SUNNY, STORM_STORMY, THUNDER, THUNDERSTORM;

    public static TipoClima getByNombre(String nombre) {
        // SUN, SUNNY and SUN_SUNNY all map to SUN_SUNNY, while THUNDER and THUNDERSTORM stay
        // separate constants; any other text yields null.
        switch (nombre.toUpperCase()) {
            case "SUN":
            case "SUNNY":
            case "SUN_SUNNY": return SUN_SUNNY;
            case "STORM":
            case "STORMY":
            case "STORM_STORMY": return STORM_STORMY;
            case "THUNDER": return THUNDER;
            case "THUNDERSTORM": return THUNDERSTORM;
        }

        return null;
    }

    @Override
    public String toString() {
        switch (this) {
            case SUN_SUNNY: return "Sun / Sunny";
            case STORM_STORMY: return "Storm / Stormy";
            case THUNDER: return "Thunder";
            case THUNDERSTORM: return "ThunderStorm";
            default: throw new IllegalArgumentException("Error: invalid enum for 'TipoClima'");
        }
    }
}
