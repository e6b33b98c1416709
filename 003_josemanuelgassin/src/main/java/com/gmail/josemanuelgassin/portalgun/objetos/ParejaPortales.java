/*
 * Groups a blue and a red portal under the UUID jd, each with a map of locations to Bloque values,
 * a nexus Location and a BlockFace direction. Every value is set once in the constructor and only
 * read afterwards, and esIgual compares two pairs field by field.
 */
package com.gmail.josemanuelgassin.portalgun.objetos;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

public class ParejaPortales
{
	private UUID jd;
	private LinkedHashMap<Location, Bloque> bloquesAzules;
	private LinkedHashMap<Location, Bloque> bloquesRojos;
	private Location nexoAzul;
	private Location nexoRojo;
	private BlockFace direcciónAzul;
	private BlockFace direcciónRojo;
	
	/**
	 * The maps are stored as passed, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public ParejaPortales(UUID jd, LinkedHashMap<Location, Bloque> bloquesAzules, LinkedHashMap<Location, Bloque> bloquesRojos, Location nexoAzul, Location nexoRojo, BlockFace direcciónAzul, BlockFace direcciónRojo)
	{
		this.jd = jd;
		this.bloquesAzules = bloquesAzules;
		this.bloquesRojos = bloquesRojos;
		this.nexoAzul = nexoAzul;
		this.nexoRojo = nexoRojo;
		this.direcciónAzul = direcciónAzul;
		this.direcciónRojo = direcciónRojo;
	}
	
	public UUID getJD() {
		return jd;
	}
	
	public LinkedHashMap<Location, Bloque> getBloquesAzules() {
		return bloquesAzules;
	}
	
	public LinkedHashMap<Location, Bloque> getBloquesRojos() {
		return bloquesRojos;
	}
	
	public Location getNexoAzul() {
		return nexoAzul;
	}
	
	public Location getNexoRojo() {
		return nexoRojo;
	}
	
	public BlockFace getDirecciónAzul() {
		return direcciónAzul;
	}
	
	public BlockFace getDirecciónRojo() {
		return direcciónRojo;
	}
	
	/**
	 * True only when all seven fields match. The UUIDs must compare as 0, maps and locations use
	 * equals (so map order does not matter), and the enum faces are compared by identity.
	 */
	public boolean esIgual(ParejaPortales parejaPortales)
	{
		if(jd.compareTo(parejaPortales.getJD()) == 0 && bloquesAzules.equals(parejaPortales.getBloquesAzules()) && bloquesRojos.equals(parejaPortales.getBloquesRojos()) && nexoAzul.equals(parejaPortales.getNexoAzul()) && nexoRojo.equals(parejaPortales.getNexoRojo()) && direcciónAzul == parejaPortales.getDirecciónAzul() && direcciónRojo == parejaPortales.getDirecciónRojo())
		{
			return true;
		}
		
		return false;
	}
}
