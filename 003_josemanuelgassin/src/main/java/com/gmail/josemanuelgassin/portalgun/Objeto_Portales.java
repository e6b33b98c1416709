/*
 * Holds two parallel portal records, blue and red, each made of a map from block location to
 * material, a central location and a facing. The constructor sets all six fields, and the getters
 * and setters read or replace each field directly.
 */
package com.gmail.josemanuelgassin.PortalGun;

import java.util.LinkedHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

class Objeto_Portales {
	/**
	 * LinkedHashMap keeps insertion order, so iterating yields blocks in the order they were
	 * added.
	 */
	LinkedHashMap<Location, Material> bloquesAzules;
	LinkedHashMap<Location, Material> bloquesRojos;
	Location nexoAzul;
	Location nexoRojo;
	BlockFace direcciónAzul;
	BlockFace direcciónRojo;

	Objeto_Portales(LinkedHashMap<Location, Material> bloquesAzules, LinkedHashMap<Location, Material> bloquesRojos, Location nexoAzul, Location nexoRojo, BlockFace direcciónAzul, BlockFace direcciónRojo) {
		this.bloquesAzules = bloquesAzules;
		this.bloquesRojos = bloquesRojos;
		this.nexoAzul = nexoAzul;
		this.nexoRojo = nexoRojo;
		this.direcciónAzul = direcciónAzul;
		this.direcciónRojo = direcciónRojo;
	}

	/**
	 * Returns the stored map itself, not a copy, so any edit by the caller changes this object's
	 * state.
	 */
	LinkedHashMap<Location, Material> obtenerBloquesAzules() {
		return bloquesAzules;
	}

	LinkedHashMap<Location, Material> obtenerBloquesRojos() {
		return bloquesRojos;
	}

	Location obtenerNexoAzul() {
		return nexoAzul;
	}

	Location obtenerNexoRojo() {
		return nexoRojo;
	}

	BlockFace obtenerDirecciónAzul() {
		return direcciónAzul;
	}

	BlockFace obtenerDirecciónRojo() {
		return direcciónRojo;
	}

	/**
	 * Swaps the reference only; the previous map is left untouched and may still be held
	 * elsewhere.
	 */
	void guardarBloquesAzules(LinkedHashMap<Location, Material> bloquesAzules) {
		this.bloquesAzules = bloquesAzules;
	}

	void guardarBloquesRojos(LinkedHashMap<Location, Material> bloquesRojos) {
		this.bloquesRojos = bloquesRojos;
	}

	void guardarNexoAzul(Location nexoAzul) {
		this.nexoAzul = nexoAzul;
	}

	void guardarNexoRojo(Location nexoRojo) {
		this.nexoRojo = nexoRojo;
	}

	void guardarDirecciónAzul(BlockFace direcciónAzul) {
		this.direcciónAzul = direcciónAzul;
	}

	void guardarDirecciónRojo(BlockFace direcciónRojo) {
		this.direcciónRojo = direcciónRojo;
	}
}
