package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.UUID;

import net.minecraft.server.v1_6_R3.EntityCreature;
import net.minecraft.server.v1_6_R3.Navigation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftCreature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Spawns waves and walks each invader through "WayPoints.0", "WayPoints.1" and so on, until the
 * next index is missing.
 */
class Metodos_RutaMobs {

	_MayhemTowerDefense main;

	Metodos_RutaMobs(_MayhemTowerDefense instance) {
		this.main = instance;
	}

	void iniciarOleada(String mapa, World w) {
		String nInvasor = (String) main.m_Generales.obtenerDatosOleada(mapa, _MayhemTowerDefense.datoOleada.nombreInvasor);
		int cantidadInvasores = (int) main.m_Generales.obtenerDatosOleada(mapa, _MayhemTowerDefense.datoOleada.cantidadInvasores);
		int pausaEntreSpawns = (int) main.m_Generales.obtenerDatosOleada(mapa, _MayhemTowerDefense.datoOleada.pausaEntreSpawns);
		double vidaBase = main.FC.getDouble("Invaders." + nInvasor + ".Health");
		int gananciaVida = (int) main.m_Generales.obtenerDatosOleada(mapa, _MayhemTowerDefense.datoOleada.gananciaVida);
		float velocidadInvasor = (float) main.FC.getDouble("Invaders." + nInvasor + ".Speed");
		EntityType et = main.u_Mobs.obtenerTipoMobDeString(main.FC.getString("Invaders." + nInvasor + ".Type"));
		//Recuerda que la vida de los mobs se cuenta por 1/2 corazón. Para tener 10 corazones un mob necesita tener 20 de vida total.
		int vidaFinal = (int) (vidaBase * gananciaVida);
		// Runs cantidadInvasores times, so zero or less spawns nothing. vidaFinal is truncated to
		// int: Health 12.5 with a gain of 3 gives 37, not 37.5.
		for (int i=1; i < cantidadInvasores + 1; i++) {
			// Delays are in ticks at 20 per second and i starts at 1, so the first mob appears
			// after one pause. A pause of 2 puts the third mob at 6 s, which is 120 ticks.
			int pausa = pausaEntreSpawns * i;
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				public void run() {
					crearMob(mapa, w, et, velocidadInvasor, vidaFinal);
				}}, pausa * 20);
		}
		Player j = (Player) main.m_Generales.obtenerDatosMapa(mapa, _MayhemTowerDefense.datoMapa.jugador);
		main.mapas.get(mapa).guardarInvasoresRestantes(cantidadInvasores);
		main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.invasoresRestantes);
	}

	void crearMob(String mapa, World w, EntityType et, float velocidad, int vidaMáxima) {
		Location lSpawn = main.c_Datos.obtenerLocSimple(mapa, "Invader_Spawn");
		Entity en = w.spawnEntity(lSpawn.add(0, 1, 0), et);
		main.invasores.put(en.getUniqueId(), mapa);
		LivingEntity le = ((LivingEntity) en);
		// Max health goes first because Bukkit rejects a health value above the current maximum.
		le.setMaxHealth(vidaMáxima);
		le.setHealth(le.getMaxHealth());
		//ESTABLECEMOS BARRA DE VIDA
		main.u_Mobs.establecerBarraVidaEnNombre(le, 0D);
		//INICIAMOS RUTA DE ESTE MOB
		IniciarRutaMob(mapa, en, velocidad);
	}

	void IniciarRutaMob(String mapa, Entity en, float velocidad) {
		EntityCreature ec = ((CraftCreature)en).getHandle();
		Navigation nav = ec.getNavigation();
		Location lInicial = main.c_Datos.obtenerLocSimple(mapa, "WayPoints.0");
		nav.a(lInicial.getX(), lInicial.getY(), lInicial.getZ(), velocidad);
		reprogramarRutaMob(mapa, nav, lInicial, en, velocidad, 0);
	}

	void reprogramarRutaMob(String mapa, Navigation nav, Location lPuntoRutaActual, Entity en, float velocidad, int puntoRutaActual) {
		// Each run schedules at most one follow-up 10 ticks later. That gives a mob one check
		// chain, which ends when the mob is invalid or passes the last waypoint.
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			public void run() {
				UUID uuid = en.getUniqueId();
				// A dead or removed mob only leaves invasores here; the remaining count is
				// untouched.
				if (en.isValid() == false) {
					main.invasores.remove(uuid);
					return;
				}
				Location lMob = en.getLocation();
				int puntoRutaSiguiente = puntoRutaActual + 1;
				//COMPROBAMOS SI HAN LLEGADO YA A LA LOCALIZACIÓN ACTUAL
				boolean puntoAlcanzado = comprobarBloquesCircundantes(lMob, lPuntoRutaActual);
				if (puntoAlcanzado) {
					//COMPROBAMOS SI AHORA QUE HA LLEGADO A ESTA LOCALIZACIÓN, EXISTE UNA SIGUIENTE LOCALIZACIÓN
					boolean quedanPuntosRuta = main.c_Datos.comprobarLocalización(mapa, "WayPoints." + puntoRutaSiguiente);
					// No next index means this was the final waypoint. The mob is removed and the
					// map loses the invader type's Lives_Lost.
					if (quedanPuntosRuta == false) {
						//ELIMINAMOS EL INVASOR QUE HA LLEGADO AL FINAL DE LA RUTA
						main.invasores.remove(uuid);
						en.remove();

						//ELIMINAMOS VIDAS AL MAPA
						int vidasPerdidas = main.FC.getInt("Invaders." + main.m_Generales.obtenerDatosOleada
								(mapa, _MayhemTowerDefense.datoOleada.nombreInvasor) + ".Lives_Lost");
						int vidasRestantes = main.mapas.get(mapa).obtenerVidas() - vidasPerdidas;
						main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.vidas, vidasRestantes);

						//ACTUALIZAMOS INVASORES RESTANTES
						main.m_Generales.editarDatosMapa(mapa, _MayhemTowerDefense.datoMapa.invasoresRestantes
								, (main.mapas.get(mapa).obtenerInvasoresRestantes() - 1));

						//ACTUALIZAMOS EL SCOREBOARD
						Player j = Bukkit.getPlayer(main.mapas.get(mapa).obtenerNombreJugador());
						main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.vidas);
						main.m_Generales.actualizarScoreBoard(j, mapa, _MayhemTowerDefense.campoScoreBoard.invasoresRestantes);

						//HACER UN SONIDO PARA INFORMAR AL JUGADOR
						j.playSound(j.getLocation(), Sound.WITHER_HURT, 10, 0);

						//COMPROBAR SI QUEDAN INVASORES RESTANTES
						main.m_Generales.comprobarInvasoresRestantesMapa(mapa);
						return;
					}
					Location lPuntoRutaSiguiente = main.c_Datos.obtenerLocSimple(mapa, "WayPoints." + puntoRutaSiguiente);
					nav.a(lPuntoRutaSiguiente.getX(), lPuntoRutaSiguiente.getY(), lPuntoRutaSiguiente.getZ(), velocidad);
					reprogramarRutaMob(mapa, nav, lPuntoRutaSiguiente, en, velocidad, puntoRutaSiguiente);
				} else {
					//NO HAN LLEGADO TODAVIA, ACTUALIZAMOS LA RUTA PREVIENDO QUE PUEDEN HABERSE BLOQUEADO
					nav.a(lPuntoRutaActual.getX(), lPuntoRutaActual.getY(), lPuntoRutaActual.getZ(), velocidad);
					reprogramarRutaMob(mapa, nav, lPuntoRutaActual, en, velocidad, puntoRutaActual);
				}
			}}, 10);
	}

	/**
	 * Comprobamos si el mob se encuentra suficientemente cerca del punto.
	 * 
	 * @param lMob
	 * @param lPuntoRutaActual
	 * @return <code>true</code> si suficientemente cerca o <code>false</code> si todavia no.
	 */
	boolean comprobarBloquesCircundantes(Location lMob, Location lPuntoRutaActual) {
		// The mob side uses block coordinates and the waypoint its exact X and Z; Y is ignored.
		// Both gaps must be under 2: block x 10 against waypoint x 11.5 counts, against 12.0 it
		// does not.
		double xM = lMob.getBlock().getX();
		double zM = lMob.getBlock().getZ();
		double xF = lPuntoRutaActual.getX();
		double zF = lPuntoRutaActual.getZ();
		double difX = xM - xF;
		double difZ = zM - zF;
		if (difX < 2 && difX > -2 && difZ < 2 && difZ > -2) {
			return true;
		} else {
			return false;
		}
	}
}
