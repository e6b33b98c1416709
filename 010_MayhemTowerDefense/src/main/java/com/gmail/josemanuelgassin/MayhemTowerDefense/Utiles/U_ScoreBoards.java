/*
 * Keeps a static registry of named Bukkit scoreboards, each made with one sidebar objective named
 * after its key, and offers helpers to add teams, put players in teams with a score, edit or reset
 * scores and unregister teams. Every helper finds its board by key in listaScoreBoards, and the
 * team and player helpers call comprobarScoreBoard first because comprobarEquipo and obtenerEquipo
 * use the map result directly. The manager is fetched lazily by crearScoreBoard, so
 * cerrarScoreBoard needs a board created or cargarScoreboardManager called before it runs.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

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

public class U_ScoreBoards {

	/**
	 * Stays null until cargarScoreboardManager runs; crearScoreBoard is the only place that loads
	 * it on demand.
	 */
	private static ScoreboardManager sbManager;

	/**
	 * Maps each key to its board; the key also names the board's single objective, which the score
	 * helpers look up with getObjective(nSB).
	 */
	public static HashMap<String,Scoreboard> listaScoreBoards = new HashMap<String, Scoreboard>();

	public static void cargarScoreboardManager(){
		sbManager = Bukkit.getScoreboardManager();
	}

	/**
	 * A key that already exists returns false and leaves the old board in place; nObjetivo only
	 * sets the shown title.
	 */
	public static boolean crearScoreBoard(String nSB, String nObjetivo){
		if(sbManager == null)cargarScoreboardManager();

		if(listaScoreBoards.containsKey(nSB)){
			return false;
		}else{
			Scoreboard sb = sbManager.getNewScoreboard();
			// The "dummy" criterion means scores change only through the setScore calls in this
			// class.
			Objective obj = sb.registerNewObjective(nSB, "dummy");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			obj.setDisplayName(nObjetivo);

			listaScoreBoards.put(nSB, sb);

			return true;
		}	
	}

	/**
	 * Returns false when the board is missing or a team with that exact name already exists.
	 */
	public static boolean agregarEquipoScoreBoard(String nSB, String nEquipo, String prefijo,String sufijo, boolean aliadosInvisibles, boolean fuegoAmigo){
		if(comprobarScoreBoard(nSB) == false)return false;

		Scoreboard sb = obtenerScoreBoard(nSB);
		if(comprobarEquipo(nSB, nEquipo)) return false;

		Team equipo = sb.registerNewTeam(nEquipo);
		equipo.setDisplayName(nEquipo);
		equipo.setPrefix(prefijo);
		equipo.setSuffix(sufijo);
		equipo.setCanSeeFriendlyInvisibles(aliadosInvisibles);
		equipo.setAllowFriendlyFire(fuegoAmigo);

		// Stores the same board object again under its own key, so the map content does not
		// change.
		listaScoreBoards.put(nSB, sb);

		return true;
	}

	public static void borrarScoreBoard(String nSB){
		if(listaScoreBoards.containsKey(nSB)){
			listaScoreBoards.remove(nSB);
		}
	}

	/**
	 * Requires sbManager to be loaded, since it is not checked for null here.
	 */
	public static void cerrarScoreBoard(Player j){
		j.setScoreboard(sbManager.getNewScoreboard());
	}

	public static boolean comprobarScoreBoard(String nSB){
		return listaScoreBoards.containsKey(nSB);
	}

	/**
	 * The board must already be registered, because the map result is iterated without a null
	 * check; names match case-sensitively.
	 */
	public static boolean comprobarEquipo(String nSB, String nEquipo){
		for(Team equipo: listaScoreBoards.get(nSB).getTeams()){
			if(equipo.getName().equals(nEquipo)){
				return true;
			}
		}
		return false;
	}

	public boolean comprobarJugadorEquipo(String nSB, String nEquipo, OfflinePlayer jOff){
		if(comprobarScoreBoard(nSB) == false)return false;

		if(comprobarEquipo(nSB,nEquipo) == false)return false;
		
		for(Team equipo: listaScoreBoards.get(nSB).getTeams()){
			if(equipo.getName().equals(nEquipo)){
				if(equipo.hasPlayer(jOff)) return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns true for a board with no teams, such as the fresh one cerrarScoreBoard assigns.
	 */
	public boolean comprobarJugadorScoreBoardAbierto(Player j){
		if(j.getScoreboard().getTeams().size() == 0){
			return true;
		}else{
			return false;
		}
	}

	public static Scoreboard obtenerScoreBoard(String nSB){
		return listaScoreBoards.get(nSB);
	}

	public static Team obtenerEquipo(String nSB, String nEquipo){
		return listaScoreBoards.get(nSB).getTeam(nEquipo);
	}

	/**
	 * Fails if the player is already in the team, so an existing score is not overwritten here;
	 * every success also replaces the objective's shown title with nObjetivo.
	 */
	public static boolean agregarJugadorEquipo(String nSB, String nEquipo,String nObjetivo, OfflinePlayer jOff, int scoreObjetivo){
		if(comprobarScoreBoard(nSB) == false)return false;

		if(comprobarEquipo(nSB,nEquipo) == false)return false;

		Team equipo = obtenerEquipo(nSB,nEquipo);
		if(equipo.hasPlayer(jOff))return false;

		equipo.addPlayer(jOff);

		// Works because crearScoreBoard registered the objective under the board's key.
		Objective obj = obtenerScoreBoard(nSB).getObjective(nSB);
		obj.setDisplayName(nObjetivo);

		Score score = obj.getScore(jOff);
		score.setScore(scoreObjetivo);

		return true;

	}

	public boolean eliminarJugadorEquipo(String nSB, String nEquipo, OfflinePlayer jOff){
		if(comprobarScoreBoard(nSB) == false)return false;

		if(comprobarEquipo(nSB,nEquipo) == false)return false;

		Team equipo = obtenerEquipo(nSB,nEquipo);
		if(equipo.hasPlayer(jOff) == false)return false;

		equipo.removePlayer(jOff);

		return true;
	}
	
	

	/**
	 * Returns true whenever the board exists, even if the player had no score; team membership is
	 * left untouched.
	 */
	public static boolean eliminarJugadorGeneral(String nSB,OfflinePlayer jOff){
		if(comprobarScoreBoard(nSB) == false) return false;

		Scoreboard sb = listaScoreBoards.get(nSB);
		
		if(sb.getPlayers().contains(jOff)){
			sb.resetScores(jOff);
		}
		
		return true;
	}

	public static boolean eliminarEquipo(String nSB, String nEquipo,boolean borrarJugadores){
		if(comprobarScoreBoard(nSB) == false) return false;

		if(comprobarEquipo(nSB,nEquipo) == false)return false;

		Team equipo = listaScoreBoards.get(nSB).getTeam(nEquipo);

		// With borrarJugadores true the team is emptied before it is unregistered.
		if(borrarJugadores){
			eliminarTodosLosJugadoresDeEquipo(equipo);
		}

		equipo.unregister();
		return true;
	}

	public static void eliminarTodosLosJugadoresDeEquipo(Team equipo){
		if(equipo == null)return;

		// Members are gathered first and removed in a second loop, so removePlayer never runs
		// while getPlayers' result is being iterated.
		List<OfflinePlayer> listaJugadores = new ArrayList<OfflinePlayer>();

		for(OfflinePlayer jOff : equipo.getPlayers()){
			listaJugadores.add(jOff);
		}

		for(OfflinePlayer jOff : listaJugadores){
			equipo.removePlayer(jOff);
		}
	}

	/**
	 * Same score update as agregarJugadorEquipo, but the player must already be in the team and
	 * the shown title is left unchanged.
	 */
	boolean editarScoreJugador(String nSB,String nEquipo,OfflinePlayer jOff, int scoreObjetivo){
		if(comprobarScoreBoard(nSB) == false)return false;

		if(comprobarEquipo(nSB,nEquipo) == false) return false;

		Team equipo = obtenerEquipo(nSB,nEquipo);
		if(equipo.hasPlayer(jOff) == false)return false;

		Objective obj = obtenerScoreBoard(nSB).getObjective(nSB);

		Score score = obj.getScore(jOff);
		score.setScore(scoreObjetivo);

		return true;
	}

}
