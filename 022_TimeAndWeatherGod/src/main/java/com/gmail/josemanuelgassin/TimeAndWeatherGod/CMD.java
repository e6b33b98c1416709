package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores.ParteDelDia;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Enumeradores.TipoClima;
import com.gmail.josemanuelgassin.TimeAndWeatherGod.Utils.U_Idiomas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /twg and its subcommands. The argument count picks a block and args[0] picks the
 * subcommand inside it. The count ranges overlap (3 and 4 each fall in two blocks), so each
 * subcommand name must appear in only one block.
 */
public class CMD implements CommandExecutor {
	/** 
	 * Sintaxis:
	 * 	/twg [help]
	 * 	/twg reload
	 * 	/twg settime <ticks|day part> <world|server> [world]
	 * 	/twg setweather <weather> <world|server> <duration> [world]
	 * 	/twg locktime <ticks|day part> <world|server> [world]
	 *	/twg lockweather <weather> <world|server> [world]
	 *	/twg unlocktime <world|server> [world]
	 *	/twg unlockweather <world|server> [world]
	 */

	public final static String SYNTAX_HELP 			= "/twg [help]";
	public final static String SYNTAX_RELOAD 		= "/twg reload";
	public final static String SYNTAX_SETTIME 		= "/twg settime <ticks|day part> <world|server> [world]";
	public final static String SYNTAX_SETWEATHER 	= "/twg setweather <weather> <world|server> <duration> [world]";
	public final static String SYNTAX_LOCKTIME 		= "/twg locktime <ticks|day part> <world|server> [world]";
	public final static String SYNTAX_LOCKWEATHER 	= "/twg lockweather <weather> <world|server> [world]";
	public final static String SYNTAX_UNLOCKTIME	= "/twg unlocktime <world|server> [world]";
	public final static String SYNTAX_UNLOCKWEATHER = "/twg unlockweather <world|server> [world]";

