/*
 * Runs one player's session on a tower-defense map. It builds and refreshes that player's sidebar
 * scoreboard, reads and edits the per-map state in main.mapas, and drives the countdown between
 * waves. It also places and tracks towers, finds invaders near a point, and tears maps down. All
 * state is shared through the plugin instance: mapas, torretas, invasores, jugadores and
 * baseTorretaEditar. A wave ends in comprobarInvasoresRestantesMapa, which calls
 * cuentaAtrásOleada; that either resets a finished map or goes through contadorOleada and
 * segundoDeContador, a one-second repeating chain of tasks, to reach lanzarOleada.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Team;

import com.gmail.josemanuelgassin.MayhemTowerDefense._MayhemTowerDefense.campoScoreBoard;
import com.gmail.josemanuelgassin.MayhemTowerDefense._MayhemTowerDefense.datoMapa;
import com.gmail.josemanuelgassin.MayhemTowerDefense._MayhemTowerDefense.datoOleada;

/**
 * Keeps only the plugin instance; all state it reads and writes lives on that instance.
 */
class Metodos_Generales {

	_MayhemTowerDefense main;
	Metodos_Generales(_MayhemTowerDefense instance) { main = instance; }
	
	
	/**
	 * Builds a fresh sidebar keyed by the player's name. Each visible line is one team whose
	 * prefix holds the label, plus one fake offline-player entry whose name holds the value. The
	 * entries are scored 10 down to 3, which fixes the top-to-bottom order. For example, wave 2 of
	 * 5 shows the prefix "§3 -> §dWave: §5" followed by the entry "2 §6/ §55".
	 */
	void crearScoreBoard(Player j, String mapa) {

		Objeto_Mapa om = main.mapas.get(mapa);
		int monedas = om.obtenerMonedas();
		int vidas = om.obtenerVidas();
		int oleada = om.obtenerOleada();
		
		String nSB = j.getName();
		// Deleting any board already stored under this name lets every call start from an empty
		// board.
		if(main.u_ScoreBoards.comprobarScoreBoard(nSB)) main.u_ScoreBoards.borrarScoreBoard(nSB);
		
		String nObjetivo = "   §4[ §6Mayhem TD §4]   ";

		String nEquipo10 = "Separador1";
		String prefijo10 = "§7--- -";
		// Scoreboard lines are keyed by entry name, so each separator uses a different dash
		// string; two equal names would collapse into one line.
		OfflinePlayer jOffSeparador1 = Bukkit.getOfflinePlayer("-- --=-- --- ---");
		
		String nEquipo9 = "Mapa";
		String prefijo9 = "§3 -> §aMap: §2";
		OfflinePlayer jOffMapa = Bukkit.getOfflinePlayer(mapa);
		
		String nEquipo8 = "Oleada";
		String prefijo8 = "§3 -> §dWave: §5";
		OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer(oleada+" §6/ §5"+calcularOleadaMáximaMapa(mapa));
		
		String nEquipo7 = "InvRestantes";
		String prefijo7 = "§3 -> §9Invaders";
		// The label is split between prefix and entry name because it does not fit in a
		// 16-character team prefix. The "-" placeholder is replaced with the real count by the
		// invasoresRestantes case of actualizarScoreBoard.
		OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(" Left: §1 -");
		
		String nEquipo6 = "Separador2";
		String prefijo6 = "§7--- --";
		OfflinePlayer jOffSeparador2 = Bukkit.getOfflinePlayer("- --=-- --- ---");
		
		String nEquipo5 = "Monedas";
		String prefijo5 = "§3 -> §eCoins: ";
		OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer("§6"+monedas);
		
		String nEquipo4 = "Vidas";
		String prefijo4 = "§3 -> §cLives: ";
		OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer("§4"+vidas);

		String nEquipo3 = "Separador3";
		String prefijo3 = "§7--- ---";
		OfflinePlayer jOffSeparador3 = Bukkit.getOfflinePlayer(" --=-- --- ---");

		
		// The board must exist before teams are added, and each team must exist before its entry
		// is added, so these three blocks keep this order.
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
		
		// Looked up by player name, the same key nSB used for every call above.
		j.setScoreboard(main.u_ScoreBoards.listaScoreBoards.get(j.getName()));
		
	}
	/**
	 * Redraws one sidebar line chosen by campo. A line's value lives in its entry name, which
	 * cannot be edited in place. So the four value cases remove the old entry and its team, then
	 * add the team and a new entry at the same score. This needs crearScoreBoard to have run
	 * first, so the team for the chosen line exists.
	 */
	void actualizarScoreBoard(Player j, String mapa, campoScoreBoard campo) {

		Objeto_Mapa om = main.mapas.get(mapa);
		
		String nSB = j.getName();

		String nObjetivo = "   §4[ §6Mayhem TD §4]   ";
		
		Team equipo = null;
		
		switch(campo) {
		case oleada:
			
			int oleada = om.obtenerOleada();

			String nEquipo8 = "Oleada";
			String prefijo8 = "§3 -> §dWave: §5";
			OfflinePlayer jOffOleada = Bukkit.getOfflinePlayer(oleada+" §6/ §5"+calcularOleadaMáximaMapa(mapa));

			OfflinePlayer jOffOleadaViejo = null;
			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo8);
			// The loop leaves the last entry in jOffOleadaViejo; each line team holds a single
			// entry, so that is the one on screen.
			for(OfflinePlayer jOff2 : equipo.getPlayers())
				jOffOleadaViejo = jOff2;

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffOleadaViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo8, false);
			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo8, prefijo8, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo8, nObjetivo, jOffOleada, 8);
			
			break;
			
		case invasoresRestantes:

			int invasoresRestantes = om.obtenerInvasoresRestantes();

			String nEquipo7 = "InvRestantes";
			String prefijo7 = "§3 -> §9Invaders";
			// With 12 invaders left the entry becomes " Left: §1 12", shown after the prefix as
			// "Invaders Left: 12".
			OfflinePlayer jOffInvRestantes = Bukkit.getOfflinePlayer(" Left: §1 " +invasoresRestantes);
	
			OfflinePlayer jOffInvRestantesViejo = null;
			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo7);
			for(OfflinePlayer jOff2 : equipo.getPlayers())
				jOffInvRestantesViejo = jOff2;
	
			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffInvRestantesViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo7, false);
			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo7, prefijo7, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo7, nObjetivo, jOffInvRestantes, 7);
			
			break;
			
		case monedas:
			
			int monedas = om.obtenerMonedas();

			String nEquipo5 = "Monedas";
			String prefijo5 = "§3 -> §eCoins: ";
			OfflinePlayer jOffCoins = Bukkit.getOfflinePlayer("§6"+monedas);

			OfflinePlayer jOffCoinsViejo = null;
			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo5);
			for(OfflinePlayer jOff2 : equipo.getPlayers())
				jOffCoinsViejo = jOff2;

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffCoinsViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo5, false);
			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo5, prefijo5, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo5, nObjetivo, jOffCoins, 5);
			
			break;
			
		case vidas:

			int vidas = om.obtenerVidas();

			String nEquipo4 = "Vidas";
			String prefijo4 = "§3 -> §cLives: ";
			OfflinePlayer jOffVidas = Bukkit.getOfflinePlayer("§4"+vidas);

			OfflinePlayer jOffVidasViejo = null;
			equipo = main.u_ScoreBoards.obtenerEquipo(nSB, nEquipo4);
			for(OfflinePlayer jOff2 : equipo.getPlayers())
				jOffVidasViejo = jOff2;

			main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffVidasViejo);
			main.u_ScoreBoards.eliminarEquipo(nSB, nEquipo4, false);
			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, nEquipo4, prefijo4, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, nEquipo4, nObjetivo, jOffVidas, 4);
			
			break;
			
		// Unlike the other cases, these two lines are not created by crearScoreBoard. The notice
		// on score 2 is added only when it is missing, while the counter on score 1 is removed and
		// rebuilt on every call.
		case temporizador:

			int contador = om.obtenerContador();
			String sContador = String.valueOf(contador);
			// Counter 3 gives the entry "§2§l3 §a<"; 0 or less gives "§2§l§oGO !!! §a<", which the
			// check below matches.
			if(contador <= 0) sContador = "§oGO !!!";
			boolean limpiar = false;

			String nEquipo2 = "ContadorAviso";
			String prefijo2 = "§eNext Wave Star";
			OfflinePlayer jOffContadorAviso = Bukkit.getOfflinePlayer("ts in...");

			String nEquipo1 = "ContadorTemp";
			String prefijo1 = "            §a> ";
			OfflinePlayer jOffContadorTemporizador = Bukkit.getOfflinePlayer("§2§l"+sContador+" §a<");
			
			if(!main.u_ScoreBoards.comprobarEquipo(nSB, "ContadorAviso")) {
				main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorAviso", prefijo2, "", false, true);
				main.u_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorAviso", nObjetivo, jOffContadorAviso, 2);
			}
			if(main.u_ScoreBoards.comprobarEquipo(nSB, "ContadorTemp"))
				borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp"), nSB);
			
			main.u_ScoreBoards.agregarEquipoScoreBoard(nSB, "ContadorTemp", prefijo1, "", false, true);
			main.u_ScoreBoards.agregarJugadorEquipo(nSB, "ContadorTemp", nObjetivo, jOffContadorTemporizador, 1);
			
			// The check compares the exact entry text built above, so changing the GO text or its
			// colour codes on one side only would stop the lines from being cleared.
			for(OfflinePlayer jOff2 : main.u_ScoreBoards.obtenerEquipo(nSB, "ContadorTemp").getPlayers())
				if(jOff2.getName().equals("§2§l§oGO !!! §a<"))
					limpiar = true;
			
			// Once "GO" is shown, remove both countdown lines a second later
			if(limpiar) {
				final String nSBFin = nSB;
				// The scheduler runs the task on the server thread after 20 ticks. It uses the
				// copied name nSBFin rather than nSB, so the anonymous class captures a final
				// value.
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					public void run() {
						borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSBFin, "ContadorTemp"), nSBFin);
						borrarLíneaScoreBoard(main.u_ScoreBoards.obtenerEquipo(nSBFin, "ContadorAviso"), nSBFin);
					}
				}, 20L);
			}
			
			break;
			
		default:
		}

	}
	/**
	 * Removes one line: first the team's last entry is dropped from the board, then the team
	 * itself. These are the same two steps actualizarScoreBoard performs inline.
	 */
	void borrarLíneaScoreBoard(Team equipo, String nSB) {
		
		OfflinePlayer jOffBorrar = null;
		for(OfflinePlayer jOff : equipo.getPlayers())
			jOffBorrar = jOff;

		main.u_ScoreBoards.eliminarJugadorGeneral(nSB, jOffBorrar);
		main.u_ScoreBoards.eliminarEquipo(nSB, equipo.getName(), false);
		
	}
	
	/**
	 * Probes wave numbers 1, 2, 3… until c_Datos reports one missing, and returns the number
	 * before it. Waves 1–4 configured gives 4; none gives 0. A gap in the numbering stops the
	 * count at the gap.
	 */
	int calcularOleadaMáximaMapa(String mapa) {

		for(int i = 1; i < Integer.MAX_VALUE; i++)
			if(!main.c_Datos.comprobarOleada(mapa, i))
				return i-1;
		
		return 0;
		
	}

	/**
	 * Reads the current wave's config string and splits it on "_" into name, reward, invader
	 * count, pause between spawns and life gain. For example, "Zombie_5_10_20_1" gives reward 5
	 * and count 10. The numeric fields go through Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text. Any other enum value returns null.
	 */
	Object obtenerDatosOleada(String mapa, datoOleada d) {
		
		int oleada = main.mapas.get(mapa).obtenerOleada();
		String oleadaFormateada = main.c_Datos.obtenerOleadaMapa(mapa, oleada);
		String[] datosOleada = oleadaFormateada.split("_");
		
		switch(d) {
		case nombreInvasor: return datosOleada[0];
		case recompensa: return Integer.parseInt(datosOleada[1]);
		case cantidadInvasores: return Integer.parseInt(datosOleada[2]);
		case pausaEntreSpawns: return Integer.parseInt(datosOleada[3]);
		case gananciaVida: return Integer.parseInt(datosOleada[4]);
		default: return null;
		}
		
	}
	
	/**
	 * Reads all fields of the map and returns the one asked for, boxed; callers cast the result to
	 * Player or int. The Player is looked up by its stored name, and Bukkit.getPlayer gives null
	 * when that player is offline.
	 */
	Object obtenerDatosMapa(String mapa, datoMapa d) {
		
		Objeto_Mapa om = main.mapas.get(mapa);
		String jn = om.obtenerNombreJugador();
		Player j = Bukkit.getPlayer(jn);
		int monedas = om.obtenerMonedas();
		int vidas = om.obtenerVidas();
		int oleada = om.obtenerOleada();
		int contador = om.obtenerContador();
		
		switch(d) {
		case nombreJugador: return jn; case jugador: return j; case monedas: return monedas; case vidas: return vidas;
		case oleada: return oleada;    case contador: return contador;
		default:
		}

		return null;
		
	}

	/**
	 * Writes one int field of the map; enum values not listed, such as jugador or nombreJugador,
	 * leave the map unchanged.
	 */
	void editarDatosMapa(String mapa, datoMapa d, int valor) {
		
		Objeto_Mapa om = main.mapas.get(mapa);
		
		switch(d) {
		case monedas: om.guardarMonedas(valor); break;
		case vidas: om.guardarVidas(valor);     break;
		case oleada: om.guardarOleada(valor);   break;
		case invasoresRestantes: om.guardarInvasoresRestantes(valor); break;
		case contador: om.guardarContador(valor); break;
		default:
		}
		
	}
	
	/**
	 * The next-wave flow starts only once the remaining count is zero or below; with invaders
	 * still alive nothing happens.
	 */
	void comprobarInvasoresRestantesMapa(String mapa) {
		
		int invasoresRestantes = main.mapas.get(mapa).obtenerInvasoresRestantes();
		if(invasoresRestantes > 0) return;
		cuentaAtrásOleada(mapa);
		
	}
	void cuentaAtrásOleada(String mapa) {
		
		// The player is read before any reset, because reiniciarMapa removes the map from
		// main.mapas, after which obtenerDatosMapa could no longer find it.
		Player j = (Player) obtenerDatosMapa(mapa, datoMapa.jugador);
		
		int oleadaPasada = (int) main.m_Generales.obtenerDatosMapa(mapa, datoMapa.oleada);
		int oleadaQueToca = oleadaPasada + 1;
		
		// When no wave numbered current+1 is configured, the map is reset and a win message sent;
		// otherwise the cleared wave is announced and the countdown starts.
		boolean quedanOleadas = main.c_Datos.comprobarOleada(mapa, oleadaQueToca);
		if(!quedanOleadas) {
			reiniciarMapa(mapa);
			j.sendMessage(main.label+ChatColor.GREEN+"Congratulations! You just won map "+ChatColor.AQUA+mapa+ChatColor.GREEN+"!");
			return;
		}
		j.sendMessage(main.label+ChatColor.GREEN+"Wave "+ChatColor.AQUA+oleadaPasada+ChatColor.GREEN+" CLEARED! Prepare for next wave!");

		contadorOleada(j, mapa, oleadaQueToca);
		
	}
	
	void contadorOleada(Player j, String mapa, final int oleadaQueToca) {
		
		// One is added because segundoDeContador decrements before displaying. With
		// Time_Between_Waves 10, it shows 10, 9 … 1, then GO, one second apart, and launches the
		// wave at GO.
		int contador = main.FC.getInt("Time_Between_Waves")+1;
		
		final Player jFin = j;
		final String mapaFin = mapa;
		segundoDeContador(jFin, mapaFin, oleadaQueToca, contador);
	
	}
	/**
	 * Each call schedules a single task one second ahead. That task stores the new count, redraws
	 * the timer line, and then either launches the wave at 0 or schedules the next second. Only
	 * one task of the chain is pending at a time.
	 */
	void segundoDeContador(final Player j, final String mapa, final int oleadaQueToca, int contador) {
	
		final int contadorMenosUno = contador-1;
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			public void run() {
				
				editarDatosMapa(mapa, datoMapa.contador, contadorMenosUno);
				actualizarScoreBoard(j, mapa, campoScoreBoard.temporizador);

				if(contadorMenosUno == 0) {
					lanzarOleada(j, mapa, oleadaQueToca);
					return;
				}
				segundoDeContador(j, mapa, oleadaQueToca, contadorMenosUno);
				
			}
		}, 20L);
		
		
	}
	void lanzarOleada(Player j, String mapa, int oleada) {

		// The wave number is stored before the scoreboard refresh because actualizarScoreBoard
		// reads the wave from the map.
		main.m_Generales.editarDatosMapa(mapa, datoMapa.oleada, oleada);
		main.m_Generales.actualizarScoreBoard(j, mapa, campoScoreBoard.oleada);

		main.m_RutaMobs.iniciarOleada(mapa, j.getWorld());
		
		j.playSound(j.getLocation(), Sound.WITHER_SPAWN, 10f, 0);
		if(oleada == 1) j.sendMessage(main.label+ChatColor.GREEN+"Game Started for map "+ChatColor.AQUA+mapa+ChatColor.GREEN+"!!!");
		else 			j.sendMessage(main.label+ChatColor.RED+"Wave "+ChatColor.AQUA+oleada+ChatColor.RED+" started!");
		
	}
	
	/**
	 * Reads the base and top block for the tower level from config keys under
	 * Custom_Towers.<name>.Level_<n>.Tower_Blocks. Each value has the form "id:data", so "1:0"
	 * parses to ID 1 with data 0. The base block goes at the selected location and the top block
	 * one above it. This needs baseTorretaEditar to hold a location for jn; that entry is removed
	 * at the end, so each selection is used once. With torreNueva false, only the blocks change
	 * and the tower list is left as it is.
	 */
	void construirTorreta(String mapa, String jn, String nTorre, int nivel, boolean torreNueva) {
		
		String rutaTorre = "Custom_Towers."+nTorre+".Level_"+nivel+".";
		Location lBaseTorre = main.baseTorretaEditar.get(jn);
		
		String bBase = main.FC.getString(rutaTorre+"Tower_Blocks.Base");
		String[] IDyDatabBase = bBase.split(":");
		int bBaseID = Integer.parseInt(IDyDatabBase[0]);
		byte bBaseData = Byte.parseByte(IDyDatabBase[1]);
		
		// The third argument is applyPhysics; false places the block without physics updates to
		// its neighbours.
		lBaseTorre.getBlock().setTypeIdAndData(bBaseID, bBaseData, false);
		
		String bTop = main.FC.getString(rutaTorre+"Tower_Blocks.Top");
		String[] IDyDatabTop = bTop.split(":");
		int bTopID = Integer.parseInt(IDyDatabTop[0]);
		byte bTopData = Byte.parseByte(IDyDatabTop[1]);
		
		lBaseTorre.clone().add(0, 1, 0).getBlock().setTypeIdAndData(bTopID, bTopData, false);
		
		if(torreNueva) {
			
			List<Objeto_Torreta> listaTorretas = new ArrayList<Objeto_Torreta>();
			// Reusing the map's stored list lets towers accumulate; putting the same list back is
			// harmless.
			if(main.torretas.containsKey(mapa)) listaTorretas = main.torretas.get(mapa);
			
			listaTorretas.add(new Objeto_Torreta(nTorre, nivel, rutaTorre, lBaseTorre));
			main.torretas.put(mapa, listaTorretas);
			
		}
		
		lBaseTorre.getWorld().playSound(lBaseTorre, Sound.ANVIL_USE, 10f, 0);
		
		main.baseTorretaEditar.remove(jn);
			
	}
	
	/**
	 * Fills hotbar slots 0 and 1 with the editor tools, replacing whatever those slots held.
	 */
	void darItemsEditor(Player j) {
		
		ItemStack editorWaypoints = new ItemStack(Material.GOLD_AXE);
		main.u_ItemStack.darNombre(editorWaypoints, "&4&l[ &6Invader's &aWaypoint &6Location Editor &4&l]");
		List<String> loreEditorWaypoints = new ArrayList<String>();
		loreEditorWaypoints.add("- &a&lLeft Click &a= SET Waypoint.");
		loreEditorWaypoints.add("- &c&lRight Click &c= DELETE Waypoint.");
		main.u_ItemStack.darLore(editorWaypoints, loreEditorWaypoints);
		j.getInventory().setItem(0, editorWaypoints);
		
		ItemStack editorSpawn = new ItemStack(Material.DIAMOND_PICKAXE);
		main.u_ItemStack.darNombre(editorSpawn, "&4&l[ &6Invader's &bSpawn &6Location Editor &4&l]");
		List<String> loreEditorSpawn = new ArrayList<String>();
		loreEditorSpawn.add("- &a&lLeft Click &a= SET/EDIT Invader's Spawn Location.");
		main.u_ItemStack.darLore(editorSpawn, loreEditorSpawn);
		j.getInventory().setItem(1, editorSpawn);

	}
	
	/**
	 * Fills hotbar slots 0 and 1 with the builder and start items, replacing whatever those slots
	 * held.
	 */
	void darItemsJugador(Player j) {
		
		ItemStack constructor = new ItemStack(Material.ANVIL);
		main.u_ItemStack.darNombre(constructor, "&4&l[ &6Builder &4&l]");
		List<String> loreConstructor = new ArrayList<String>();
		loreConstructor.add("- &a&lLeft Click &a= Opens clicked Tower GUI.");
		loreConstructor.add("- &c&lRight Click &c= Opens Constructor GUI.");
		main.u_ItemStack.darLore(constructor, loreConstructor);
		j.getInventory().setItem(0, constructor);
		
		ItemStack cohete = new ItemStack(Material.FIREWORK);
		main.u_ItemStack.darNombre(cohete, "&4&l[ &6START! &4&l]");
		List<String> loreCohete = new ArrayList<String>();
		loreCohete.add("- &a&lRight Click &a= Starts Map!");
		main.u_ItemStack.darLore(cohete, loreCohete);
		j.getInventory().setItem(1, cohete);
		
	}
	
	/**
	 * Matches on exact double coordinates, not block coordinates, so l must equal the stored base
	 * position. A block's own getLocation() matches; a player's position generally does not. The
	 * world is not compared.
	 */
	Objeto_Torreta obtenerTorretaPorLocalización(String mapa, Location l) {
		
		if(!main.torretas.containsKey(mapa)) return null;
		
		for(Objeto_Torreta ot : main.torretas.get(mapa)) {
			Location lBaseTorre = ot.obtenerBaseTorre();
			if(lBaseTorre.getX() == l.getX() && lBaseTorre.getY() == l.getY() && lBaseTorre.getZ() == l.getZ()) return ot;
		}

		return null;

	}
	
	/**
	 * Scans every entity in l's world and keeps those whose UUID is a key of main.invasores and
	 * that lie within radio blocks of l, inclusive, by straight-line distance.
	 */
	List<Entity> obtenerInvasoresEnRadio(Location l, int radio) {

		List<Entity> invasores = new ArrayList<Entity>();
		
		for(Entity en : l.getWorld().getEntities()) {
			if(!main.invasores.containsKey(en.getUniqueId())) continue;
			double distancia = en.getLocation().distance(l);
			if(distancia <= radio) invasores.add(en);
		}
		
		return invasores;
		
	}
	
	/**
	 * Walks the inclusive box between the two corners in block coordinates, taken from l1's world,
	 * whatever the corners' order. For example, (0,0,0) and (1,2,0) visit 2×3×1 = 6 blocks. With
	 * soloUnTipo set, only blocks of type mat are kept.
	 */
	List<Block> obtenerBloquesDeLocALoc(Location l1, Location l2, boolean soloUnTipo, Material mat) {
		
		int minX = Math.min(l1.getBlockX(), l2.getBlockX());
		int minY = Math.min(l1.getBlockY(), l2.getBlockY());
		int minZ = Math.min(l1.getBlockZ(), l2.getBlockZ());
		int maxX = Math.max(l1.getBlockX(), l2.getBlockX());
		int maxY = Math.max(l1.getBlockY(), l2.getBlockY());
		int maxZ = Math.max(l1.getBlockZ(), l2.getBlockZ());
		
		List<Block> listaBloques = new ArrayList<Block>();
		
		for(int x = minX; x <= maxX; x++)
			for(int y = minY; y <= maxY; y++)
				for(int z = minZ; z <= maxZ; z++) {
					Block b = l1.getWorld().getBlockAt(x, y, z);
					if(!soloUnTipo || b.getType() == mat)
						listaBloques.add(b);
				}
		
		return listaBloques;
		
	}

	/**
	 * Each reset also sends the map's player out and clears its towers and invaders.
	 */
	void reiniciarTodo() {
		
		// reiniciarMapa removes the map from main.mapas, so iterate over a copy
		for(String mapa : new ArrayList<String>(main.mapas.keySet())) {
			reiniciarMapa(mapa);
		}
		
	}
	/**
	 * The map is removed from main.mapas last because sacarJugadorMapa and borrarInvasoresMapa
	 * both look it up there.
	 */
	void reiniciarMapa(String mapa) {
		
		sacarJugadorMapa(mapa);
		
		borrarTorresMapa(mapa);
		
		borrarInvasoresMapa(mapa);
		
		main.mapas.remove(mapa);

	}
	/**
	 * Restores the player's saved inventory through u_InvExp and removes their name from
	 * jugadores. The player is then teleported to the map's PlayerExit location, loses flight and
	 * has the sidebar closed. The map's player must be online, since the Player comes from
	 * obtenerDatosMapa.
	 */
	void sacarJugadorMapa(String mapa) {
		
		Player j = (Player) obtenerDatosMapa(mapa, datoMapa.jugador);
		
		main.u_InvExp.cargarCosas(j, true, false);
		
		main.jugadores.remove(j.getName());
		
		j.teleport(main.c_Datos.obtenerLocCompleja(mapa, "PlayerExit"));
		
		j.setAllowFlight(false);
		j.setFlying(false);
		main.u_ScoreBoards.cerrarScoreBoard(j);
		
	}
	/**
	 * Sets both tower blocks, the base and the one above, to air for every tracked tower, then
	 * drops the map's tower list.
	 */
	void borrarTorresMapa(String mapa) {
		
		if(!main.torretas.containsKey(mapa)) return;
		
		for(Objeto_Torreta ot : main.torretas.get(mapa)) {
			
			Location lBaseTorre = ot.obtenerBaseTorre();
			lBaseTorre.getBlock().setType(Material.AIR);
			lBaseTorre.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
			
		}

		main.torretas.remove(mapa);
		
	}
	void borrarInvasoresMapa(String mapa) {
		
		List<UUID> listaInvasores = new ArrayList<UUID>();
		
		// Only the invaders of this map are dropped from main.invasores, and their entities
		// removed from the map's world. The keys are collected first and removed after the loop,
		// because removing them while iterating keySet would throw ConcurrentModificationException.
		for(UUID uuid : main.invasores.keySet()) {
			if(!main.invasores.get(uuid).equals(mapa)) continue;
			listaInvasores.add(uuid);
			// The world is found by the map's stored world name. All its entities are scanned once
			// for each matching invader, so the cost grows with invaders times entities.
			for(Entity en : Bukkit.getWorld(main.mapas.get(mapa).obtenerNombreMundo()).getEntities())
				if(en.getUniqueId().equals(uuid))
					en.remove();
		}
		
		for(UUID uuid : listaInvasores)
			main.invasores.remove(uuid);
		
	}
	
	/**
	 * Rebuilds the map's list without ot. The comparison is by object identity, so only that exact
	 * instance is dropped, and the tower's blocks in the world are left as they are.
	 */
	void borrarTorreDeMemoria(String mapa, Objeto_Torreta ot) {
		
		if(!main.torretas.containsKey(mapa)) return;
		
		List<Objeto_Torreta> listaTorretasRestantes = new ArrayList<Objeto_Torreta>();
		
		for(Objeto_Torreta otBucle : main.torretas.get(mapa))
			if(ot != otBucle) listaTorretasRestantes.add(otBucle);
		
		main.torretas.put(mapa, listaTorretasRestantes);
		
	}
	
}
