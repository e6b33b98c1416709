/*
 * Declares seven plain constants, with no fields or methods, used only by identity.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum TipoIconoMTD {
	LEVEAR_TORRE, UPGRADEAR_TORRE, TORRE_DE_CONFIG, TORRE_MAX_NIVEL_ALCANZADO, TORRE_NO_TIENE_MAS_UPGRADES, VENDER_TORRE, SEPARADOR_GUI_TORRE
}
