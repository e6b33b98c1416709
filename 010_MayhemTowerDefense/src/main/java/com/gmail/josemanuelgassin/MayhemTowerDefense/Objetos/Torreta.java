/*
 * Holds a placed tower's name, level, configuration path and base location; name and base are set
 * only by the constructor, while level and path can be changed afterwards.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos;

import org.bukkit.Location;

public class Torreta {
    private String nombre;
    private int nivel;
    private String rutaConfig;
    private Location lBase;

    /**
     * Contructor
     *
     * @param nombre
     * @param nivel
     * @param rutaConfig
     * @param baseTorre
     */
    public Torreta(String nombre, int nivel, String rutaConfig, Location baseTorre) {
        this.nombre = nombre;
        this.nivel = nivel;
        this.rutaConfig = rutaConfig;
        this.lBase = baseTorre;
    }

    // GETTERS
    public String getNombreTorreta() {
        return nombre;
    }

    public int getNivelTorreta() {
        return nivel;
    }

    public String getRutaConfig() {
        return rutaConfig;
    }

    public Location getBaseTorre() {
        return lBase;
    }

    // SETTERS
    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public void setRutaConfig(String rutaConfig) {
        this.rutaConfig = rutaConfig;
    }

    // To string
    @Override
    public String toString() {
        // Joins the fields with no separator, so a tower named Arrow at level 2 gives Arrow2
        // followed by the path and the base text; a null base throws here.
        return nombre + nivel + rutaConfig + lBase.toString();
    }
}
