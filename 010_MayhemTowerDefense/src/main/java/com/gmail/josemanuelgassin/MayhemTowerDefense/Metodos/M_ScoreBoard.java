/*
 * Builds and refreshes a sidebar scoreboard, stored under the player's name, that shows a tower
 * defense map's name, wave, invaders left, coins, lives and a next-wave countdown. Each sidebar
 * line is a team: the team prefix holds the label, and the team's single fake offline player
 * carries the value in its name, scored by the line's position. crearScoreBoard has to run before
 * actualizarScoreBoard, because updates look up these teams by name. An update replaces a line by
 * dropping the old entry and its team, then adding both back. borrarLineaScoreBoard removes one
 * such line.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.CampoSB;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Mapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_ScoreBoards;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public class M_ScoreBoard {

	/**
	 * Takes coins, lives and wave once from the map in A.mapas, so the board shows their values at
	 * the moment it is built.
	 */
	public static void crearScoreBoard(Player jugador, String nMapa) {

		Mapa mapa = A.mapas.get(nMapa);
		int monedas = mapa.getMonedas();
		int vidas = mapa.getVidas();
		int oleada = mapa.getOleada();

		String nSB = jugador.getName();

		// Any board already stored under this player's name is deleted first, so the lines are
		// always built from scratch.
		if (U_ScoreBoards.comprobarScoreBoard(nSB)) {
			U_ScoreBoards.borrarScoreBoard(nSB);
		}

		String nObjetivo = "   §4[ §6Mayhem TD §4]   ";

		String nEquipo10 = "Separador1";
		String prefijo10 = "§7--- -";
		// The three separator entry names use different dash layouts, so each one is a distinct
		// entry and gets its own line rather than sharing one score.
		OfflinePlayer jOffSeparador1 = Bukkit.getOfflinePlayer("-- --=-- --- ---");

		String nEquipo9 = "Mapa";
		String prefijo9 = "§3 -> §aMap: §2";
		OfflinePlayer jOffMapa = Bukkit.getOfflinePlayer(nMapa);

		String nEquipo8 = "Oleada";
		String prefijo8 = "§3 -> §dWave: §5";
		// The value lives in the entry name. For example, wave 3 of a maximum of 10 gives the
		// entry "3 §6/ §510", which follows the "Wave:" prefix on the same line.
		OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer(oleada + " §6/ §5" + Mapa.getOleadaMáxima(nMapa));

		String nEquipo7 = "InvRestantes";
		String prefijo7 = "§3 -> §9Invaders";
		// The label text continues inside this entry name, and a dash stands in for the count
		// until an INVASORES_RESTANTES update writes the real number.
		OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(" Left: §1 -");

		String nEquipo6 = "Separador2";
		String prefijo6 = "§7--- --";
		OfflinePlayer jOffSeparador2 = Bukkit.getOfflinePlayer("- --=-- --- ---");

		String nEquipo5 = "Monedas";
		String prefijo5 = "§3 -> §eCoins: ";
		OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer("§6" + monedas);

		String nEquipo4 = "Vidas";
		String prefijo4 = "§3 -> §cLives: ";
		OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer("§4" + vidas);

		String nEquipo3 = "Separador3";
		String prefijo3 = "§7--- ---";
		OfflinePlayer jOffSeparador3 = Bukkit.getOfflinePlayer(" --=-- --- ---");

		// Crear el SB y los equipos
		U_ScoreBoards.crearScoreBoard(nSB, nObjetivo);

		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo10, prefijo10, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo9, prefijo9, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo8, prefijo8, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo7, prefijo7, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo6, prefijo6, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo5, prefijo5, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo4, prefijo4, "", false, true);
		U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo3, prefijo3, "", false, true);

		// Añadir jugadores a los equipos y asignar las lineas. El jugador jOff se coloca en el equipo
		// y ademas se indica de forma que en el SB aparezca ordenado por el número.
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo10, nObjetivo, jOffSeparador1, 10);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo9, nObjetivo, jOffMapa, 9);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo8, nObjetivo, jOffOleada, 8);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo7, nObjetivo, jOffInvRestantes, 7);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo6, nObjetivo, jOffSeparador2, 6);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo5, nObjetivo, jOffCoins, 5);
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo4, nObjetivo, jOffVidas, 4);
		// Score 3 is the lowest line built here. The TEMPORIZADOR update later fills scores 2 and
		// 1 beneath it.
		U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo3, nObjetivo, jOffSeparador3, 3);

		// Mostrar el SB al jugador.
		jugador.setScoreboard(U_ScoreBoards.listaScoreBoards.get(jugador.getName()));

	}

	/**
	 * Does nothing when the map is not active. Otherwise it rebuilds only the line chosen by
	 * campoSB, reading the current value from the map.
	 */
	public static void actualizarScoreBoard(Player jugador, String nMapa, CampoSB campoSB) {
		if (M_Generales.estaMapaActivo(nMapa)) {
			Mapa mapa = A.mapas.get(nMapa);
			String nSB = jugador.getName();
			String nObjetivo = "   §4[ §6Mayhem TD §4]   ";
			Team equipo = null;
			switch (campoSB) {
			case OLEADA:
				int oleada = mapa.getOleada();
				String nEquipo8 = "Oleada";
				String prefijo8 = "§3 -> §dWave: §5";
				OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer(oleada + " §6/ §5" + Mapa.getOleadaMáxima(nMapa));
				OfflinePlayer jOffOleadaViejo = null;

				// The loop keeps the last of the team's players. Each value team holds one entry,
				// so this is the entry showing the old value.
				equipo = U_ScoreBoards.obtenerEquipo(nSB, nEquipo8);
				for (OfflinePlayer jOff : equipo.getPlayers()) {
					jOffOleadaViejo = jOff;
				}

				// The old entry is removed from the whole board, not only from the team. Its name
				// holds the old value, so if it stayed it would remain as a stale line next to the
				// new one.
				U_ScoreBoards.eliminarJugadorGeneral(nSB, jOffOleadaViejo);
				U_ScoreBoards.eliminarEquipo(nSB, nEquipo8, false);

				// Rebuilds the team with the same prefix and the same score 8, so the line comes
				// back in the same place.
				U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo8, prefijo8, "", false, true);
				U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo8, nObjetivo, jOffOleada, 8);
				break;
			case INVASORES_RESTANTES:
				int invasoresRestantes = mapa.getInvasoresRestantes();

				String nEquipo7 = "InvRestantes";
				String prefijo7 = "§3 -> §9Invaders";
				// For example, 12 invaders left gives " Left: §1 12", which reads as one label
				// together with the "Invaders" prefix.
				OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(" Left: §1 " + invasoresRestantes);
				OfflinePlayer jOffInvRestantesViejo = null;

				equipo = U_ScoreBoards.obtenerEquipo(nSB, nEquipo7);
				for (OfflinePlayer jOff : equipo.getPlayers()) {
					jOffInvRestantesViejo = jOff;
				}
				U_ScoreBoards.eliminarJugadorGeneral(nSB, jOffInvRestantesViejo);
				U_ScoreBoards.eliminarEquipo(nSB, nEquipo7, false);

				U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo7, prefijo7, "", false, true);
				U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo7, nObjetivo, jOffInvRestantes, 7);
				break;
			case MONEDAS:
				int monedas = mapa.getMonedas();
				String nEquipo5 = "Monedas";
				String prefijo5 = "§3 -> §eCoins: ";
				// Coins follow the same remove-then-rebuild pattern at score 5. The number is
				// colored inside the entry name, for example "§6250".
				OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer("§6" + monedas);
				OfflinePlayer jOffCoinsViejo = null;

				equipo = U_ScoreBoards.obtenerEquipo(nSB, nEquipo5);
				for (OfflinePlayer jOff : equipo.getPlayers()) {
					jOffCoinsViejo = jOff;
				}
				U_ScoreBoards.eliminarJugadorGeneral(nSB, jOffCoinsViejo);
				U_ScoreBoards.eliminarEquipo(nSB, nEquipo5, false);

				U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo5, prefijo5, "", false, true);
				U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo5, nObjetivo, jOffCoins, 5);
				break;

			case VIDAS:
				int vidas = mapa.getVidas();
				String nEquipo4 = "Vidas";
				String prefijo4 = "§3 -> §cLives: ";
				// Lives are rebuilt the same way at score 4, for example "§420" for 20 lives.
				OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer("§4" + vidas);
				OfflinePlayer jOffVidasViejo = null;

				equipo = U_ScoreBoards.obtenerEquipo(nSB, nEquipo4);
				for (OfflinePlayer jOff : equipo.getPlayers()) {
					jOffVidasViejo = jOff;
				}
				U_ScoreBoards.eliminarJugadorGeneral(nSB, jOffVidasViejo);
				U_ScoreBoards.eliminarEquipo(nSB, nEquipo4, false);

				U_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo4, prefijo4, "", false, true);
				U_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo4, nObjetivo, jOffVidas, 4);
				break;
			case TEMPORIZADOR:
				int contador = mapa.getContador();
				String sContador = String.valueOf(contador);
				// A count of zero or below shows "GO !!!" in place of a number. A count of 5
				// yields the entry "§2§l5 §a<".
				if (contador <= 0) {
					sContador = "§oGO !!!";
				}
				boolean limpiar = false;

				String nEquipo2 = "ContadorAviso";
				String prefijo2 = "§eNext Wave Star";
				OfflinePlayer jOffContadorAviso = Bukkit.getOfflinePlayer("ts in...");

				String nEquipo1 = "ContadorTemp";
				String prefijo1 = "            §a> ";
				OfflinePlayer jOffContadorTemporizador = Bukkit.getOfflinePlayer("§2§l" + sContador + " §a<");

				// The warning line is only added if it is missing, so repeated ticks keep a single
				// copy at score 2.
				if (!U_ScoreBoards.comprobarEquipo(nSB, "ContadorAviso")) {
					U_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorAviso", prefijo2, "", false, true);
					U_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorAviso", nObjetivo, jOffContadorAviso, 2);
				}

				// The previous countdown value is removed before the new one is added at score 1.
				// Without this, each tick would leave another line behind.
				if (U_ScoreBoards.comprobarEquipo(nSB, "ContadorTemp")) {
					borrarLineaScoreBoard(U_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp"), nSB);
				}

				U_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorTemp", prefijo1, "", false, true);
				U_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorTemp", nObjetivo, jOffContadorTemporizador, 1);

				// Detects the GO state by the exact entry name that a count of zero or below
				// produces.
				for (OfflinePlayer offP : U_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp").getPlayers()) {
					if (offP.getName().equals("§2§l§oGO !!! §a<")) {
						limpiar = true;
					}
				}

				// Tras el "GO" se quitan las lineas del contador un segundo despues.
				if (limpiar) {
					// The task runs on the main server thread after 20 ticks. It removes both
					// countdown lines, so the sidebar again ends at score 3.
					Bukkit.getScheduler().scheduleSyncDelayedTask(A.plugin, new Runnable() {

						@Override
						public void run() {
							borrarLineaScoreBoard(U_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp"), nSB);
							borrarLineaScoreBoard(U_ScoreBoards.obtenerEquipo(nSB, "ContadorAviso"), nSB);
						}
					}, 20L);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Removes a single-entry line. It takes the team's last player as the entry, removes it from
	 * the whole board, then deletes the team by its name.
	 */
	public static void borrarLineaScoreBoard(Team equipo, String nSB) {
		OfflinePlayer jOffBorrar = null;

		for (OfflinePlayer jOff : equipo.getPlayers()) {
			jOffBorrar = jOff;
		}

		U_ScoreBoards.eliminarJugadorGeneral(nSB, jOffBorrar);
		U_ScoreBoards.eliminarEquipo(nSB, equipo.getName(), false);
	}
}
