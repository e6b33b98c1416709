/*
 * Holds one placed tower: its config name, level, a config path and its base Location, with plain
 * getters and setters. The menu code joins name and level into "Custom_Towers.<name>.Level_<n>."
 * to read the tower's GUI item and cost.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import org.bukkit.Location;

class Objeto_Torreta {

	String nombreTorreta;
	int nivelTorreta;
	String rutaConfig;
	/**
	 * The Location is kept as given, so later changes to the caller's object show up here.
	 */
	Location baseTorre;

	//CONSTRUCTOR
	Objeto_Torreta(String nombreTorreta, int nivelTorreta, String rutaConfig, Location baseTorre) {
		this.nombreTorreta = nombreTorreta;
		this.nivelTorreta = nivelTorreta;
		this.rutaConfig = rutaConfig;
		this.baseTorre = baseTorre;
	}

	//GETTER's
	String obtenerNombreTorreta() {
		return nombreTorreta;
	}

	int obtenerNivelTorreta() {
		return nivelTorreta;
	}

	String obtenerRutaConfig() {
		return rutaConfig;
	}

	Location obtenerBaseTorre() {
		return baseTorre;
	}

	//SETTER's
	void guardarNombreTorreta(String nombreTorreta) {
		this.nombreTorreta = nombreTorreta;
	}

	void guardarNivelTorreta(int nivelTorreta) {
		this.nivelTorreta = nivelTorreta;
	}

	void guardarRutaConfig(String rutaConfig) {
		this.rutaConfig = rutaConfig;
	}

	void guardarBaseTorre(Location baseTorre) {
		this.baseTorre = baseTorre;
	}
}
