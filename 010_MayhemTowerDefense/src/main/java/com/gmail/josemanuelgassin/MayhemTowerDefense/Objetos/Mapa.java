/*
 * Holds one player's running state on a map (coins, lives, wave, remaining invaders, counter,
 * world name) and adds static helpers that work from a map name. cobrarMonedas checks the balance
 * held in A.mapas. It then either warns the player or passes a negative amount to editarBalance,
 * which reads and writes the coin field through M_Generales and refreshes the player's scoreboard.
 * getOleadaMáxima asks EFC which wave numbers exist.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.EFC;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.CampoSB;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoMapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_ScoreBoard;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;

import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Mapa {
    // DATOS MIENTRÁS EL JUGADOR JUEGA EN EL MAPA
    private UUID pd;
    private int monedas;
    private int vidas;
    private int oleada;
    private int invasoresRestantes;
    private int contador;
    private String nMundo;

    // CONSTRUCTOR
    public Mapa(UUID pd, int monedas, int vidas, int oleada, int invasoresRestantes, int contador, String nombreMundo) {
        this.pd = pd;
        this.monedas = monedas;
        this.vidas = vidas;
        this.oleada = oleada;
        this.invasoresRestantes = invasoresRestantes;
        this.contador = contador;
        this.nMundo = nombreMundo;
    }

    // GETTERS
    public UUID getUUIDJugador() {
        return pd;
    }
    public int getMonedas() {
        return monedas;
    }
    public int getVidas() {
        return vidas;
    }
    public int getOleada() {
        return oleada;
    }
    public int getInvasoresRestantes() {
        return invasoresRestantes;
    }
    public int getContador() {
        return contador;
    }
    public String getNombreMundo() {
        return nMundo;
    }

    // SETTERS
    public void setUUIDJugador(UUID pd) {
        this.pd = pd;
    }
    public void setMonedas(int monedas) {
        this.monedas = monedas;
    }
    public void setVidas(int vidas) {
        this.vidas = vidas;
    }
    public void setOleada(int oleada) {
        this.oleada = oleada;
    }
    public void setInvasoresRestantes(int invasoresRestantes) {
        this.invasoresRestantes = invasoresRestantes;
    }
    public void setContador(int contador) {
        this.contador = contador;
    }
    public void setNombreMundo(String nombreMundo) {
        this.nMundo = nombreMundo;
    }

    /**
     * Comprueba que haya las monedas necesarias para el evento propuesto y, si las hay, las resta, si no las hay, notifica de ello al jugador.
     *
     * @param nMapa
     * @param p
     * @param costeMonedas
     * @return
     */
    public static boolean cobrarMonedas(String nMapa, Player p, int costeMonedas) {
        // The check reads the Mapa object stored in A.mapas, while the deduction below goes
        // through M_Generales.
        int monedasActuales = A.mapas.get(nMapa).getMonedas();

        // A cost equal to the balance is accepted: with 50 coins, a cost of 50 is charged and
        // leaves 0, while a cost of 60 is refused.
        if (monedasActuales < costeMonedas) {
            // El jugador no tiene monedas suficientes
            p.playSound(p.getLocation(), Sound.BAT_DEATH, 10, 0);
            // Refusal changes nothing; it fills the %coins and %cost placeholders of the language
            // line with the current balance and the cost.
            p.sendMessage(A.tag + U_Idiomas.getLínea("BALANCE.INSUFFICIENT_COINS").replaceAll("%coins", monedasActuales + "").replaceAll("%cost", costeMonedas + ""));
            return false;
        } else {
            // Restamos los costes al balance
            editarBalance(nMapa, p, -costeMonedas);
            return true;
        }
    }

    /**
     * Retorna el número máximo que alcanza la última oleada para el mapa seleccionado.
     *
     * @param nMapa
     * @return
     */
    public static int getOleadaMáxima(String nMapa) {
        // Probes wave numbers upward from 1 and stops at the first missing one: if waves 1 to 5
        // exist and 6 does not, it returns 5; if wave 1 is missing, it returns 0. Waves after a
        // gap are not counted.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (!EFC.existeOleada(nMapa, i)) {
                return i - 1;
            }
        }
        return 0;
    }

    public static void editarBalance(String nMapa, Player p, int monedasEditar) {
        // The stored value is cast to int and the signed amount is added, so 100 with -30 stores
        // 70 and 100 with 25 stores 125. The scoreboard coin field is refreshed only after the
        // write.
        int monedasActuales = (int) M_Generales.getDatoMapa(nMapa, DatoMapa.MONEDAS);
        M_Generales.editarDatosMapa(nMapa, DatoMapa.MONEDAS, monedasEditar + monedasActuales);
        M_ScoreBoard.actualizarScoreBoard(p, nMapa, CampoSB.MONEDAS);
    }
}
