/*
 * Builds, tracks, uses and removes two-ended portals that each player places in the world. A
 * static map keyed by player UUID holds each player's pair: the original contents of every
 * replaced block, plus each end's centre block ("nexo") and facing. Placement runs in a fixed
 * order. detectarDirecciónPortales picks a facing from the aimed block and the player's yaw, then
 * crearPortal validates the shape, restores the old end of that colour and writes the new blocks.
 * buscarPortalContrarioYTeleportar checks an entity against every online player's pair and sends
 * it out of the opposite end through delayed Bukkit tasks. Scheduled tasks later restore the
 * centre blocks and remove expired portals.
 */
package com.gmail.josemanuelgassin.portalgun.operaciones;

import com.gmail.josemanuelgassin.enumeradores.ColorPortal;
import com.gmail.josemanuelgassin.portalgun.PortalGun;
import com.gmail.josemanuelgassin.portalgun.objetos.Bloque;
import com.gmail.josemanuelgassin.portalgun.objetos.Impulso;
import com.gmail.josemanuelgassin.portalgun.objetos.ParejaPortales;
import com.gmail.josemanuelgassin.portalgun.objetos.VectorComplejo;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Portales {

	/**
	 * One entry per player UUID. An entry exists as soon as either colour has been placed, and the
	 * other colour's fields can still be empty or null.
	 */
	private static HashMap<UUID, ParejaPortales> parejasDePortales = new HashMap<UUID, ParejaPortales>();

	/**
	 * Centre blocks that were turned to air after a teleport and are waiting for regenerarNexo to
	 * restore them. While a block is in this list, later teleports do not schedule it a second
	 * time.
	 */
	private static List<Block> bloques_end_regenerándose = new ArrayList<Block>();

	/**
	 * Cardinal faces in clockwise order from NORTH, indexed by yaw in quarter turns by
	 * yawADireccion.
	 */
	private static final BlockFace[] eje = {
			BlockFace.NORTH, BlockFace.EAST,
			BlockFace.SOUTH, BlockFace.WEST
			};
			
	/**
	 * All eight compass faces in clockwise order, indexed by yaw in eighth turns by yawADireccion.
	 */
	private static final BlockFace[] radial = {
			BlockFace.NORTH, BlockFace.NORTH_EAST,
			BlockFace.EAST, BlockFace.SOUTH_EAST,
			BlockFace.SOUTH, BlockFace.SOUTH_WEST,
			BlockFace.WEST, BlockFace.NORTH_WEST
			};
	
	/**
	 * Returns false, with a message to the player, when a block of the shape already belongs to a
	 * portal or fails the block restrictions. In both cases nothing is changed. On success it
	 * writes the shape, stores a new pair that keeps the other colour's data, may schedule decay
	 * and starts the cooldown. direcciónJugador must be UP, DOWN or a cardinal face; any other
	 * value leaves the shape empty.
	 */
	public static boolean crearPortal(Player j, Material mat, Material mat2, Location l, ColorPortal colorPortal, BlockFace direcciónJugador) {
		
		// A LinkedHashMap keeps insertion order. The write loop below picks each block's role from
		// its position in this order, so the order of the put calls must not change.
		LinkedHashMap<Location, Bloque> bap = new LinkedHashMap<Location, Bloque>();
		UUID jd = j.getUniqueId();
		
		ParejaPortales parejaPortales = parejasDePortales.get(jd);
		
		LinkedHashMap<Location, Bloque> bloquesAzules = new LinkedHashMap<Location, Bloque>();
		LinkedHashMap<Location, Bloque> bloquesRojos = new LinkedHashMap<Location, Bloque>();
		Location nexoAzul = null;
		Location nexoRojo = null;
		BlockFace direcciónAzul = null;
		BlockFace direcciónRojo = null;
		
		boolean borrarPortalAzulAnterior = false;
		boolean borrarPortalRojoAnterior = false;
		
		// Only the other colour's blocks, centre and facing are copied from the old pair. The
		// colour being placed starts empty, so its facing is always null here and is always set by
		// the branches below.
		if(tienePortales(jd, ColorPortal.CUALQUIERA)) {
			if(colorPortal == ColorPortal.AZUL) {

				// tienePortales returns true for a single colour whenever any pair exists, so this
				// flag is set even if that colour was never placed. Restoring an empty map later
				// does nothing.
				if(tienePortales(jd, ColorPortal.AZUL)) borrarPortalAzulAnterior = true;
				
				bloquesRojos = parejaPortales.getBloquesRojos();
				nexoRojo = parejaPortales.getNexoRojo();
				direcciónRojo = parejaPortales.getDirecciónRojo();
			}
			if(colorPortal == ColorPortal.ROJO) {

				if(tienePortales(jd, ColorPortal.ROJO)) borrarPortalRojoAnterior = true;
				
				bloquesAzules = parejaPortales.getBloquesAzules();
				nexoAzul = parejaPortales.getNexoAzul();
				direcciónAzul = parejaPortales.getDirecciónAzul();
			}
		}
		
		// Floor or ceiling portal: a plus-shaped cross of the target block and its four horizontal
		// neighbours. The target is inserted first and becomes the centre.
		if (direcciónJugador == BlockFace.DOWN || direcciónJugador == BlockFace.UP) {
			bap.put(l, new Bloque(l.getBlock().getTypeId(), l.getBlock().getData()));
			bap.put(l.clone().clone().add(-1,0,0), new Bloque(l.clone().add(-1,0,0).getBlock().getTypeId(), l.clone().add(-1,0,0).getBlock().getData()));
			bap.put(l.clone().add(1,0,0), new Bloque(l.clone().add(1,0,0).getBlock().getTypeId(), l.clone().add(1,0,0).getBlock().getData()));
			bap.put(l.clone().add(0,0,-1), new Bloque(l.clone().add(0,0,-1).getBlock().getTypeId(), l.clone().add(0,0,-1).getBlock().getData()));
			bap.put(l.clone().add(0,0,1), new Bloque(l.clone().add(0,0,1).getBlock().getTypeId(), l.clone().add(0,0,1).getBlock().getData()));
		}	
		
		// The block beneath a floor portal is inserted sixth and is the one that receives mat2 in
		// the write loop.
		if (direcciónJugador == BlockFace.DOWN) {
			bap.put(l.clone().add(0,-1,0), new Bloque(l.clone().add(0,-1,0).getBlock().getTypeId(), l.clone().add(0,-1,0).getBlock().getData()));

			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) direcciónAzul = BlockFace.DOWN;
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) direcciónRojo = BlockFace.DOWN;
			
		}
		if (direcciónJugador == BlockFace.UP) {
			bap.put(l.clone().add(0,1,0), new Bloque(l.clone().add(0,1,0).getBlock().getTypeId(), l.clone().add(0,1,0).getBlock().getData()));

			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) direcciónAzul = BlockFace.UP;
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) direcciónRojo = BlockFace.UP;
			
		}

		// Crear portal.
		if (direcciónJugador == BlockFace.NORTH || direcciónJugador == BlockFace.SOUTH
				|| direcciónJugador == BlockFace.EAST || direcciónJugador == BlockFace.WEST) {
			// Location.add changes l itself, so the caller's Location also ends up one block
			// lower. From here on, l is the block under the two-block opening.
			l.add(0,-1,0);
			// The insertion order here is opening bottom, opening top, the two blocks above them,
			// then the lowered l. With l moved down one, the first key is the block originally
			// aimed at.
			bap.put(l.clone().add(0,1,0), new Bloque(l.clone().add(0,1,0).getBlock().getTypeId(), l.clone().add(0,1,0).getBlock().getData()));
			bap.put(l.clone().add(0,2,0), new Bloque(l.clone().add(0,2,0).getBlock().getTypeId(), l.clone().add(0,2,0).getBlock().getData()));
			bap.put(l.clone().add(0,3,0), new Bloque(l.clone().add(0,3,0).getBlock().getTypeId(), l.clone().add(0,3,0).getBlock().getData()));
			bap.put(l.clone().add(0,4,0), new Bloque(l.clone().add(0,4,0).getBlock().getTypeId(), l.clone().add(0,4,0).getBlock().getData()));
			bap.put(l, new Bloque(l.getBlock().getTypeId(), l.getBlock().getData()));
		}

		// A wall facing NORTH has side columns on x−1 and x+1 and a back column on z−1, all at
		// heights 1 to 3. These are the same nine offsets that detectarDirecciónPortales checks
		// for a NORTH wall.
		if (direcciónJugador == BlockFace.NORTH) {
			bap.put(l.clone().add(-1,1,0), new Bloque(l.clone().add(-1,1,0).getBlock().getTypeId(), l.clone().add(-1,1,0).getBlock().getData()));
			bap.put(l.clone().add(1,1,0), new Bloque(l.clone().add(1,1,0).getBlock().getTypeId(), l.clone().add(1,1,0).getBlock().getData()));
			bap.put(l.clone().add(-1,2,0), new Bloque(l.clone().add(-1,2,0).getBlock().getTypeId(), l.clone().add(-1,2,0).getBlock().getData()));
			bap.put(l.clone().add(1,2,0), new Bloque(l.clone().add(1,2,0).getBlock().getTypeId(), l.clone().add(1,2,0).getBlock().getData()));
			bap.put(l.clone().add(-1,3,0), new Bloque(l.clone().add(-1,3,0).getBlock().getTypeId(), l.clone().add(-1,3,0).getBlock().getData()));
			bap.put(l.clone().add(1,3,0), new Bloque(l.clone().add(1,3,0).getBlock().getTypeId(), l.clone().add(1,3,0).getBlock().getData()));
			bap.put(l.clone().add(0,1,-1), new Bloque(l.clone().add(0,1,-1).getBlock().getTypeId(), l.clone().add(0,1,-1).getBlock().getData()));
			bap.put(l.clone().add(0,2,-1), new Bloque(l.clone().add(0,2,-1).getBlock().getTypeId(), l.clone().add(0,2,-1).getBlock().getData()));
			bap.put(l.clone().add(0,3,-1), new Bloque(l.clone().add(0,3,-1).getBlock().getTypeId(), l.clone().add(0,3,-1).getBlock().getData()));
			
			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) {
				direcciónAzul = BlockFace.NORTH;
			}
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) { 
				direcciónRojo = BlockFace.NORTH;
			}
		}
		if (direcciónJugador == BlockFace.SOUTH) {
			bap.put(l.clone().add(1,1,0), new Bloque(l.clone().add(1,1,0).getBlock().getTypeId(), l.clone().add(1,1,0).getBlock().getData()));
			bap.put(l.clone().add(-1,1,0), new Bloque(l.clone().add(-1,1,0).getBlock().getTypeId(), l.clone().add(-1,1,0).getBlock().getData()));
			bap.put(l.clone().add(1,2,0), new Bloque(l.clone().add(1,2,0).getBlock().getTypeId(), l.clone().add(1,2,0).getBlock().getData()));
			bap.put(l.clone().add(-1,2,0), new Bloque(l.clone().add(-1,2,0).getBlock().getTypeId(), l.clone().add(-1,2,0).getBlock().getData()));
			bap.put(l.clone().add(1,3,0), new Bloque(l.clone().add(1,3,0).getBlock().getTypeId(), l.clone().add(1,3,0).getBlock().getData()));
			bap.put(l.clone().add(-1,3,0), new Bloque(l.clone().add(-1,3,0).getBlock().getTypeId(), l.clone().add(-1,3,0).getBlock().getData()));
			bap.put(l.clone().add(0,1,1), new Bloque(l.clone().add(0,1,1).getBlock().getTypeId(), l.clone().add(0,1,1).getBlock().getData()));
			bap.put(l.clone().add(0,2,1), new Bloque(l.clone().add(0,2,1).getBlock().getTypeId(), l.clone().add(0,2,1).getBlock().getData()));
			bap.put(l.clone().add(0,3,1), new Bloque(l.clone().add(0,3,1).getBlock().getTypeId(), l.clone().add(0,3,1).getBlock().getData()));
			
			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) { 
				direcciónAzul = BlockFace.SOUTH;
			}
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) { 
				direcciónRojo = BlockFace.SOUTH;
			}
		}
		// EAST and WEST mirror the NORTH and SOUTH layout: the side columns are on the z axis and
		// the back column is on the x axis.
		if (direcciónJugador == BlockFace.EAST) {
			bap.put(l.clone().add(0,1,1), new Bloque(l.clone().add(0,1,1).getBlock().getTypeId(), l.clone().add(0,1,1).getBlock().getData()));
			bap.put(l.clone().add(0,1,-1), new Bloque(l.clone().add(0,1,-1).getBlock().getTypeId(), l.clone().add(0,1,-1).getBlock().getData()));
			bap.put(l.clone().add(0,2,1), new Bloque(l.clone().add(0,2,1).getBlock().getTypeId(), l.clone().add(0,2,1).getBlock().getData()));
			bap.put(l.clone().add(0,2,-1), new Bloque(l.clone().add(0,2,-1).getBlock().getTypeId(), l.clone().add(0,2,-1).getBlock().getData()));
			bap.put(l.clone().add(0,3,1), new Bloque(l.clone().add(0,3,1).getBlock().getTypeId(), l.clone().add(0,3,1).getBlock().getData()));
			bap.put(l.clone().add(0,3,-1), new Bloque(l.clone().add(0,3,-1).getBlock().getTypeId(), l.clone().add(0,3,-1).getBlock().getData()));
			bap.put(l.clone().add(1,1,0), new Bloque(l.clone().add(1,1,0).getBlock().getTypeId(), l.clone().add(1,1,0).getBlock().getData()));
			bap.put(l.clone().add(1,2,0), new Bloque(l.clone().add(1,2,0).getBlock().getTypeId(), l.clone().add(1,2,0).getBlock().getData()));
			bap.put(l.clone().add(1,3,0), new Bloque(l.clone().add(1,3,0).getBlock().getTypeId(), l.clone().add(1,3,0).getBlock().getData()));
			
			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) { 
				direcciónAzul = BlockFace.EAST;
			}
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) { 
				direcciónRojo = BlockFace.EAST;
			}
		}
		if (direcciónJugador == BlockFace.WEST) {
			bap.put(l.clone().add(0,1,-1), new Bloque(l.clone().add(0,1,-1).getBlock().getTypeId(), l.clone().add(0,1,-1).getBlock().getData()));
			bap.put(l.clone().add(0,1,1), new Bloque(l.clone().add(0,1,1).getBlock().getTypeId(), l.clone().add(0,1,1).getBlock().getData()));
			bap.put(l.clone().add(0,2,-1), new Bloque(l.clone().add(0,2,-1).getBlock().getTypeId(), l.clone().add(0,2,-1).getBlock().getData()));
			bap.put(l.clone().add(0,2,1), new Bloque(l.clone().add(0,2,1).getBlock().getTypeId(), l.clone().add(0,2,1).getBlock().getData()));
			bap.put(l.clone().add(0,3,-1), new Bloque(l.clone().add(0,3,-1).getBlock().getTypeId(), l.clone().add(0,3,-1).getBlock().getData()));
			bap.put(l.clone().add(0,3,1), new Bloque(l.clone().add(0,3,1).getBlock().getTypeId(), l.clone().add(0,3,1).getBlock().getData()));
			bap.put(l.clone().add(-1,1,0), new Bloque(l.clone().add(-1,1,0).getBlock().getTypeId(), l.clone().add(-1,1,0).getBlock().getData()));
			bap.put(l.clone().add(-1,2,0), new Bloque(l.clone().add(-1,2,0).getBlock().getTypeId(), l.clone().add(-1,2,0).getBlock().getData()));
			bap.put(l.clone().add(-1,3,0), new Bloque(l.clone().add(-1,3,0).getBlock().getTypeId(), l.clone().add(-1,3,0).getBlock().getData()));
			
			if (colorPortal == ColorPortal.AZUL && direcciónAzul == null) { 
				direcciónAzul = BlockFace.WEST;
			}
			if (colorPortal == ColorPortal.ROJO && direcciónRojo == null) { 
				direcciónRojo = BlockFace.WEST;
			}
		}

		// formaParteDePortal matches blocks in any online player's pair, including this player's
		// own current portal of the same colour.
		for (Location lI : bap.keySet()) {
			if (formaParteDePortal(lI.getBlock())) {
				j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTAL.OVERRIDE.PORTAL"));
				return false; // No se puede colocar el portal encima de otros portales.
			}
		}

		// contador counts how many shape blocks match an entry of the restricted list. A placement
		// passes only if every block matched and Allow_or_Deny is true, or no block matched and it
		// is false. Example: a 14-block wall with 14 matches passes only when Allow_or_Deny is
		// true; 3 matches out of 14 always fails.
		if (PortalGun.getFC().getBoolean("Block_Restrictions.Enable")) {
			
			boolean correcto = false;
			int contador = 0;
			
			for (Bloque b1 : PortalGun.getBloquesRestringidos()) {
				for (Bloque b2 : bap.values()) {
					if (b1.esIgual(b2)) {
						contador ++;
					}
				}
			}
			
			if (bap.size() == contador) {
				if (PortalGun.getFC().getBoolean("Block_Restrictions.Allow_or_Deny")) {
					correcto = true;
				} else {
					correcto = false;
				}
			} else if(contador == 0) {
				if (!PortalGun.getFC().getBoolean("Block_Restrictions.Allow_or_Deny")) {
					correcto = true;
				} else {
					correcto = false;
				}
			} else {
				correcto = false;
			}
			
			if(!correcto) {
				j.sendMessage(PortalGun.getLabel() + Util_Idiomas.leerLínea("PORTAL.INVALID.BLOCK.TYPE"));
				return false; // No se puede colocar un bloque no permitido.
			}
		}
		
		// The old end is restored only after every check has passed, so a rejected placement
		// leaves the previous portal intact.
		if(borrarPortalAzulAnterior) regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesAzules());
		if(borrarPortalRojoAnterior) regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesRojos());
		
		// Wall trace, in insertion order: 1 is the centre; 2 and 3 are the other opening blocks
		// above it, set to air; 4 and 5 are the cap and base, set to mat; 6 to 11 are the side
		// columns, set to mat; 12 to 14 are the back column, set to mat2.
		int contador = 0;
		for (Location lIterada : bap.keySet()) {
			contador ++;
			if (contador == 1) {
				
				if(colorPortal == ColorPortal.AZUL) {
					nexoAzul = lIterada;
				} else {
					nexoRojo = lIterada;
				}
				
				// While only one end exists, its centre stays air. Once both centres are known,
				// both become ENDER_PORTAL, including the other end that was left as air earlier.
				if(nexoAzul == null || nexoRojo == null) {
					lIterada.getBlock().setType(Material.AIR);
				} else {
					nexoAzul.getBlock().setType(Material.ENDER_PORTAL);
					nexoRojo.getBlock().setType(Material.ENDER_PORTAL);
				}

			} else if (direcciónJugador == BlockFace.DOWN || direcciónJugador == BlockFace.UP) {
				// In a floor or ceiling cross the sixth key is the block behind the portal. Keys 2
				// to 5 are the arms of the cross.
				if (contador == 6) {

					lIterada.getBlock().setType(mat2);

				} else {

					lIterada.getBlock().setType(mat);

				}

			} else {
				if (contador == 2) {

					lIterada.getBlock().setType(Material.AIR);

				} else if (contador == 3) {

					lIterada.getBlock().setType(Material.AIR);

				} else if (contador > 11) {

					lIterada.getBlock().setType(mat2);

				} else {

					lIterada.getBlock().setType(mat);

				}
			}
		}

		// The new shape fully replaces this colour's block map, so the stored originals always
		// belong to the latest placement.
		if(colorPortal == ColorPortal.AZUL) {
			bloquesAzules = bap;
		} else {
			bloquesRojos = bap;
		}
		
		// The centre of the colour being placed is taken from its first key. The other colour's
		// centre and facing come from the old pair, or stay null.
		ParejaPortales nuevaParejaPortales = new ParejaPortales(jd, bloquesAzules, bloquesRojos, nexoAzul, nexoRojo, direcciónAzul, direcciónRojo);
		
		parejasDePortales.put(jd, nuevaParejaPortales);
		
		// Decay is scheduled only once both ends exist. A value of 0 or less in
		// Auto-Closing_Portals.Decay disables it.
		if(tienePortales(jd, ColorPortal.AMBOS)) {
			final int duración = PortalGun.getFC().getInt("Auto-Closing_Portals.Decay");
			
			if(duración > 0) portalDecay(nuevaParejaPortales, duración);
		}
		
		Enfriamiento_PortalGun.ponerEnCoolDown(jd, colorPortal);

		return true;
	}

	/**
	 * Returns true after scheduling at most one teleport for the first matching end. Blue is
	 * tested before red for each player, and players in the order the server lists them. Only
	 * pairs of players who are online are checked.
	 */
	@SuppressWarnings("unused")
	public static boolean buscarPortalContrarioYTeleportar(Entity en) {

		// Taking the block's location gives whole coordinates with yaw and pitch zero.
		// Location.equals compares yaw and pitch too, so the candidate positions built below use
		// the same form.
		Location l = en.getLocation().getBlock().getLocation();
		Location lEntidad = en.getLocation();
		boolean esPortal = false;
		
		for(Player aj : Bukkit.getOnlinePlayers()) {
			
			UUID ajd = aj.getUniqueId();
			
			if(tienePortales(ajd, ColorPortal.CUALQUIERA)) {
				
				ParejaPortales parejaPortales = parejasDePortales.get(ajd);

				Location locNexoAzul = parejaPortales.getNexoAzul();
				Location locNexoRojo = parejaPortales.getNexoRojo();
				
				// Impulse settings depend on the entity type only. They are read again for each
				// online player with portals, before any match is known.
				Impulso impulso = obtenerImpulso(en); // Mirar configuración.
				
				double impulsoHorizontal = impulso.getImpulsoHorizontal();
				double impulsoVertical = impulso.getIimpulsoVertical();
				double multiplicadorDeVelocidad = impulso.getMultiplicadorDeVelocidad();
				
				double velocidadY = en.getVelocity().getY();
				if(velocidadY < 0) velocidadY = Math.abs(velocidadY); // Las velocidades negativas en el Eje Y se toman en valor absoluto.
				
				// The absolute falling or rising speed, scaled by the multiplier, is later added
				// as extra push out of the exit. Example: Y velocity −0.8 with a multiplier of 0.5
				// gives 0.4.
				velocidadY *= multiplicadorDeVelocidad; // Ajuste especial.
				
				BlockFace direcciónAzul = parejaPortales.getDirecciónAzul();
				BlockFace direcciónRojo = parejaPortales.getDirecciónRojo();
				
				
				// Entering the blue end: the exit is the red end, and both centres must exist.
				if(locNexoAzul != null && locNexoRojo != null) {

					Location locNexoAzulTemp = new Location(locNexoAzul.getWorld(), locNexoAzul.getX(), locNexoAzul.getY(), locNexoAzul.getZ()); //¿Está el jugador adyacente al portal?
					
					// Three positions count as entering: the centre itself, the block directly in
					// front of it, and the block above that. Example: a NORTH-facing centre at
					// (10,64,5) matches (10,64,5), (10,64,6) or (10,65,6).
					boolean nexoAzulEncontrado = locNexoAzulTemp.equals(l);
					
					if(!nexoAzulEncontrado) {
						locNexoAzulTemp = corregirDirecciónDeSalida(direcciónAzul, locNexoAzulTemp);
						if(locNexoAzulTemp.equals(l)) nexoAzulEncontrado = true;
					}
					
					if(!nexoAzulEncontrado) {
						locNexoAzulTemp.add(0,1,0);
						if(locNexoAzulTemp.equals(l)) nexoAzulEncontrado = true;
					}

					if(nexoAzulEncontrado) {

						// Both centres are set to air at once and restored after the
						// Portals.CoolDown ticks. The list guard stops repeated entries from
						// scheduling extra restores during that time.
						if(!bloques_end_regenerándose.contains(locNexoAzul.getBlock())) {
							bloques_end_regenerándose.add(locNexoAzul.getBlock());
							locNexoAzul.getBlock().setType(Material.AIR);
							regenerarNexo(locNexoAzul.getBlock());
						}

						if(!bloques_end_regenerándose.contains(locNexoRojo.getBlock())) {
							bloques_end_regenerándose.add(locNexoRojo.getBlock());
							locNexoRojo.getBlock().setType(Material.AIR);
							regenerarNexo(locNexoRojo.getBlock());
						}

						// The push uses the facing of the exit end, not of the entry. The entity's
						// yaw is passed along for the floor and ceiling cases.
						VectorComplejo vectorComplejo = obtenerVectorRepulsión(direcciónRojo, velocidadY, lEntidad.getYaw(), impulsoHorizontal);
						Vector repulsión = vectorComplejo.getVector();
						repulsión = repulsión.setY(repulsión.getY() * impulsoVertical); // Aplicar el impulso vertical.

						Location lNexoRojo = new Location(locNexoRojo.getWorld(), locNexoRojo.getX(), locNexoRojo.getY(), locNexoRojo.getZ());
						lNexoRojo.setYaw(vectorComplejo.getYaw());
						lNexoRojo.setPitch(lEntidad.getPitch()); //Clonación del ángulo vertical.

						// The target is a fresh Location, because teleportarConDelay changes the
						// one it receives.
						teleportarConDelay(en, lNexoRojo, repulsión);

						// Single-use mode removes the whole pair, delayed by the same cooldown as
						// the centre restore.
						if(PortalGun.getFC().getBoolean("Auto-Closing_Portals.Single_Use")) borrarPortalesJugador(parejaPortales.getJD(), true);

						return true;
					}
				}
				
				// Red to blue mirrors the block above, with the roles of the two ends swapped.
				if(locNexoRojo != null && locNexoAzul != null) {
					
					Location nexoRojoTemp = new Location(locNexoRojo.getWorld(), locNexoRojo.getX(), locNexoRojo.getY(), locNexoRojo.getZ()); //¿Está el jugador adyacente al portal?
					
					boolean nexoRojoEncontrado = nexoRojoTemp.equals(l);
					
					if(!nexoRojoEncontrado) {
						nexoRojoTemp = corregirDirecciónDeSalida(direcciónRojo, nexoRojoTemp);
						if(nexoRojoTemp.equals(l)) nexoRojoEncontrado = true;
					}
					
					if(!nexoRojoEncontrado) {
						nexoRojoTemp.add(0,1,0);
						if(nexoRojoTemp.equals(l)) nexoRojoEncontrado = true;
					}
					
					if(nexoRojoEncontrado) {
						
						if(!bloques_end_regenerándose.contains(locNexoAzul.getBlock())) {
							bloques_end_regenerándose.add(locNexoAzul.getBlock());
							locNexoAzul.getBlock().setType(Material.AIR);
							regenerarNexo(locNexoAzul.getBlock());
						}
						
						if(!bloques_end_regenerándose.contains(locNexoRojo.getBlock())) {
							bloques_end_regenerándose.add(locNexoRojo.getBlock());
							locNexoRojo.getBlock().setType(Material.AIR);
							regenerarNexo(locNexoRojo.getBlock());
						}
						
						VectorComplejo vectorComplejo = obtenerVectorRepulsión(direcciónAzul, velocidadY, lEntidad.getYaw(), impulsoHorizontal);
						Vector repulsión = vectorComplejo.getVector();
						repulsión = repulsión.setY(repulsión.getY() * impulsoVertical); // Aplicar el impulso vertical.
						
						Location lNexoAzul = new Location(locNexoAzul.getWorld(), locNexoAzul.getX(), locNexoAzul.getY(), locNexoAzul.getZ());
						lNexoAzul.setYaw(vectorComplejo.getYaw());
						lNexoAzul.setPitch(lEntidad.getPitch()); //Clonación del ángulo vertical.
						
						teleportarConDelay(en, lNexoAzul, repulsión);
						
						if(PortalGun.getFC().getBoolean("Auto-Closing_Portals.Single_Use")) borrarPortalesJugador(parejaPortales.getJD(), true);
						
						return true;
						
					}
				}
			
			}
		}

		return false;
	}
	
	/**
	 * Builds the exit velocity and the yaw to face. Example for NORTH with impulsoHorizontal 1.0
	 * and y 0.4: vector (0, 0.4, 1.4) with yaw 0, which looks toward +z, away from the back column
	 * on z−1. The caller then multiplies the Y component by the vertical impulse.
	 */
	private static VectorComplejo obtenerVectorRepulsión(BlockFace dirección, double y, float yawOriginal, double impulsoHorizontal) {
		
		double incrementoParedes = 0.4;
		double incrementoSuelo = 3.0;
		double incrementoTecho = 0.0D;
		
		Vector vector;
		float yaw;
		
		if(dirección == BlockFace.NORTH) {
			vector = new Vector(0,incrementoParedes,impulsoHorizontal);
			vector = vector.add(new Vector(0,0,y));
			
			yaw = 0F;
		} else if(dirección == BlockFace.SOUTH) {
			vector = new Vector(0,incrementoParedes,-impulsoHorizontal);
			vector = vector.add(new Vector(0,0,-y));
			
			yaw = 180F;
		} else if(dirección == BlockFace.EAST) {
			vector = new Vector(-impulsoHorizontal,incrementoParedes,0);
			vector = vector.add(new Vector(-y,0,0));
			
			yaw = 90F;
		} else if(dirección == BlockFace.WEST) {
			vector = new Vector(impulsoHorizontal,incrementoParedes,0);
			vector = vector.add(new Vector(y,0,0));
			
			yaw = 270F;
		} else if(dirección == BlockFace.DOWN) {		
			vector = new Vector(0,incrementoSuelo,0);
			vector = vector.add(new Vector(0,y,0));
			
			yaw = yawOriginal;
		} else {
			vector = new Vector(0,incrementoTecho,0);
			vector = vector.add(new Vector(0,y,0));
			
			yaw = yawOriginal;
		}
		
		return new VectorComplejo(vector, yaw);
	}
	
	/**
	 * Players, falling blocks and every other entity each read their own group of three keys under
	 * Portal_Vectors.
	 */
	private static Impulso obtenerImpulso(Entity en) {
		
		double impulsoHorizontal;
		double impulsoVertical;
		double multiplicadorDeVelocidad;
		
		if(en instanceof Player) {

			impulsoHorizontal = PortalGun.getFC().getDouble("Portal_Vectors.Players.Horizontal_Impulse");
			impulsoVertical = PortalGun.getFC().getDouble("Portal_Vectors.Players.Vertical_Impulse");
			multiplicadorDeVelocidad = PortalGun.getFC().getDouble("Portal_Vectors.Players.Speed_Modificator");

		} else if(en instanceof FallingBlock) {
			
			impulsoHorizontal = PortalGun.getFC().getDouble("Portal_Vectors.The_Cube.Horizontal_Impulse");
			impulsoVertical = PortalGun.getFC().getDouble("Portal_Vectors.The_Cube.Vertical_Impulse");
			multiplicadorDeVelocidad = PortalGun.getFC().getDouble("Portal_Vectors.The_Cube.Speed_Modificator");
			
		} else {
			
			impulsoHorizontal = PortalGun.getFC().getDouble("Portal_Vectors.General.Horizontal_Impulse");
			impulsoVertical = PortalGun.getFC().getDouble("Portal_Vectors.General.Vertical_Impulse");
			multiplicadorDeVelocidad = PortalGun.getFC().getDouble("Portal_Vectors.General.Speed_Modificator");
			
		}
		
		return new Impulso(impulsoHorizontal, impulsoVertical, multiplicadorDeVelocidad);
	}
	
	/**
	 * Changes l and returns it: one block out from the wall in the opposite direction to the back
	 * column. For UP it is two blocks below the centre; for DOWN the centre itself.
	 */
	private static Location corregirDirecciónDeSalida(BlockFace dirección, Location l) {
		switch(dirección) {
        case NORTH:
            return l.add(0,0,1);

        case EAST:
            return l.add(-1,0,0);

        case SOUTH:
            return l.add(0,0,-1);

        case WEST:
            return l.add(1,0,0);
            
        case UP:
            return l.add(0,-2,0);
            
        case DOWN:
            return l.add(0,0,0);
            
        default:
            return l;
		}
	}
	
	/**
	 * Runs one tick later so the teleport happens outside the caller's current processing.
	 */
	@SuppressWarnings("deprecation")
	private static void teleportarConDelay(final Entity en, final Location l, final Vector repulsión) {
		new BukkitRunnable() {
			@Override
			public void run() {
				
				// This changes l to the block centre, one block above the exit centre. If that
				// block is not empty, it drops two blocks. Example: centre (10,64,6) gives
				// (10.5,65,6.5), or (10.5,63,6.5) if that spot is blocked.
				if(!l.add(0.5,1,0.5).getBlock().isEmpty()) {
					l.add(0,-2,0);
				}
				
				en.teleport(l);
				en.setVelocity(repulsión);
				en.getWorld().playEffect(en.getLocation(), Effect.ENDER_SIGNAL, 0);
				// Sounds.Portal_Teleport must name a Sound constant, because Sound.valueOf throws
				// for unknown names.
				en.getWorld().playSound(en.getLocation(), Sound.valueOf(PortalGun.getFC().getString("Sounds.Portal_Teleport")), 1, 0);
			}
		}.runTaskLater(PortalGun.getPlugin(), 1);
	}
	
	/**
	 * After Portals.CoolDown ticks, removes the block from the waiting list. It puts ENDER_PORTAL
	 * back only if the block is still air, so anything placed there meanwhile is left alone.
	 */
	private static void regenerarNexo(final Block b) {
		new BukkitRunnable() {
			@Override
			public void run() {
				if(bloques_end_regenerándose.contains(b)) {
					bloques_end_regenerándose.remove(b);
					if(b.getType() == Material.AIR) b.setType(Material.ENDER_PORTAL);
				}
			}
        }.runTaskLater(PortalGun.getPlugin(), PortalGun.getFC().getInt("Portals.CoolDown"));
	}
	
	/**
	 * Writes each stored type id and data value back to its location. An exception on one block is
	 * swallowed so that the remaining blocks are still restored.
	 */
	public static void regenerarBloquesAnterioresIpsofacto(LinkedHashMap<Location, Bloque> bloques) {
		for(Location l : bloques.keySet()) {
			Bloque datosOriginalesDeBloque = bloques.get(l);
			try {
				l.getBlock().setTypeId(datosOriginalesDeBloque.getID());
				l.getBlock().setData(datosOriginalesDeBloque.getData());
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Duration is in seconds and converted to ticks at 20 per tick-second; 30 seconds becomes 600
	 * ticks. When the task runs, it removes the pair only if the stored pair still matches the
	 * captured one according to esIgual, so it does not remove a pair that has been replaced
	 * since.
	 */
	private static void portalDecay(final ParejaPortales parejaPortalesOriginal, int duración) {
		final UUID jd = parejaPortalesOriginal.getJD();
		new BukkitRunnable() {
			@Override
			public void run() {
				if(parejasDePortales.containsKey(jd)) {
					ParejaPortales parejaPortalesActual = parejasDePortales.get(jd);
					if(parejaPortalesOriginal.esIgual(parejaPortalesActual)) {
						borrarPortalesJugador(jd, false);
					}
				}
			}
        }.runTaskLater(PortalGun.getPlugin(), duración*20);
	}
	
	/**
	 * Rounds the yaw to the nearest slice, and the mask wraps negative and past-360 values into
	 * range. Example: yaw 100 gives 100/45 = 2.22, rounded to 2, which is EAST. Yaw −90 gives −2,
	 * and −2 & 7 = 6, which is WEST.
	 */
	public static BlockFace yawADireccion(float yaw, boolean useSubCardinalDirections) {
		if (useSubCardinalDirections) {
			return radial[Math.round(yaw / 45f) & 0x7];
		} else {
			return eje[Math.round(yaw / 90f) & 0x3];
		}
	}
	
	/**
	 * Returns the opposite horizontal face. UP, DOWN and any other face come back unchanged.
	 * Paired with yawADireccion, yaw 0 becomes SOUTH.
	 */
	public static BlockFace arreglarDirección(BlockFace bf){
		switch (bf) {
			case NORTH:
				return BlockFace.SOUTH;
			case EAST:
				return BlockFace.WEST;
			case SOUTH:
				return BlockFace.NORTH;
			case WEST:
				return BlockFace.EAST;
			case NORTH_EAST:
				return BlockFace.SOUTH_WEST;
			case NORTH_WEST:
				return BlockFace.SOUTH_EAST;
			case SOUTH_EAST:
				return BlockFace.NORTH_WEST;
			case SOUTH_WEST:
				return BlockFace.NORTH_EAST;
			case DOWN:
				return bf;
			case UP:
				return bf;
			default:
				return bf;
		}
	}
	
	/**
	 * ROJO and AZUL only test that the player has an entry, exactly like CUALQUIERA. AMBOS also
	 * requires both centres to be set. Any other value returns false.
	 */
	public static boolean tienePortales(UUID jd, ColorPortal colorPortal) {
		if(parejasDePortales.containsKey(jd)) {
			if(colorPortal == ColorPortal.CUALQUIERA || colorPortal == ColorPortal.ROJO || colorPortal == ColorPortal.AZUL) {
				return true;
			} else if(colorPortal == ColorPortal.AMBOS) {
				if(parejasDePortales.get(jd).getNexoAzul() != null && parejasDePortales.get(jd).getNexoRojo() != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean esMaterialDePortal(Material mat) {
		if(mat == Material.LAPIS_BLOCK || mat == Material.REDSTONE_BLOCK ||
				mat == Material.QUARTZ_ORE || mat == Material.ENDER_PORTAL || mat == Material.DIAMOND_BLOCK) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A block counts only if it has one of the portal materials and also sits in some online
	 * player's stored shape, so natural blocks of those types are not matched.
	 */
	public static boolean formaParteDePortal(Block b) {
		if(esMaterialDePortal(b.getType()) && obtenerColorDePortal(b) != ColorPortal.NINGUNO) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Scans online players in turn and returns at the first hit. Blue is checked before red, so a
	 * location stored under both colours reports AZUL.
	 */
	public static ColorPortal obtenerColorDePortal(Block b) {
		if(esMaterialDePortal(b.getType())) {
			for(Player j : Bukkit.getOnlinePlayers()) {
				UUID jd = j.getUniqueId();
				if(parejasDePortales.containsKey(jd)) {
					LinkedHashMap<Location, Bloque> bloquesAzules = parejasDePortales.get(jd).getBloquesAzules();
					if(bloquesAzules != null && bloquesAzules.containsKey(b.getLocation())) return ColorPortal.AZUL;
					LinkedHashMap<Location, Bloque> bloquesRojos = parejasDePortales.get(jd).getBloquesRojos();
					if(bloquesRojos != null && bloquesRojos.containsKey(b.getLocation())) return ColorPortal.ROJO;
				}
			}
		}
		return ColorPortal.NINGUNO;
	}
	
	/**
	 * Restores every stored block, including those of offline players, and then empties the map.
	 */
	public static void borrarTodosLosPortalesDelServer() {
		for(UUID jd : parejasDePortales.keySet()) {
			ParejaPortales parejaPortales = parejasDePortales.get(jd);
			regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesAzules());
			regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesRojos());
		}
		parejasDePortales.clear();
	}
	
	//Borrar portales de un jugador.
	public static void borrarPortalesJugador(final UUID jd, boolean retardo) {
		// With retardo, the call repeats itself without delay after the cooldown and checks again
		// then, so a pair removed in the meantime is skipped. Otherwise it restores the non-empty
		// colour maps and drops the entry.
		if(parejasDePortales.containsKey(jd)) {
			if(retardo) {
				new BukkitRunnable() {
					@Override
					public void run() {
						borrarPortalesJugador(jd, false);
					}
				}.runTaskLater(PortalGun.getPlugin(), PortalGun.getFC().getInt("Portals.CoolDown")); 
			} else {
				ParejaPortales parejaPortales = parejasDePortales.get(jd);
				if (!parejasDePortales.get(jd).getBloquesAzules().isEmpty()) regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesAzules());
				if (!parejasDePortales.get(jd).getBloquesRojos().isEmpty())regenerarBloquesAnterioresIpsofacto(parejaPortales.getBloquesRojos());
				parejasDePortales.remove(jd);
			}
		}
	}
	
	/**
	 * Returns the face a portal would use at block b, or null when no shape fits. Walls are tried
	 * first, then floor or ceiling. The facing starts from the yaw rounded to eight directions and
	 * reversed, so it points back toward the player. y is compared with b's height to choose
	 * between floor and ceiling.
	 */
	public static BlockFace detectarDirecciónPortales(Block b, float yaw, double y) {
		
		BlockFace dirección = Portales.arreglarDirección(Portales.yawADireccion(yaw, true));
		
		boolean pared = true;
		boolean suelo = true;
		boolean techo = true;
		
		// Shifts b one block down, matching crearPortal's lowered l. The five-block column from
		// here up must contain no air (type id 0) before any wall is tested.
		b = b.getLocation().add(0,-1,0).getBlock();

		if (b.getTypeId() == 0)
			pared = false;
		if (b.getLocation().add(0,1,0).getBlock().getTypeId() == 0)
			pared = false;
		if (b.getLocation().add(0,2,0).getBlock().getTypeId() == 0)
			pared = false;
		if (b.getLocation().add(0,3,0).getBlock().getTypeId() == 0)
			pared = false;
		if (b.getLocation().add(0,4,0).getBlock().getTypeId() == 0)
			pared = false;

		// Up to three facings are tried in turn. A cardinal start tries itself, then its two
		// perpendicular faces. A diagonal start tries its two cardinal parts; on the third pass it
		// keeps the diagonal, which no test checks, so pared stays true and the result later
		// becomes null.
		if (pared == true) {

			// Niveles de detección.
			for (int i = 0; i < 3; i++)
		{
			// Each candidate starts from true again, so a failure on an earlier facing does not
			// carry over.
			if (pared == false)
				pared = true; // Reset;

			BlockFace direcciónTemporal = dirección;

			if (dirección == BlockFace.NORTH_EAST) {
				if (i == 0) {
					direcciónTemporal = BlockFace.NORTH;
				}
				if (i == 1) {
					direcciónTemporal = BlockFace.EAST;
				}
			}

			if (dirección == BlockFace.SOUTH_EAST) {
				if (i == 0) {
					direcciónTemporal = BlockFace.SOUTH;
				}
				if (i == 1) {
					direcciónTemporal = BlockFace.EAST;
				}
			}

			if (dirección == BlockFace.NORTH_WEST) {
				if (i == 0) {
					direcciónTemporal = BlockFace.NORTH;
				}
				if (i == 1) {
					direcciónTemporal = BlockFace.WEST;
				}
			}

			if (dirección == BlockFace.SOUTH_WEST) {
				if (i == 0) {
					direcciónTemporal = BlockFace.SOUTH;
				}
				if (i == 1) {
					direcciónTemporal = BlockFace.WEST;
				}
			}

			if (dirección == BlockFace.NORTH) {
				if (i == 1) {
					direcciónTemporal = BlockFace.EAST;
				}
				if (i == 2) {
					direcciónTemporal = BlockFace.WEST;
				}
			}

			if (dirección == BlockFace.SOUTH) {
				if (i == 1) {
					direcciónTemporal = BlockFace.EAST;
				}
				if (i == 2) {
					direcciónTemporal = BlockFace.WEST;
				}
			}

			if (dirección == BlockFace.EAST) {
				if (i == 1) {
					direcciónTemporal = BlockFace.NORTH;
				}
				if (i == 2) {
					direcciónTemporal = BlockFace.SOUTH;
				}
			}

			if (dirección == BlockFace.WEST) {
				if (i == 1) {
					direcciónTemporal = BlockFace.NORTH;
				}
				if (i == 2) {
					direcciónTemporal = BlockFace.SOUTH;
				}
			}

			// Detección de pared.

			if (direcciónTemporal == BlockFace.NORTH) {

				// These are the nine offsets crearPortal replaces for a NORTH wall: two side
				// columns and the back column, each at heights 1 to 3 above b. Any air block rules
				// this facing out.
				if (pared == true) {

					if (b.getLocation().add(-1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,3,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,3,0).getBlock().getTypeId() == 0)
						pared = false;

					if (b.getLocation().add(0,1,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,-1).getBlock().getTypeId() == 0)
						pared = false;
				}
			}

			if (direcciónTemporal == BlockFace.SOUTH) {

				if (pared == true) {
					if (b.getLocation().add(1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,3,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,3,0).getBlock().getTypeId() == 0)
						pared = false;

					if (b.getLocation().add(0,1,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,1).getBlock().getTypeId() == 0)
						pared = false;
				}

			}

			if (direcciónTemporal == BlockFace.EAST) {

				if (pared == true) {

					if (b.getLocation().add(0,1,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,1,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,-1).getBlock().getTypeId() == 0)
						pared = false;

					if (b.getLocation().add(1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(1,3,0).getBlock().getTypeId() == 0)
						pared = false;
				}
			}

			if (direcciónTemporal == BlockFace.WEST) {

				if (pared == true) {

					if (b.getLocation().add(0,1,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,1,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,2,1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,-1).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(0,3,1).getBlock().getTypeId() == 0)
						pared = false;

					if (b.getLocation().add(-1,1,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,2,0).getBlock().getTypeId() == 0)
						pared = false;
					if (b.getLocation().add(-1,3,0).getBlock().getTypeId() == 0)
						pared = false;
				}
			}

			// The first facing that passes is kept and the loop stops. If every facing fails,
			// pared stays false and the floor and ceiling test runs.
			if (pared == true) {
				dirección = direcciónTemporal;
				break;
			}

		}

		}

		if (pared == false) {
			// Moves back to the aimed block. A ceiling needs a solid block above, a floor needs
			// one below, and both need all four horizontal neighbours solid.
			b = b.getLocation().add(0,1,0).getBlock();

			if (b.getLocation().add(0,1,0).getBlock().getTypeId() == 0) {
				techo = false;
			}

			if (b.getLocation().add(0,-1,0).getBlock().getTypeId() == 0) {
				suelo = false;
			}

			if (b.getLocation().add(0,0,-1).getBlock().getTypeId() == 0) {
				suelo = false;
				techo = false;
			}

			if (b.getLocation().add(0,0,1).getBlock().getTypeId() == 0) {
				suelo = false;
				techo = false;
			}

			if (b.getLocation().add(-1,0,0).getBlock().getTypeId() == 0) {
				suelo = false;
				techo = false;
			}

			if (b.getLocation().add(1,0,0).getBlock().getTypeId() == 0) {
				suelo = false;
				techo = false;
			}

			// A floor is kept only if the block is not above y, and a ceiling only if it is not
			// below y. Example: block at Y 63 with y 65.6 keeps the floor and drops the ceiling.
			if (suelo == true && b.getLocation().getY() > y) {
				suelo = false;
			}

			if (techo == true && b.getLocation().getY() < y) {
				techo = false;
			}

		}

		if (pared == false && suelo == false && techo == false) {
			return null;
		} else {

			// A wall result overrides floor and ceiling. If both floor and ceiling survive, as
			// when the heights are equal, UP wins because it is assigned last.
			if (pared == true) {
				techo = false;
				suelo = false;
			}
			if (suelo == true) {
				dirección = BlockFace.DOWN;
			}
			if (techo == true) {
				dirección = BlockFace.UP;
			}

			// A diagonal can only remain here from the wall loop's third pass, and it is returned
			// as null.
			if (dirección == BlockFace.NORTH_EAST || dirección == BlockFace.NORTH_WEST || dirección == BlockFace.SOUTH_EAST || dirección == BlockFace.SOUTH_WEST) {
				dirección = null;
			}
				
	        return dirección;
		}

	}
	
}
