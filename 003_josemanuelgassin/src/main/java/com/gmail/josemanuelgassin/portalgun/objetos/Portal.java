/*
 * Describes one portal of a fixed ColorPortal: its blocks keyed by Location, the Location of its
 * nexus and the BlockFace it faces. The colour is set once, while the blocks, nexus and direction
 * can be replaced through setters. That lets the same object take a new position and facing.
 */
package com.gmail.josemanuelgassin.portalgun.objetos;

import com.gmail.josemanuelgassin.enumeradores.ColorPortal;

import java.util.LinkedHashMap;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

public class Portal
{
	private ColorPortal colorPortal;
	private LinkedHashMap<Location, Bloque> bloques;
	private Location locNexo;
	private BlockFace dirección;
	
	public Portal(ColorPortal colorPortal, LinkedHashMap<Location, Bloque> bloques, Location locNexo, BlockFace dirección)
	{
		this.colorPortal = colorPortal;
		this.bloques = bloques;
		this.locNexo = locNexo;
		this.dirección = dirección;
	}
	
	public ColorPortal getColorPortal() {
		return colorPortal;
	}
	
	public LinkedHashMap<Location, Bloque> getBloques() {
		return bloques;
	}
	
	public Location getLocNexo() {
		return locNexo;
	}
	
	public BlockFace getDirección() {
		return dirección;
	}
	
	/**
	 * The map is kept by reference, not copied.
	 */
	public void setBloques(LinkedHashMap<Location, Bloque> bloques) {
		this.bloques = bloques;
	}
	
	public void setLocNexo(Location locNexo) {
		this.locNexo = locNexo;
	}
	
	public void setDirección(BlockFace dirección) {
		this.dirección = dirección;
	}
}
