/*
 * Converts between clock times and Minecraft ticks, where tick 0 is 6:00 and each hour is 1000
 * ticks, so one minute is 1000/60 ticks, truncated. The parsers expect text in the form h:mm AM or
 * HH:mm. The formatters subtract 24 hours at most once.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils;

public class U_Tiempo {
    public static long parsear12HATicks(String s12H) {
        String[] a12H_AMPM = s12H.split(" ");
        String[] a12H = a12H_AMPM[0].split(":");
        String sistemaHorario = s12H.split(" ")[1];
        long horas = Long.parseLong(a12H[0]);
        long minutos = Long.parseLong(a12H[1]);
        long horasMC = (horas * 1000);
        long minutosMC = ((minutos * 1000) / 60);

        // For AM, 6:30 AM gives 6000-6000+500=500, 12:00 AM gives 18000 and 3:00 AM gives
        // 3000+18000=21000. For PM, 12:00 PM gives 6000 and 1:00 PM gives 7000.
        if (sistemaHorario.equalsIgnoreCase("AM")) {
            if (horas == 12)
                horasMC += 6000;
            else if (horas >= 6)
                horasMC -= 6000;
            else
                horasMC += 18000;
        } else {
            if (horas == 12)
                horasMC -= 6000;
            else
                horasMC += 6000;
        }

        return horasMC + minutosMC;
    }

    public static long parsear24HATicks(String s24H) {
        String[] a24H = s24H.split(":");
        long horas = Long.parseLong(a24H[0]);
        long minutos = Long.parseLong(a24H[1]);
        // Hours before 6 move to the end of the cycle: 00:30 gives (0+18)*1000+500=18500, and
        // 13:00 gives 7000.
        long horasMC = (horas >= 6 ? horas -= 6 : (horas += 12+6)) * 1000;
        long minutosMC = ((minutos * 1000) / 60);
        return horasMC + minutosMC;
    }

    public static String parsearTicksA12H(long horaMC) {
        long horas = (horaMC / 1000) + 6;
        String sMinutos = String.valueOf((horaMC % 1000) * 60 / 1000);
        String sistemaHorario = "AM";

        if (horas >= 24) {
            horas -= 24;
        } else if (horas >= 12) {
            horas -= 12;
            sistemaHorario = "PM";
        }

        // Hour 0 prints as 12 and single-digit minutes get a leading zero, so 18500 reads 12:30
        // AM.
        return (horas  == 0 ? 12 : horas) + ":" + (sMinutos.length() < 2 ? "0" + sMinutos : sMinutos) + " " + sistemaHorario;
    }

    public static String parsearTicksA24H(long horaMC) {
        long horas = (horaMC / 1000) + 6;
        String sMinutos = String.valueOf((horaMC % 1000) * 60 / 1000);

        if (horas >= 24) horas -= 24;
        String sHoras = String.valueOf(horas);

        return (sHoras.length() < 2 ? "0" + sHoras : sHoras) + ":" + (sMinutos.length() < 2 ? "0" + sMinutos : sMinutos);
    }

    public static String getHoraFormateadaDeTicks(long ticks, String formato) {
        return formato.replaceAll("%ticks", String.valueOf(ticks)).replaceAll("%12H", parsearTicksA12H(ticks)).replaceAll("%24H", parsearTicksA24H(ticks));
    }
}
