/*
 * Names eight fixed parts of the Minecraft day by their world-time tick, and maps between them and
 * user-typed aliases, exact tick values, configured tick overrides and display labels. Lookups by
 * name or tick return null when nothing matches, so callers must check the result before using it.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.A;

public enum ParteDelDia {
    /**
     * Each constant carries its default tick, and its name joins the aliases that getByNombre
     * accepts for it. For example, NOON and MIDDAY both give MIDDAY_NOON at 6000.
     */
    DAY_DAYSTART(0), MORNING(1000), MIDDAY_NOON(6000), AFTERNOON(9000), SUNSET_DUSK_SUNDOWN_NIGHTFALL(12000), NIGHT_NIGHTSTART(14000), MIDNIGHT(18000), SUNRISE_DAWN(23000);

    private int ticks;

    /**
     * Takes a long but stores an int; every declared value is below 24000, so the cast loses
     * nothing.
     */
    private ParteDelDia(long ticks) {
        this.ticks = (int) ticks;
    }

    public int getTicks() {
        return this.ticks;
    }

    public static ParteDelDia getByNombre(String nombre) {
        // Matching is case-insensitive through toUpperCase, so 'noon' and 'Noon' both match. A
        // null name throws NullPointerException from the string switch, and an unknown name falls
        // through to null.
        switch (nombre.toUpperCase()) {
            case "DAY":
            case "DAYSTART": return DAY_DAYSTART;
            case "MORNING": return MORNING;
            case "MIDDAY":
            case "NOON": return MIDDAY_NOON;
            case "AFTERNOON": return AFTERNOON;
            case "SUNSET":
            case "DUSK":
            case "SUNDOWN":
            case "NIGHTFALL": return SUNSET_DUSK_SUNDOWN_NIGHTFALL;
            case "NIGHT":
            case "NIGHTSTART": return NIGHT_NIGHTSTART;
            case "MIDNIGHT": return MIDNIGHT;
            case "SUNRISE":
            case "DAWN": return SUNRISE_DAWN;
        }

        return null;
    }

    /**
     * Reads the tick configured for the given part under its Parts_of_the_Day key, which lets the
     * config replace the built-in tick. A null argument throws NullPointerException in the enum
     * switch.
     */
    public static long getTicksByParteDelDiaCustomEnConfig(ParteDelDia parteDelDia) {
        switch (parteDelDia) {
            case DAY_DAYSTART: return A.FC.getLong("Parts_of_the_Day.Day_DayStart");
            case MORNING: return A.FC.getLong("Parts_of_the_Day.Morning");
            case MIDDAY_NOON: return A.FC.getLong("Parts_of_the_Day.Midday_Noon");
            case AFTERNOON: return A.FC.getLong("Parts_of_the_Day.Afternoon");
            case SUNSET_DUSK_SUNDOWN_NIGHTFALL: return A.FC.getLong("Parts_of_the_Day.Sunset_Dusk_Sundown_Nightfall");
            case NIGHT_NIGHTSTART: return A.FC.getLong("Parts_of_the_Day.Night_NightStart");
            case MIDNIGHT: return A.FC.getLong("Parts_of_the_Day.Midnight");
            case SUNRISE_DAWN: return A.FC.getLong("Parts_of_the_Day.Sunrise_Dawn");
            default: throw new IllegalArgumentException("Error: invalid enum for 'ParteDelDia'");
        }
    }

    public static ParteDelDia getParteDelDiaByTicks(long ticks) {
        // Only exact default ticks match, compared as their decimal string: 1000 gives MORNING,
        // but 1500 or 24000 return null.
        switch (String.valueOf(ticks)) {
            case "0": return DAY_DAYSTART;
            case "1000": return MORNING;
            case "6000": return MIDDAY_NOON;
            case "9000": return AFTERNOON;
            case "12000": return SUNSET_DUSK_SUNDOWN_NIGHTFALL;
            case "14000": return NIGHT_NIGHTSTART;
            case "18000": return MIDNIGHT;
            case "23000": return SUNRISE_DAWN;
        }

        return null;
    }

    @Override
    public String toString() {
        switch (this) {
            case DAY_DAYSTART: return "Day / DayStart";
            case MORNING: return "Morning";
            case MIDDAY_NOON: return "Midday / Noon";
            case AFTERNOON: return "Afternoon";
            case SUNSET_DUSK_SUNDOWN_NIGHTFALL: return "Sunset / Disk/ Sundown / Nightfall";
            case NIGHT_NIGHTSTART: return "Night / NightStart";
            case MIDNIGHT: return "Midnight";
            case SUNRISE_DAWN: return "Sunrise / Dawn";
            default: throw new IllegalArgumentException("Error: invalid enum for 'ParteDelDia'");
        }
    }
}
