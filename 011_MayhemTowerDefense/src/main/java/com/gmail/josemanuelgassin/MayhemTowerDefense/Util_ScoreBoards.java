/*
 * Keeps a registry of named Bukkit scoreboards, each created with one sidebar objective whose name
 * equals the board's name, and adds teams, players and scores to them by board and team name. Most
 * operations check that the board, and where needed the team, exist, and return false instead of
 * acting, so callers can read false as nothing changed. crearScoreBoard fetches the
 * ScoreboardManager lazily, and cerrarScoreBoard relies on it. A board must therefore have been
 * created, or cargarScoreboardManager called, before a player's board is closed. Scores are kept
 * per OfflinePlayer on the board's objective.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

class Util_ScoreBoards {
	
	_MayhemTowerDefense main;
	
	Util_ScoreBoards(_MayhemTowerDefense plugin) {
		main = plugin;
	}
	
	//Variables
	ScoreboardManager sbManager;
	/**
	 * Boards by name; removing an entry does not change what players are currently shown.
	 */
	HashMap<String, Scoreboard> listaScoreBoards = new HashMap<String, Scoreboard>();
	
	//Metodos	
	
	void cargarScoreboardManager() {
		sbManager = Bukkit.getScoreboardManager();
	}
	
	boolean crearScoreBoard(String nSB, String nObjetivo) {
		if (sbManager == null) cargarScoreboardManager();
		
		// A duplicate name returns false and leaves the existing board untouched.
		if (listaScoreBoards.containsKey(nSB)) return false;
		
		Scoreboard sb = sbManager.getNewScoreboard();
		// The objective shares the board's name so later code can find it with getObjective(nSB).
		// The dummy criterion means scores change only when code sets them.
		Objective obj = sb.registerNewObjective(nSB, "dummy");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName(nObjetivo);
		
		listaScoreBoards.put(nSB, sb);
		return true;
	}
	
	boolean agregarEquipoScoreBoard(String nSB, String nEquipo, String prefijo, String sufijo, boolean aliadosInvisibles, boolean fuegoAmigo) { //nSB: Nombre scoreBoard; nEquipo: Nombre del equipo.
		if (!comprobarScoreBoard(nSB)) return false;
		Scoreboard sb = obtenerScoreBoard(nSB);
		
		// Registering an existing team name again is refused with false.
		if (comprobarEquipo(nSB, nEquipo)) return false;
		
		Team equipo = sb.registerNewTeam(nEquipo);
		equipo.setDisplayName(nEquipo);
		equipo.setPrefix(prefijo);
		equipo.setSuffix(sufijo);
		
		equipo.setCanSeeFriendlyInvisibles(aliadosInvisibles);
		equipo.setAllowFriendlyFire(fuegoAmigo);
		
		listaScoreBoards.put(nSB, sb);
		return true;
	}
	
	void borrarScoreBoard(String nSB) {
		if (listaScoreBoards.containsKey(nSB)) {
			// Only drops the registry entry; players viewing this board keep it until
			// cerrarScoreBoard gives them a new one.
			listaScoreBoards.remove(nSB);
		}
	}
	
	void cerrarScoreBoard(Player j) {
		// A new empty board has no objective in the sidebar, which hides the display; sbManager
		// must already be loaded.
		j.setScoreboard(sbManager.getNewScoreboard());
	}
	
	//Comprobaciones
	boolean comprobarScoreBoard(String nSB) {
		if (listaScoreBoards.containsKey(nSB)) return true;
		return false;
	}
	
	boolean comprobarEquipo(String nSB, String nEquipo) {
		// Expects nSB to be registered, because a missing board makes get return null; callers run
		// comprobarScoreBoard first.
		for (Team equipo : listaScoreBoards.get(nSB).getTeams()) {
			if (equipo.getName().equals(nEquipo)) return true;
		}
		return false;
	}
	
	boolean comprobarJugadorEquipo(String nSB, String nEquipo, OfflinePlayer jOff) {
		if (!comprobarScoreBoard(nSB)) return false;
		if (!comprobarEquipo(nSB, nEquipo)) return false;
		
		for (Team equipo : listaScoreBoards.get(nSB).getTeams()) {
			if (equipo.getName().equals(nEquipo)) {
				if (equipo.hasPlayer(jOff)) return true;
			}
		}
		return false;
	}
	
	boolean comprobarJugadorScoreBoardAbierto(Player j) {
		// A player whose current board has no teams, such as the empty one from cerrarScoreBoard,
		// counts as having none open.
		if (j.getScoreboard().getTeams().size() == 0) return false;
		return true;
	}
	
	//Obtenciones
		
	Scoreboard obtenerScoreBoard(String nSB) {
		return listaScoreBoards.get(nSB);
	}
	
	Team obtenerEquipo(String nSB, String nEquipo) {
		return listaScoreBoards.get(nSB).getTeam(nEquipo);
	}
		
	//Modificaciones
	
	boolean agregarJugadorEquipo(String nSB, String nEquipo, String nObjetivo, OfflinePlayer jOff, int scoreObjetivo) { //scoreBoard, team
		if (!comprobarScoreBoard(nSB)) return false;
		if (!comprobarEquipo(nSB, nEquipo)) return false;
		
		Team equipo = obtenerEquipo(nSB, nEquipo);
		
		// A player already in the team gets false and no score change; editarScoreJugador is the
		// method that updates scores of existing members.
		if (equipo.hasPlayer(jOff)) return false;
		
		equipo.addPlayer(jOff);
		Objective obj = obtenerScoreBoard(nSB).getObjective(nSB);
		// Every join also resets the objective's sidebar title to nObjetivo.
		obj.setDisplayName(nObjetivo);
		Score score = obj.getScore(jOff);
		score.setScore(scoreObjetivo);
		return true;
	}
	
	boolean eliminarJugadorEquipo(String nSB, String nEquipo, OfflinePlayer jOff) { //scoreBoard, team
		if (!comprobarScoreBoard(nSB)) return false;
		if (!comprobarEquipo(nSB, nEquipo)) return false;
		
		Team equipo = obtenerEquipo(nSB, nEquipo);
		
		if (!equipo.hasPlayer(jOff)) return false;
		
		equipo.removePlayer(jOff);
		return true;
	}
	
	boolean eliminarJugadorGeneral(String nSB, OfflinePlayer jOff) { //scoreBoard (Borra las puntuaciones del jugador en este scoreBoard)
		if (!comprobarScoreBoard(nSB)) return false;

		Scoreboard sb = listaScoreBoards.get(nSB);
		// Returns true even when the player had no scores on this board.
		if (sb.getPlayers().contains(jOff)) sb.resetScores(jOff);
		
		return true;
	}
	
	boolean eliminarEquipo(String nSB, String nEquipo, boolean borrarJugadores) {
		if (!comprobarScoreBoard(nSB)) return false;
		if (!comprobarEquipo(nSB, nEquipo)) return false;
		
		Team equipo;
		equipo = listaScoreBoards.get(nSB).getTeam(nEquipo);
		
		// When borrarJugadores is set, members are taken out before the team is unregistered.
		if (borrarJugadores) eliminarTodosLosJugadoresDeEquipo(equipo);
		equipo.unregister();
		return true;
	}

	void eliminarTodosLosJugadoresDeEquipo(Team equipo) {
		if (equipo == null) return;
		// Players are removed from a separate list, so the loop does not walk the team's player
		// set while that set shrinks.
		List<OfflinePlayer> listaJugadores = new ArrayList<OfflinePlayer>();
		
		for (OfflinePlayer jOff : equipo.getPlayers()) {
			listaJugadores.add(jOff);
		}
		
		for (OfflinePlayer jOff : listaJugadores) {
			equipo.removePlayer(jOff);
		}
	}
	
	boolean editarScoreJugador(String nSB, String nEquipo, OfflinePlayer jOff, int scoreObjetivo) {
		if (!comprobarScoreBoard(nSB)) return false;
		if (!comprobarEquipo(nSB, nEquipo)) return false;
		
		Team equipo = obtenerEquipo(nSB, nEquipo);
		// Only current team members get their score changed; anyone else gets false.
		if (!equipo.hasPlayer(jOff)) return false;
		
		Objective obj = obtenerScoreBoard(nSB).getObjective(nSB);
		Score score = obj.getScore(jOff);
		score.setScore(scoreObjetivo);
		return true;
	}
}
