/*
 * Three constants with a lookup that upper-cases its argument and returns the matching constant,
 * so "regeneration" gives REGENERATION; unmatched text returns null rather than throwing.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum HabilidadInvasor {
	DAMAGE_RESISTANCE, FIRE_RESISTANCE, REGENERATION;
	
	public static HabilidadInvasor getByNombre(String nHabilidadInvasor) {
		switch (nHabilidadInvasor.toUpperCase()) {
		case "DAMAGE_RESISTANCE":
			return HabilidadInvasor.DAMAGE_RESISTANCE;
		case "FIRE_RESISTANCE":
			return HabilidadInvasor.FIRE_RESISTANCE;
		case "REGENERATION":
			return HabilidadInvasor.REGENERATION;
		default:
			return null;
		}	
	}
}
