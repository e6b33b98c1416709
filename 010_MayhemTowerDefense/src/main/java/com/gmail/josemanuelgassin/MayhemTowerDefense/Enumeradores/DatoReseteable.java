/*
 * Two constants and a case-insensitive name lookup, where the text WAVES selects OLEADAS and any
 * unknown text yields null.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum DatoReseteable {
	OLEADAS, WAYPOINTS;
	
	public static DatoReseteable getByNombre(String nombreDatoReseteable) {
		switch (nombreDatoReseteable.toUpperCase()) {
		case "WAYPOINTS":
			return DatoReseteable.WAYPOINTS;
		case "WAVES":
			return DatoReseteable.OLEADAS;
		default:
			return null;
		}
	}
}
