/*
 * Seven constants with a case-insensitive lookup matching their names; unlike valueOf, an unknown
 * name such as "fire" returns null instead of throwing, so callers must test the result.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum HabilidadTorreta {
	ARCANE, EXPLOSION, MULTISHOT, NAPALM, POISON, SILVER_MARK, SLOW;
	
	public static HabilidadTorreta getByNombre(String nHabilidadTorreta) {
		switch (nHabilidadTorreta.toUpperCase()) {
		case "POISON":
			return POISON;
		case "SLOW": 
			return SLOW;
		case "NAPALM":
			return NAPALM;
		case "ARCANE":
			return ARCANE;
		case "SILVER_MARK":
			return SILVER_MARK;
		case "EXPLOSION":
			return EXPLOSION;
		case "MULTISHOT":
			return MULTISHOT;
		default:
			return null;
		}
	}
}
