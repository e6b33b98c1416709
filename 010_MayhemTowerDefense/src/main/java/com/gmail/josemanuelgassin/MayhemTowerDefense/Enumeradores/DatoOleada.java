/*
 * Declares six plain constants with no fields or methods attached.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum DatoOleada {
	NOMBRE_INVASOR, CANTIDAD_INVASORES, PAUSA_ENTRE_SPAWNS, GANANCIA_VIDA, RECOMPENSA_KILL, RECOMPENSA_OLEADA
}
