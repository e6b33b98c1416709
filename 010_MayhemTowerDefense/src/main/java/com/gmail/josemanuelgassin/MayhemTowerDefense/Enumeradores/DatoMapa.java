/*
 * Declares seven plain constants with no fields or methods attached.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum DatoMapa {
	NOMBRE_JUGADOR, JUGADOR, MONEDAS, VIDAS, OLEADA, INVASORES_RESTANTES, CONTADOR
}
