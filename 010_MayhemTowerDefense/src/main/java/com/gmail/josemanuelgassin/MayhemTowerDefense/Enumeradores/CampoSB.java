/*
 * Declares five plain constants, with no fields or methods, that other code selects by identity.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum CampoSB {
	OLEADA, INVASORES_RESTANTES, MONEDAS, VIDAS, TEMPORIZADOR
}
