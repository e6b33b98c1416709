/*
 * Declares four plain constants with no fields or methods attached.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores;

public enum TipoObjetoMTD {
	CONSTRUCTOR, EDITOR_SPAWN_INVASORES, EDITOR_WAYPOINTS_INVASORES, INICIADOR
}