	/**
	 * A handled /twg command returns true, so Bukkit does not add the command's usage text;
	 * rejected input and other labels reach the final return false, which adds it.
	 */
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String comando, String[] args) {
		// comando is the label that was typed, compared ignoring case.
		if(comando.equalsIgnoreCase("twg")) { //Se ejecutó /twg
			if(args.length == 0) { //Se ejecutó sin args, lista mis comandos
				B.listaComandos(cs);
				return true;

			}else if(args.length == 1) { //Con un argumento, puede ser una ejecución válida de "/twg reload" o "/twg help"
				if(args[0].equalsIgnoreCase("reload")) { 
					
					// Returning true when the permission is missing keeps Bukkit from adding the
					// usage text.
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan
					
					B.recargarPlugin(cs);
					return true;
					
				} else if(args[0].equalsIgnoreCase("help")) {
					
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan
					
					B.listaComandos(cs);
					return true;
					
				} else {
					// Only a single unknown argument gets this help; an unknown subcommand with
					// more arguments falls through every block without a message.
					B.mensajeAyuda(cs); //Ejecución inválida
					
				}
			} else if(args.length >= 2 && args.length <= 3) { //Comandos que con 2 argumentos están completos, y con 3 son para de avanzar más características opcionales
				if(args[0].equalsIgnoreCase("unlocktime")) { // Resuelve /twg unlocktime <world|server> [world]
					
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan
					
					List<World> mundos = new ArrayList<World>();
					
					// "server" takes every loaded world and "world" takes one world resolved from
					// the sender or args[2]. Anything else leaves the list empty, so nothing below
					// runs.
					if(args[1].equalsIgnoreCase("server")) {
						
						mundos = Bukkit.getWorlds();
						
					} else if(args[1].equalsIgnoreCase("world")) {
						
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 3 ? args[2]:null), SYNTAX_UNLOCKTIME);
						// A null lookup result becomes a one-element list holding null, which the
						// check below also rejects.
						mundos = Arrays.asList(w);
						
					} else { //El argumento 1 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_UNLOCKTIME); //Muestro la sintaxis correcta.
					}
					
					// Guards both the empty list from a bad scope argument and a world that could
					// not be resolved.
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						
						long ticks = -1L;
						// Scope is inferred from the list size, not from args[1]. With only one
						// world loaded, "server" reads and clears that world's lock instead of the
						// server lock.
						if(mundos.size() > 1) { //Server
							
							ticks = EFC.getBloqueoTiempoServidor();
							
						} else { //Sólo contiene un mundo, en realidad
							
							ticks = EFC.getBloqueoTiempoMundo(mundos.get(0).getName());
							
						}
						
						// -1 is the "no lock" value returned by EFC, so any stored lock is 0 or
						// more.
						if(ticks >= 0) { 
							//Bloqueo existente
							if(mundos.size() > 1) { //Server
								// Clearing the server lock also clears the lock of every loaded
								// world.
								EFC.eliminarBloqueoTiempoServidor();
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.UNLOCKTIME_SERVER", "");
								
							}else { //Mundo
								EFC.eliminarBloqueoTiempoMundo(mundos.get(0).getName());
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.UNLOCKTIME_WORLD", "", 
										new String[]{"%world", mundos.get(0).getName()});
							}
						}else { // No se pudo quitar el lock porque no existía.
							//Aviso de que este comando no ha hecho nada real
							if(mundos.size() > 1) { //Server
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.ERROR.UNLOCKTIME_SERVER", "");
								
							}else { //Mundo
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.ERROR.UNLOCKTIME_WORLD", "",
										new String[]{"%world", mundos.get(0).getName()});
							}
						}
						return true;
					}
					
				} else if(args[0].equalsIgnoreCase("unlockweather")) { // Resuelve /twg unlockweather <world|server> [world]
					
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan
					
					List<World> mundos = new ArrayList<World>();
					
					if(args[1].equalsIgnoreCase("server")) {
						mundos = Bukkit.getWorlds();
					}else if(args[1].equalsIgnoreCase("world")){
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 3 ? args[2]:null), SYNTAX_UNLOCKWEATHER);
						mundos = Arrays.asList(w);
					}else{ //El argumento 1 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_UNLOCKWEATHER); //Muestro la sintaxis correcta.
					}
					
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						
						TipoClima tipoClima = null;
						// Same size rule as unlocktime: with a single loaded world, the per-world
						// lock is used.
						if(mundos.size() > 1) { //Server
							
							tipoClima = EFC.getBloqueoClimaServidor();
							
						} else { //Sólo contiene un mundo, en realidad
							
							tipoClima = EFC.getBloqueoClimaMundo(mundos.get(0).getName());
							
						}
						
						// null means no weather lock is stored.
						if(tipoClima != null) { 
							//Bloqueo existente
							if(mundos.size() > 1) { //Server
								EFC.eliminarBloqueoClimaServidor();
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.UNLOCKWEATHER_SERVER", "");
								
							}else { //Mundo
								EFC.eliminarBloqueoClimaMundo(mundos.get(0).getName());
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.UNLOCKWEATHER_WORLD", "", 
										new String[]{"%world", mundos.get(0).getName()});
							}
						}else { // No se pudo quitar el lock porque no existía.
							//Aviso de que este comando no ha hecho nada real
							if(mundos.size() > 1L) { //Server
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.ERROR.UNLOCKWEATHER_SERVER", "");
								
							}else { //Mundo
								
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.ERROR.UNLOCKWEATHER_WORLD", "",
										new String[]{"%world", mundos.get(0).getName()});
							}
						}
						return true;
					}
				}
			}
			// Not an else branch. With 3 arguments, unlocktime/unlockweather above and
			// settime/locktime/lockweather here are both checked, kept apart only by args[0].
			if(args.length >= 3 && args.length <= 4) { //Comandos que con 3 argumentos están completos, y con 4 son para de avanzar más características opcionales
				if(args[0].equalsIgnoreCase("settime")) { // Resuelve /twg settime <ticks|day part> <world|server> [world]
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan

					List<World> mundos = new ArrayList<World>();
					
					// Here the scope is args[2] and the optional world name is args[3].
					if(args[2].equalsIgnoreCase("server")) {
						mundos = Bukkit.getWorlds();
					}else if(args[2].equalsIgnoreCase("world")){
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 4 ? args[3]:null), SYNTAX_SETTIME);
						mundos = Arrays.asList(w);
					}else{ //El argumento 2 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_SETTIME); //Muestro la sintaxis correcta.
					}
					
					
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						// -1 marks "no valid time yet"; it stays -1 if args[1] is neither a number
						// nor a known day part.
						long ticks = -1;
						if(B.esInt(args[1])) { //args[1] es un numero
							// Any negative value parsed here is rejected by the ticks check below.
							ticks = Long.parseLong(args[1]);
						}else { //args[1] no es un numero, ticks, compruebo si es una parte del día
							
							ParteDelDia parteDelDia = ParteDelDia.getByNombre(args[1]);
							if(parteDelDia != null) {
								// Day-part names resolve to tick values read from the config, not
								// fixed numbers.
								ticks = ParteDelDia.getTicksByParteDelDiaCustomEnConfig(parteDelDia);
								
							} else {
								U_Idiomas.mensajear(cs, A.tag, "INVALID.DAY_PART", ""); //args[1] no es ni un número ni una parte del día
							}
						}
						
						// Rejects negative ticks. An unknown day part gets both the day-part
						// message and this one.
						if(ticks >= 0L ) {//Tiempo exitoso
							A.setTiempo(ticks, mundos);
							
							// With one loaded world, "server" reports the world message.
							if(mundos.size() > 1) //"/twg settime <ticks|day part> server"
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.SETTIME_SERVER", "", 
									new String[]{"%time", A.getFormatoTiempo(ticks)});
							else  //"/twg settime <ticks|day part> world <world>"
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.SETTIME_WORLD", "", 
										new String[]{"%time", A.getFormatoTiempo(ticks), "%world", mundos.get(0).getName()});
							return true;
							
						}else { // Ticks inválidos
							
							U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.TIME_TICKS", "");
						}
						
					}

				} else if(args[0].equalsIgnoreCase("locktime")) { // Resuelve /twg locktime <ticks|day part> <world|server> [world]
					
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan

					List<World> mundos = new ArrayList<World>();
					if(args[2].equalsIgnoreCase("server")) {
						mundos = Bukkit.getWorlds();
					}else if(args[2].equalsIgnoreCase("world")){
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 4 ? args[3]:null), SYNTAX_LOCKTIME);
						mundos = Arrays.asList(w);
					}else{ //El argumento 2 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_LOCKTIME); //Muestro la sintaxis correcta.
					}
					
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						long ticks = -1;
						if(B.esInt(args[1])) { //args[1] es un numero
							ticks = Long.parseLong(args[1]);
						}else { //args[1] no es un numero, ticks, compruebo si es una parte del día
							
							ParteDelDia parteDelDia = ParteDelDia.getByNombre(args[1]);
							if(parteDelDia != null) {
								ticks = ParteDelDia.getTicksByParteDelDiaCustomEnConfig(parteDelDia);
								
							} else {
								U_Idiomas.mensajear(cs, A.tag, "INVALID.DAY_PART", ""); //args[1] no es ni un número ni una parte del día
							}
						}
						
						if(ticks >= 0L ) {//Tiempo exitoso
							// The time is applied right away and then stored as a lock, so the
							// world starts at the locked value.
							A.setTiempo(ticks, mundos);
							
							if(mundos.size() > 1) {//"/twg locktime <ticks|day part> server"
								// A server lock removes the per-world time locks of all loaded
								// worlds (see EFC).
								EFC.setBloqueoTiempoServidor(ticks);
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.LOCKTIME_SERVER", "", 
										new String[]{"%time", A.getFormatoTiempo(ticks)});
							} else { //"/twg locktime <ticks|day part> world <world>"
								EFC.setBloqueoTiempoMundo(ticks, mundos.get(0).getName());
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.LOCKTIME_WORLD", "", 
										new String[]{"%time", A.getFormatoTiempo(ticks), "%world", mundos.get(0).getName()});
							}
							return true;
						}else { // Ticks inválidos
							
							U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.TIME_TICKS", "");
						}
					}
					
					
					
				} else if(args[0].equalsIgnoreCase("lockweather")) { // Resuelve /twg lockweather <weather> <world|server> [world]
					
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan

					List<World> mundos = new ArrayList<World>();
					if(args[2].equalsIgnoreCase("server")) {
						mundos = Bukkit.getWorlds();
					}else if(args[2].equalsIgnoreCase("world")){
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 4 ? args[3]:null), SYNTAX_LOCKWEATHER);
						mundos = Arrays.asList(w);
					}else{ //El argumento 2 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_LOCKWEATHER); //Muestro la sintaxis correcta.
					}
					
					
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						
						TipoClima tipoClima = TipoClima.getByNombre(args[1]);
						
						if(tipoClima != null) {//Clima exitoso
							
							// Applied with a duration of 0, since the stored lock rather than a
							// timer keeps the weather.
							A.setClima(tipoClima, mundos, 0L);
							
							if(mundos.size() > 1) {//"/twg lockweather <weather> server"
								// Replaces the per-world weather locks of all loaded worlds.
								EFC.setBloqueoClimaServidor(tipoClima);
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.LOCKWEATHER_SERVER", "", 
										new String[]{"%weather", tipoClima.toString()});
							} else { //"/twg lockweather <weather> world <world>"
								EFC.setBloqueoClimaMundo(tipoClima, mundos.get(0).getName());
								U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.LOCKWEATHER_WORLD", "", 
										new String[]{"%weather", tipoClima.toString(), "%world", mundos.get(0).getName()});
							}
							return true;
						}else { // Clima inválido
							
							U_Idiomas.mensajear(cs, A.tag, "INVALID.WEATHER.TYPE", "");
						}
					}
				}
			}
			// Overlaps the 3-4 block at 4 arguments; setweather is the only subcommand here.
			if(args.length >= 4 && args.length <= 5) { //Comandos que con 4 argumentos están completos, y con 5 son para de avanzar más características opcionales
				if(args[0].equalsIgnoreCase("setweather")) { // Resuelve /twg setweather <weather> <world|server> <duration> [world]
					if(!B.tienePerm(cs, "twg.admin")) return true; //Compruebo permisos si le faltan

					List<World> mundos = new ArrayList<World>();
					// The duration sits in args[3] before the optional world name, so the world
					// name is args[4].
					if(args[2].equalsIgnoreCase("server")) {
						mundos = Bukkit.getWorlds();
					}else if(args[2].equalsIgnoreCase("world")){
						World w = A.getMundoDeCommandSenderParaComandos(cs, (args.length == 5 ? args[4]:null), SYNTAX_SETWEATHER);
						mundos = Arrays.asList(w);
					}else{ //El argumento 2 o no fue ni world o no fue ni server
						U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.SERVER_OR_WORLD", ""); //Tiene que ser o server o world. No puede ser otra cosa.
						U_Idiomas.mensajear(cs, "", "CORRECT.SYNTAX", SYNTAX_SETWEATHER); //Muestro la sintaxis correcta.
					}
					
					
					if(!mundos.isEmpty() && mundos.get(0) != null) { //Existe el mundo
						long duraciónClima = 0;
						
						// The duration is checked first. A non-numeric duration reports only that
						// error, even when the weather name is also wrong.
						if(B.esInt(args[3])) { //args[3] es un numero
							
							TipoClima tipoClima = TipoClima.getByNombre(args[1]);
							
							// The duration goes to A.setClima unchanged and is shown as the raw
							// number in the message.
							duraciónClima = Long.parseLong(args[3]);
							
							if(tipoClima != null) { //Clima y duración exitosos
								
								A.setClima(tipoClima, mundos, duraciónClima);
								
								if(mundos.size() > 1) //"/twg setweather <weather> <server> <duration>"
									U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.SETWEATHER_SERVER", "", 
											new String[]{"%weather", tipoClima.toString(), "%wduration", String.valueOf(duraciónClima)});
								else //"/twg setweather <weather> <world> <duration>"
									U_Idiomas.mensajear(cs, A.tag, "COMMAND.SUCCESS.SETWEATHER_WORLD", "", 
											new String[]{"%weather", tipoClima.toString(), "%wduration", String.valueOf(duraciónClima), "%world", mundos.get(0).getName()});
								return true;
								
							} else { //Clima inválido
								
								U_Idiomas.mensajear(cs, A.tag, "INVALID.WEATHER.TYPE", ""); //No existe ningún clima con el nombre especificado
							}
							
						} else { // args[3] no es un número, se espera un número como duración
							
							U_Idiomas.mensajear(cs, A.tag, "COMMAND.INVALID_ARG.WEATHER_DURATION", "");
						}

					}

				}
			}
		}

		return false;
	}

}
