/*
 * Holds one map's game state: the playing player's name, coins, lives, wave number, invaders left,
 * a counter and the world name, each read and written through a plain getter and setter pair with
 * no checks.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

class Objeto_Mapa {

	/**
	 * Route code turns this name back into a Player with Bukkit.getPlayer, so it has to match the
	 * player's current name.
	 */
	String nombreJugador;
	int monedas;
	int vidas;
	int oleada;
	/**
	 * Set to the wave size when a wave starts and lowered by one each time an invader reaches the
	 * end of its route.
	 */
	int invasoresRestantes;
	int contador;
	String nombreMundo;

	//CONSTRUCTOR
	Objeto_Mapa(String nombreJugador, int monedas, int vidas, int oleada, int invasoresRestantes, int contador, String nombreMundo) {
		this.nombreJugador = nombreJugador;
		this.monedas = monedas;
		this.vidas = vidas;
		this.oleada = oleada;
		this.invasoresRestantes = invasoresRestantes;
		this.contador = contador;
		this.nombreMundo = nombreMundo;
	}

	//GETTER's
	String obtenerNombreJugador() {
		return nombreJugador;
	}

	int obtenerMonedas() {
		return monedas;
	}

	int obtenerVidas() {
		return vidas;
	}

	int obtenerOleada() {
		return oleada;
	}

	int obtenerInvasoresRestantes() {
		return invasoresRestantes;
	}

	int obtenerContador() {
		return contador;
	}

	String obtenerNombreMundo() {
		return nombreMundo;
	}

	//SETTER's
	void guardarNombreJugador(String nombreJugador) {
		this.nombreJugador = nombreJugador;
	}

	void guardarMonedas(int monedas) {
		this.monedas = monedas;
	}

	void guardarVidas(int vidas) {
		this.vidas = vidas;
	}

	void guardarOleada(int oleada) {
		this.oleada = oleada;
	}
	
	void guardarInvasoresRestantes(int invasoresRestantes) {
		this.invasoresRestantes = invasoresRestantes;
	}

	void guardarContador(int contador) {
		this.contador = contador;
	}

	void guardarNombreMundo(String nombreMundo) {
		this.nombreMundo = nombreMundo;
	}
}
