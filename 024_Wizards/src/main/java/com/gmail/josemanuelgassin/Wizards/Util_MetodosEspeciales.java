/*
 * Helper routines for the plugin's spells: picking the entity nearest the line of sight,
 * scheduling repeated delayed effects, turning yaw into block faces, healing by percentage and
 * collecting entities in range. enviadorDeEfectosPorTiempo queues one delayed task per repetition
 * through temporizadorDeEfectosPorTiempo, whose task picks its effect from the funcion string.
 * yawADireccion reads the eje and radial tables, and arreglarDirección can then flip a cardinal
 * result.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class Util_MetodosEspeciales {
	_Wizards main;

	/**
	 * Cardinal faces in clockwise order, so index k matches a yaw of k×90 degrees in
	 * yawADireccion.
	 */
	final BlockFace[] eje = {
		BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST
	};
	/**
	 * Same clockwise order in 45-degree steps; index k matches a yaw of k×45 degrees.
	 */
	final BlockFace[] radial = {
		BlockFace.NORTH,
		BlockFace.NORTH_EAST,
		BlockFace.EAST,
		BlockFace.SOUTH_EAST,
		BlockFace.SOUTH,
		BlockFace.SOUTH_WEST,
		BlockFace.WEST,
		BlockFace.NORTH_WEST
	};

	Util_MetodosEspeciales(_Wizards instance) {
		main = instance;
	}

	<T extends Entity> T obtenerObjetivo(Entity en, Iterable<T> entidades) {
		if (en == null) {
			return null;
		}

		T objetivo = null;
		// Maximum squared distance from the line of sight, so a candidate must lie within one
		// block of the ray.
		double threshold = 1;
		for (T obtener : entidades) {
			Vector n = obtener.getLocation().toVector().subtract(en.getLocation().toVector());
			// The squared length of the cross product of the unit direction and offset n is the
			// squared perpendicular distance to the ray, and the dot test keeps only targets in
			// front. For en itself n is zero, so normalizing yields NaN and the dot test fails,
			// which skips the source.
			if (en.getLocation().getDirection().normalize().crossProduct(n).lengthSquared() < threshold
					&& n.normalize().dot(en.getLocation().getDirection().normalize()) >= 0) {
				// Keeps the closest match by squared distance; on a tie the earlier one stays.
				if (objetivo == null
						|| objetivo.getLocation().distanceSquared(en.getLocation()) > obtener.getLocation().distanceSquared(en.getLocation())) {
					objetivo = obtener;
				}
			}
		}
		return objetivo;
	}

	 Entity obtenerEntidadObjetivo(Entity en) {
		return obtenerObjetivo(en, en.getWorld().getEntities());
	}

	/**
	 * Función para crear un temporizador con efectos cada cierto tiempo
	 * 
	 * @param en Entidad objetivo
	 * @param repeticiones Número de repeticiones
	 * @param timing Tiempo entre repeticiones
	 * @param daño Daño
	 * @param funcion Función especial
	 * @param efecto Efecto de entrada adicional
	 * @param entidad ¿Es una entidad?
	 * @param lTerreno Location en un bloque
	 * @param j Jugador adicional
	 */
	void enviadorDeEfectosPorTiempo(Entity en, int repeticiones, int timing, int daño, String funcion, int efecto, boolean entidad, Location lTerreno, Player j, boolean quemarBloques, boolean romperBloques) {
		int tiempoVariable = 0;
		// Delays accumulate: repeticiones 3 and timing 20 give tasks at 20, 40 and 60 ticks.
		for (int i = 0; i < repeticiones; i++) {
			// Once the tracked entity is dead or invalid, no further tasks are queued; tasks
			// already queued check again when they run.
			if (entidad && en.isDead() || entidad && !en.isValid()) {
				return;
			}
			tiempoVariable = tiempoVariable + timing;
			temporizadorDeEfectosPorTiempo(en, tiempoVariable, daño, funcion, efecto, entidad, lTerreno, j, quemarBloques, romperBloques);
		}
	}

	void temporizadorDeEfectosPorTiempo(final Entity en, int timing, final int daño, final String funcion, final int efecto, final boolean entidad, final Location lTerreno, final Player j, final boolean quemarBloques, final boolean romperBloques) {
		// timing is the delay in server ticks from now, and the task runs on the main server
		// thread.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {
				if (entidad && en.isDead() || entidad && !en.isValid()) {
					return;
				}
				if (funcion.equals("ExplosionesPorTiempo")) {
					Location l = en.getLocation();
					// Explosion one block above the entity's location with power daño, no fire and
					// no block damage.
					l.getWorld().createExplosion(l.getX(), l.getY() + 1, l.getZ(), daño, false, false);
				}
				if (funcion.equals("DañoPorTiempo")) {
					// This mode needs en to be a LivingEntity; the cast fails otherwise.
					LivingEntity le = (LivingEntity) en;
					le.getWorld().playEffect(le.getLocation(), Effect.POTION_BREAK, efecto);
					le.damage(daño);
				}
				if (funcion.equals("Void")) {
					
					// Uses only lTerreno, so with entidad false en is not touched in this mode.
					lTerreno.getWorld().createExplosion(lTerreno.getX(), lTerreno.getY(), lTerreno.getZ(), daño, quemarBloques, romperBloques);
				}
				if (funcion.equals("Void2")) {
					en.getWorld().playEffect(en.getLocation(), Effect.ENDER_SIGNAL, 0);
					List<Entity> entidades = en.getNearbyEntities(15, 15, 15);
					// The caster j is dropped so the pull does not move them.
					entidades.remove(j);
					for (Entity en : entidades) {
						// Entities that are not living fail the cast and are skipped by the empty
						// catch.
						try {
							LivingEntity le = (LivingEntity) en;
							le.getWorld().playEffect(le.getLocation(), Effect.POTION_BREAK, efecto);
							// The offset from lTerreno to the entity, with Y set to 0.15 and then
							// scaled by -2, pulls it toward lTerreno: an entity at (10,64,0) with
							// lTerreno at (0,64,0) gets velocity (-2,-0.3,0).
							Vector unidadVector = le.getLocation().toVector().subtract(lTerreno.toVector()).normalize();
							unidadVector.setY(0.15);
							le.setVelocity(unidadVector.multiply(-2));
						} catch (ClassCastException cce) {
						}
					}
					return;
				}
			}
		}, timing);

	}

	BlockFace yawADireccion(float yaw) {
		return yawADireccion(yaw, false);
	}

	BlockFace yawADireccion(float yaw, boolean useSubCardinalDirections) {
		// La máscara mantiene el índice dentro del tamaño del array
		if (useSubCardinalDirections) {
			// Example: yaw 100 gives round(2.22)=2, EAST; yaw -45 gives -1, which masks to 7,
			// NORTH_WEST.
			return radial[Math.round(yaw / 45f) & 0x07];
		} else {
			// Example: yaw 350 rounds to 4 and masks to 0, NORTH; yaw -90 gives -1, masked to 3,
			// WEST.
			return eje[Math.round(yaw / 90f) & 0x03];
		}
	}

	BlockFace arreglarDirección(BlockFace bf) {
		// Cardinal faces become their opposite; any other face, such as NORTH_EAST, is returned
		// unchanged.
		switch (bf) {
			case NORTH:
				return BlockFace.SOUTH;
			case EAST:
				return BlockFace.WEST;
			case SOUTH:
				return BlockFace.NORTH;
			case WEST:
				return BlockFace.EAST;
			default:
				return bf;
		}
	}

	boolean esUndead(EntityType et) {
		switch (et) {
			case SKELETON:
			case ZOMBIE:
			case PIG_ZOMBIE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Función para curar un porcentaje de vida a una entidad seleccionada
	 * 
	 * @param le LivingEntity de la entidad a curar
	 * @param porcentaje Porcentaje de vida a curar
	 */
	void curarEntidad(LivingEntity le, int porcentaje) {
		// Health values are truncated to int first. With max 20 and porcentaje 25 the heal is 5,
		// so health 17 would reach 22 and is capped at 20.
		int vida = (int) le.getHealth();
		int vidaMax = (int) le.getMaxHealth();
		int vidaCurar = (vidaMax * porcentaje) / 100;
		int vidaFinal = vida + vidaCurar;
		le.getWorld().playEffect(le.getLocation(), Effect.POTION_BREAK, 8229);
		if (vidaFinal > vidaMax) {
			le.setHealth(vidaMax);
		} else {
			le.setHealth(vida + vidaCurar);
		}
	}

	/**
	 * Entities in the location's world within rango blocks of it; the list can be changed by the
	 * caller.
	 */
	List<Entity> entidadesCercanas(Location l, int rango) {
		List<Entity> entidades = new ArrayList<Entity>();
		for (Entity e : l.getWorld().getEntities()) {
			// Comparing squared distances avoids a square root; the boundary is inclusive, and an
			// entity standing exactly at l is returned too.
			if (e.getLocation().distanceSquared(l) <= rango * rango) {
				entidades.add(e);
			}
		}
		return entidades;
	}
}
