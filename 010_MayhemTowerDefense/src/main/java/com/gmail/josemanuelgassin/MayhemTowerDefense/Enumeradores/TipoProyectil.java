/*
 * Enumerates projectile kinds, reads them from text without regard to case, and maps every kind
 * except AOE to a Bukkit EntityType.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

import org.bukkit.entity.EntityType;

public enum TipoProyectil {
	AOE, ARROW, EGG, ENDER_PEARL, FISHING_HOOK, LARGE_FIREBALL, SMALL_FIREBALL, SNOWBALL, THROWN_EXP_BOTTLE, SPLASH_POTION, WITHER_SKULL;
	
	/**
	 * Upper-cases the input, so "snowball" and "SnowBall" both give SNOWBALL; any other text
	 * returns null.
	 */
	public static TipoProyectil getByNombre(String nTipoProyectil) {
		switch (nTipoProyectil.toUpperCase()) {
		case "AOE":
			return AOE;
		case "ARROW":
			return ARROW;
		case "EGG":
			return EGG;
		case "ENDER_PEARL":
			return ENDER_PEARL;
		case "FISHING_HOOK":
			return FISHING_HOOK;
		case "LARGE_FIREBALL":
			return LARGE_FIREBALL;
		case "SMALL_FIREBALL":
			return SMALL_FIREBALL;
		case "SNOWBALL":
			return SNOWBALL;
		case "THROWN_EXP_BOTTLE":
			return THROWN_EXP_BOTTLE;
		case "SPLASH_POTION":
			return SPLASH_POTION;
		case "WITHER_SKULL":
			return WITHER_SKULL;
		default:
			return null;
		}	
	}
	
	/**
	 * AOE has no entity and reaches the null default, so callers must check for null before
	 * spawning or comparing with the result.
	 */
	public static EntityType getETProyectil(TipoProyectil tipoProyectil) {
		switch (tipoProyectil) {
		case ARROW:
			return EntityType.ARROW;
		case EGG:
			return EntityType.EGG;
		case ENDER_PEARL:
			return EntityType.ENDER_PEARL;
		case FISHING_HOOK:
			return EntityType.FISHING_HOOK;
		// The Bukkit constant for this kind is FIREBALL, so this pairing does not follow the
		// names.
		case LARGE_FIREBALL:
			return EntityType.FIREBALL;
		case SMALL_FIREBALL:
			return EntityType.SMALL_FIREBALL;
		case SNOWBALL:
			return EntityType.SNOWBALL;
		case THROWN_EXP_BOTTLE:
			return EntityType.THROWN_EXP_BOTTLE;
		case SPLASH_POTION:
			return EntityType.SPLASH_POTION;
		case WITHER_SKULL:
			return EntityType.WITHER_SKULL;
		default: // En caso de llegar a AOE, el valor retornado es NULL
			return null;
		}	
	}
}
