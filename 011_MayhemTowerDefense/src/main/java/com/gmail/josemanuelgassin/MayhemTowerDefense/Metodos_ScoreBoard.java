package com.gmail.josemanuelgassin.MayhemTowerDefense;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

import com.gmail.josemanuelgassin.MayhemTowerDefense._MayhemTowerDefense.campoScoreBoard;

class Metodos_ScoreBoard {
	/**
	 * Plugin instance that gives access to the maps, the general helper methods and the scoreboard
	 * utility.
	 */
	_MayhemTowerDefense main;

	Metodos_ScoreBoard(_MayhemTowerDefense instance) {
		main = instance;
	}

	// [SCOREBOARD] ---------------------------------------------------------------------------------

	void crearScoreBoard(Player j, String mapa) {
		// Coins, lives and wave are read once, so the new board shows the map's state at this
		// moment.
		Objeto_Mapa om = main.mapas.get(mapa);
		int monedas = om.obtenerMonedas(), vidas = om.obtenerVidas(), oleada = om.obtenerOleada();

		String nSB = j.getName();
		// The board is keyed by player name, so an old board is deleted and the rebuild starts
		// from an empty one rather than adding teams to a board that already has them.
		if (main.u_ScoreBoards.comprobarScoreBoard(nSB)) {
			main.u_ScoreBoards.borrarScoreBoard(nSB);
		}

		// Objective display name; actualizarScoreBoard passes the identical string when it re-adds
		// lines, so the two must stay equal.
		String nObjetivo = "   §4[ §6Mayhem TD §4]   ";
		// i is empty, so prefixing it to every name below leaves each name unchanged.
		String i = "";

		String nEquipo10 = i + "Separador1", prefijo10 = "§7--- " + i + "-";
		OfflinePlayer jOffSeparador1 = Bukkit.getOfflinePlayer(i + "-- --=-- --- ---");

		String nEquipo9 = i + "Mapa", prefijo9 = "§3 -> §aMap: §2";
		OfflinePlayer jOffMapa = Bukkit.getOfflinePlayer(i + mapa);

		String nEquipo8 = i + "Oleada", prefijo8 = "§3 -> §dWave: §5";
		OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer(i + oleada + " §6/ §5"
				+ main.m_Generales.calcularOleadaMáximaMapa(mapa));

		String nEquipo7 = i + "InvRestantes", prefijo7 = "§3 -> §9Invaders";
		// The invaders count starts as "-" and gets its number on the first invasoresRestantes
		// update.
		OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(i + " Left: §1 " + "-");

		String nEquipo6 = i + "Separador2", prefijo6 = "§7--- -" + i + "-";
		OfflinePlayer jOffSeparador2 = Bukkit.getOfflinePlayer(i + "- --=-- --- ---");

		String nEquipo5 = i + "Monedas", prefijo5 = "§3 -> §eCoins: ";
		OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer(i + "§" + "6" + monedas);

		String nEquipo4 = i + "Vidas", prefijo4 = "§3 -> §cLives: ";
		OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer(i + "§" + "4" + vidas);

		String nEquipo3 = i + "Separador3", prefijo3 = "§7--- " + i + "---";
		OfflinePlayer jOffSeparador3 = Bukkit.getOfflinePlayer(i + " --=-- --- ---");

		// The board must exist before teams and entries can be added to it.
		main.u_ScoreBoards.crearScoreBoard(nSB, nObjetivo);

		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo10, prefijo10, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo9, prefijo9, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo8, prefijo8, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo7, prefijo7, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo6, prefijo6, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo5, prefijo5, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo4, prefijo4, "", false, true);
		main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo3, prefijo3, "", false, true);

		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo10, nObjetivo, jOffSeparador1, 10);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo9, nObjetivo, jOffMapa, 9);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo8, nObjetivo, jOffOleada, 8);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo7, nObjetivo, jOffInvRestantes, 7);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo6, nObjetivo, jOffSeparador2, 6);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo5, nObjetivo, jOffCoins, 5);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo4, nObjetivo, jOffVidas, 4);
		main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo3, nObjetivo, jOffSeparador3, 3);

		j.setScoreboard(main.u_ScoreBoards.listaScoreBoards.get(j.getName()));
	}

	void actualizarScoreBoard(Player j, String mapa, campoScoreBoard campo) {
		// Updates are skipped for maps that are not active.
		if (!main.m_Generales.comprobarMapaActivo(mapa)) {
			return;
		}

		Objeto_Mapa om = main.mapas.get(mapa);
		String nSB = j.getName(), nObjetivo = "   §4[ §6Mayhem TD §4]   ";
		Team equipo = null;

		// Because a line's value is its entry name, changing a value means removing the old entry
		// and team and re-adding them with the new name and the same score.
		switch (campo) {
		case oleada:
			int oleada = om.obtenerOleada();

			String nEquipo8 = "Oleada", prefijo8 = "§3 -> §dWave: §5";
			OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer("" + oleada + " §6/ §5"
					+ main.m_Generales.calcularOleadaMáximaMapa(mapa));
			OfflinePlayer jOffOleadaViejo = null;

			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo8);
			// The team holds one entry, so the loop just captures it as the entry to remove.
			for (OfflinePlayer jOff : equipo.getPlayers()) {
				jOffOleadaViejo = jOff;
			}

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffOleadaViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo8, false);

			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo8, prefijo8, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo8, nObjetivo, jOffOleada, 8);

			break;

		case invasoresRestantes:
			int invasoresRestantes = om.obtenerInvasoresRestantes();

			String nEquipo7 = "InvRestantes", prefijo7 = "§3 -> §9Invaders";
			OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(" Left: §1 " + invasoresRestantes);
			OfflinePlayer jOffInvRestantesViejo = null;

			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo7);
			for (OfflinePlayer jOff : equipo.getPlayers()) {
				jOffInvRestantesViejo = jOff;
			}

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffInvRestantesViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo7, false);

			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo7, prefijo7, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo7, nObjetivo, jOffInvRestantes, 7);

			break;

		case monedas:
			int monedas = om.obtenerMonedas();

			String nEquipo5 = "Monedas", prefijo5 = "§3 -> §eCoins: ";
			OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer("§" + "6" + monedas);
			OfflinePlayer jOffCoinsViejo = null;

			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo5);
			for (OfflinePlayer jOff : equipo.getPlayers()) {
				jOffCoinsViejo = jOff;
			}

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffCoinsViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo5, false);

			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo5, prefijo5, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo5, nObjetivo, jOffCoins, 5);

			break;

		case vidas:
			int vidas = om.obtenerVidas();

			String nEquipo4 = "Vidas", prefijo4 = "§3 -> §cLives: ";
			OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer("§" + "4" + vidas);
			OfflinePlayer jOffVidasViejo = null;

			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo4);
			for (OfflinePlayer jOff : equipo.getPlayers()) {
				jOffVidasViejo = jOff;
			}

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffVidasViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo4, false);

			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo4, prefijo4, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo4, nObjetivo, jOffVidas, 4);

			break;

		case temporizador:
			int contador = om.obtenerContador();
			String sContador = String.valueOf(contador);

			// A count of zero or below shows "§oGO !!!" in place of the number.
			if (contador <= 0) {
				sContador = "§oGO !!!";
			}

			boolean limpiar = false;

			String nEquipo2 = "ContadorAviso", prefijo2 = "§eNext Wave Star";
			OfflinePlayer jOffContadorAviso = Bukkit.getOfflinePlayer("ts in...");

			String nEquipo1 = "ContadorTemp", prefijo1 = "            §a> ";
			OfflinePlayer jOffContadorTemporizador = Bukkit.getOfflinePlayer("§2§l" + sContador + " §a<");

			// The warning line is fixed text, so it is added only when missing.
			if (!main.u_ScoreBoards.comprobarEquipo(nSB, "ContadorAviso")) {
				main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorAviso", prefijo2, "", false, true);
				main.u_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorAviso", nObjetivo, jOffContadorAviso, 2);
			}

			boolean contadorTempExistente;
			contadorTempExistente = main.u_ScoreBoards.comprobarEquipo(nSB, "ContadorTemp");
			// Each tick replaces the old countdown entry with a new one carrying the current
			// number.
			if (contadorTempExistente) {
				borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp"), nSB);
			}

			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorTemp", prefijo1, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorTemp", nObjetivo, jOffContadorTemporizador, 1);

			for (OfflinePlayer jOff : main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp").getPlayers()) {
				// "§2§l" plus "§oGO !!!" plus " §a<" gives exactly "§2§l§oGO !!! §a<", so this
				// matches only when the count has reached zero or below.
				if (jOff.getName().equals("§2§l§oGO !!! §a<")) {
					limpiar = true;
				}
			}

			// Once "GO" is shown, remove both countdown lines a second later.
			if (limpiar) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					@Override
					public void run() {
						// Runs on the server thread 20 ticks later and removes both countdown
						// teams and their entries from this player's board.
						borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp"), nSB);
						borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorAviso"), nSB);
					}
				}, 20);
			}

			break;
		}
	}

	/**
	 * Removes a line by taking the team's last entry, deleting it from the board, then deleting
	 * the team under its own name.
	 */
	void borrarLíneaScoreBoard(Team equipo, String nSB) {
		OfflinePlayer jOffBorrar = null;
		for (OfflinePlayer jOff : equipo.getPlayers()) {
			jOffBorrar = jOff;
		}

		main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffBorrar);
		main.u_ScoreBoards.eliminarEquipo(nSB, equipo.getName(), false);
	}
}
