/*
 * Spawns a wave of invaders for a map and walks each one along the map's numbered waypoints.
 * iniciarOleada schedules one delayed spawn per invader. invocarInvasor builds each mob from
 * config, scales its health and applies its abilities, then iniciarRuraInvasor sends it towards
 * WayPoints.0. reprogramarRutaMob re-checks every 10 ticks and either re-issues the current target
 * or moves on to the next index once haLlegadoCercaDeLoc reports the mob is close. Passing the
 * last waypoint costs the map lives and one remaining invader; A.invasores maps each live mob's
 * UUID to its map name.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.EFC;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.CampoSB;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoMapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.DatoOleada;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.HabilidadInvasor;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Idiomas;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Mobs;

import java.util.UUID;

import net.minecraft.server.v1_8_R1.EntityCreature;
import net.minecraft.server.v1_8_R1.NavigationAbstract;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftCreature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class M_RutaMobs {

	public static void iniciarOleada(String nMapa, World w) {

		String nInvasor = (String) M_Generales.getDatosOleada(nMapa, DatoOleada.NOMBRE_INVASOR);
		int cantidadInvasores = (Integer) M_Generales.getDatosOleada(nMapa, DatoOleada.CANTIDAD_INVASORES);
		int pausaEntreSpawns = (Integer) M_Generales.getDatosOleada(nMapa, DatoOleada.PAUSA_ENTRE_SPAWNS);
		Player p = (Player) M_Generales.getDatoMapa(nMapa, DatoMapa.JUGADOR);

		// The loop runs i from 1 to cantidadInvasores inclusive, so even the first spawn waits one
		// pause. For example, 3 invaders with a pause of 2 spawn at 2, 4 and 6 seconds (40, 80 and
		// 120 ticks). With zero invaders, no task is scheduled.
		for (int i = 1; i < cantidadInvasores + 1; i++) {

			int pausa = pausaEntreSpawns * i;

			new BukkitRunnable() {

				@Override
				public void run() {

					// Each task re-checks that the map is still active, so spawns scheduled before
					// the map stopped are skipped.
					if (M_Generales.estaMapaActivo(nMapa)) M_RutaMobs.invocarInvasor(nMapa, nInvasor);

				}

			}.runTaskLater(A.plugin, pausa * 20); // Delay = "pausaEntreSpawns * i" en segundos * 20 ticks

		}

		// The remaining count is set to the full wave size at once, before any invader has
		// spawned.
		A.mapas.get(nMapa).setInvasoresRestantes(cantidadInvasores);
		M_ScoreBoard.actualizarScoreBoard(p, nMapa, CampoSB.INVASORES_RESTANTES);

	}

	public static void invocarInvasor(String nMapa, String nInvasor) {

		String rutaConfig = "Invaders." + nInvasor + "."; // Ruta al bloque de configuración del invasor

		// Datos del nuevo invasor:
		EntityType et = U_Mobs.getTipoMobDeString(A.FC.getString(rutaConfig + "Type")); // Tipo de mob
		double vidaBase = A.FC.getDouble(rutaConfig + "Health"); // Vida base
		float velocidad = (float) A.FC.getDouble(rutaConfig + "Speed"); // Velocidad

		Location lSpawn = EFC.getLocSimple(nMapa, "Invader_Spawn"); // Localización del spawn del invasor
		// Location.add changes lSpawn itself, placing the mob at the block centre and one block
		// higher.
		LivingEntity le = (LivingEntity) lSpawn.getWorld().spawnEntity(lSpawn.add(0.5, 1, 0.5), et); // Invocación del invasor

		int gananciaVida = (Integer) M_Generales.getDatosOleada(nMapa, DatoOleada.GANANCIA_VIDA); // Ganancia de vida en la oleada
		// The multiplier is an int and the product is truncated. For example, base 20.5 with a
		// gain of 3 gives 61.
		int vidaMáxima = (int) (vidaBase * gananciaVida); // Vida máxima del invasor

		// Inicio de información relevante del invasor:
		A.invasores.put(le.getUniqueId(), nMapa);
		le.setMaxHealth(vidaMáxima);
		// Health is set after the maximum so the mob starts at full health.
		le.setHealth(le.getMaxHealth());
		U_Mobs.generarYEstablecerBarraDeVidaEnNameTagDeMob(le);

		if (A.FC.isSet(rutaConfig + "Abilities")) // Si el mob tiene habilidades, las aplica a él
			for (String datosHabilidad : A.FC.getStringList(rutaConfig + "Abilities")) {

				// Entries have the form NAME or NAME:level. DAMAGE_RESISTANCE and REGENERATION
				// read the part after the colon as the potion amplifier. Names that match none of
				// the branches are ignored.
				String[] arrayHabilidad = datosHabilidad.split(":");
				String nHabilidadInvasor = arrayHabilidad[0];
				HabilidadInvasor habilidadInvasor = HabilidadInvasor.getByNombre(nHabilidadInvasor);

				if (habilidadInvasor == HabilidadInvasor.DAMAGE_RESISTANCE) {

					int nivelEfecto = Integer.parseInt(arrayHabilidad[1]);
					// A duration of Integer.MAX_VALUE ticks makes the effect last for the mob's
					// lifetime, and the true flag marks it as ambient.
					le.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, nivelEfecto, true));

				} else if (habilidadInvasor == HabilidadInvasor.FIRE_RESISTANCE) {

					le.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0, true));

				} else if (habilidadInvasor == HabilidadInvasor.REGENERATION) {

					int nivelEfecto = Integer.parseInt(arrayHabilidad[1]);
					le.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, nivelEfecto, true));

				}

			}

		iniciarRuraInvasor(nMapa, le, velocidad);

	}

	public static void iniciarRuraInvasor(String nMapa, Entity en, float velocidad) {

		Location lInicial = EFC.getLocSimple(nMapa, "WayPoints.0"); // Localización inicial de la ruta del mob
		EntityCreature ec = ((CraftCreature) en).getHandle();
		NavigationAbstract navAbs = ec.getNavigation();

		navAbs.a(lInicial.getX(), lInicial.getY(), lInicial.getZ(), velocidad); // Establece el destino como la primera location
		// The polling chain starts at index 0 and reuses this one navigation object for every
		// later waypoint.
		M_RutaMobs.reprogramarRutaMob(nMapa, navAbs, lInicial, en, velocidad, 0);

	}

	public static void reprogramarRutaMob(String mapa, NavigationAbstract navAbs, Location lPuntoRutaActual, Entity en,
			float velocidad, int iRutaPuntoActual) {

		// Each run schedules at most one follow-up, so a mob has a single task chain. The chain
		// ends when the mob becomes invalid or finishes its route.
		new BukkitRunnable() {

			@Override
			public void run() {

				UUID uuid = en.getUniqueId();

				// A mob that has died or been removed is dropped from A.invasores, and nothing
				// further is scheduled for it.
				if (!en.isValid()) {

					A.invasores.remove(uuid); // Bloque de código para detectar cuando un invasor ha sido matado

				} else {

					Location lMob = en.getLocation(); // Location actual del mob
					int iPuntoRutaSiguiente = iRutaPuntoActual + 1; // Índice del siguiente punto de la ruta

					boolean puntoAlcanzado = M_RutaMobs.haLlegadoCercaDeLoc(lMob, lPuntoRutaActual);

					if (puntoAlcanzado) {

						// Waypoints are read by consecutive integer keys, so a gap in the
						// numbering ends the route at that gap.
						boolean quedanPuntosRuta = EFC.existeLoc(mapa, "WayPoints." + iPuntoRutaSiguiente);

						if (!quedanPuntosRuta) { // El invasor ha llegado al final de la ruta

							A.invasores.remove(uuid);
							en.remove();

							Player p = Bukkit.getPlayer(A.mapas.get(mapa).getUUIDJugador());
							int vidasPerdidas = A.FC.getInt("Invaders." + M_Generales.getDatosOleada(mapa, DatoOleada.NOMBRE_INVASOR) + ".Lives_Lost");
							// The loss comes from the current wave's invader config. For example,
							// 20 lives with Lives_Lost set to 3 leaves 17.
							int vidasRestantes = A.mapas.get(mapa).getVidas() - vidasPerdidas;
							M_Generales.editarDatosMapa(mapa, DatoMapa.VIDAS, vidasRestantes); // Edita las vidas del mapa
							M_Generales.editarDatosMapa(mapa, DatoMapa.INVASORES_RESTANTES, A.mapas.get(mapa).getInvasoresRestantes() - 1); // Edita los invasores del mapa
							M_ScoreBoard.actualizarScoreBoard(p, mapa, CampoSB.VIDAS); // Modifica el ScoreBoard
							M_ScoreBoard.actualizarScoreBoard(p, mapa, CampoSB.INVASORES_RESTANTES); // Invasores restantes

							// At zero or fewer lives the map is reset and the player gets the
							// loser message. Otherwise the remaining invaders are checked.
							if (vidasRestantes <= 0) {

								p.playSound(p.getLocation(), Sound.AMBIENCE_THUNDER, 10, 0);
								M_Generales.resetearMapa(mapa);

								p.sendMessage(A.tag + U_Idiomas.getLínea("MAP.LOSER_MESSAGE").replace("%map", mapa));

							} else {

								p.playSound(p.getLocation(), Sound.WITHER_HURT, 10, 0);
								M_Generales.comprobarInvasoresRestantesMapa(mapa); // Comprueba los invasores restantes del mapa

							}

						} else {

							Location lPuntoRutaSiguiente = EFC.getLocSimple(mapa, "WayPoints." + iPuntoRutaSiguiente);

							navAbs.a(lPuntoRutaSiguiente.getX(), lPuntoRutaSiguiente.getY(), lPuntoRutaSiguiente.getZ(), velocidad);
							reprogramarRutaMob(mapa, navAbs, lPuntoRutaSiguiente, en, velocidad, iPuntoRutaSiguiente);

						}

					} else {

						// If the mob is not yet close, the same target is sent again every half
						// second, which re-paths a mob that was pushed off course.
						navAbs.a(lPuntoRutaActual.getX(), lPuntoRutaActual.getY(), lPuntoRutaActual.getZ(), velocidad);
						reprogramarRutaMob(mapa, navAbs, lPuntoRutaActual, en, velocidad, iRutaPuntoActual);

					}

				}

			}

		}.runTaskLater(A.plugin, 10); // Delay de 10 "ticks" o 0,5 segundos

	}

	/**
	 * Only X and Z are compared, so height is ignored. The mob uses its block coordinates while
	 * the waypoint keeps its exact values, and each difference must be strictly under 2. For
	 * example, a mob at block x 10 reaches a waypoint at x 11.5 (difference -1.5) but not one at x
	 * 12.0 (difference -2).
	 */
	public static boolean haLlegadoCercaDeLoc(Location lMob, Location lPuntoRutaActual) {

		double xM = lMob.getBlock().getX();
		double zM = lMob.getBlock().getZ();
		double xF = lPuntoRutaActual.getX();
		double zF = lPuntoRutaActual.getZ();

		double difX = xM - xF;
		double difZ = zM - zF;

		if ((difX < 2 && difX > -2) && (difZ < 2 && difZ > -2)) return true; // Está a menos de 2 bloques de la meta
		else return false;

	}

}
