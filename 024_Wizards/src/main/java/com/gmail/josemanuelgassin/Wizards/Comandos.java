/*
 * Handles the /wiz command. onCommand branches on the number of arguments and then on the first
 * argument to run subcommands that list, pick, describe or leave wizard paths, show mana, stats
 * and spells, refill mana and reload the configuration. Every subcommand first checks a permission
 * through noPerm. Where the subcommand needs a player, esJugador also runs. Both helpers send
 * their own error text, and the branch then returns true. Player data is read through the shared
 * main.c_Jugador, which each branch selects with checkSeguro or cambiarJugador and the sender's
 * name before querying it. Current mana, experience and selected spell sit in maps on main keyed
 * by player name, and all text comes from main.u_SelectorIdiomas.líneas with %placeholders
 * replaced.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Comandos  implements CommandExecutor {
		
	/**
	 * Plugin object passed in at construction; gives access to config, language lines, path and
	 * spell lists, and the per-player maps.
	 */
	_Wizards main;
	
	Comandos (_Wizards instance) {
		main = instance;
	}
	
	/**
	 * Names of players who have run leave once and must run it again to confirm; in this class an
	 * entry is removed only by that second leave.
	 */
	List <String> ConfirmaciónLeave = new ArrayList <String>();
	
    /**
     * Returning true tells Bukkit the command was handled; the false returns below make Bukkit
     * show the command's usage text as well.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
    	
    	if (comando.equalsIgnoreCase("wiz")) {
    		// A bare /wiz only prints the one-line help pointer, without a permission check.
    		if ( args.length == 0 ) {
    			mensajeAyuda( sender );
    			return true;
    		}
    		
    		if ( args.length == 1 ) {
    			
    			if ( args[ 0 ].equalsIgnoreCase("reload") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.admin" ) ) {
    					return true;
    				}
    				
    				reload( sender );
    				return true;
    			}
    			
    			if ( args[ 0 ].equalsIgnoreCase("regen") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.admin" ) ) {
    					return true;
    				}
    				
    				// Comprobar jugador
					if ( !esJugador( sender ) ) {
    					return true;
    				}
					Player p = (Player) sender;
					String jn = p.getName();
					
					// Compruebo que el jugador tenga creado un fichero de camino de mago
					main.checkSeguro( jn );
					// jugadorExiste is asked of c_Jugador right after checkSeguro(jn), so the
					// answer concerns this sender; without a wizard path file there is no mana to
					// refill.
					if ( !main.c_Jugador.jugadorExiste() ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.No.Wizard.Path") );
						return true;
					}
					
					int maxMana = main.c_Jugador.obtenerManaMáximo();
					// Sets the stored current mana to the maximum reported by c_Jugador,
					// overwriting any previous value for this name.
					main.ManaActual.put( jn, maxMana );
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Regen").replaceAll("%mana", "" + maxMana) );
					return true;
    			}
    			
    			if ( args[ 0 ].equalsIgnoreCase("mana") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				// Comprobar jugador
					if ( !esJugador( sender ) ) {
    					return true;
    				}
					Player p = (Player) sender;
					String jn = p.getName();
					
					// Compruebo que el jugador tenga creado un fichero de camino de mago
					main.checkSeguro( jn );
					if ( !main.c_Jugador.jugadorExiste() ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.No.Wizard.Path") );
						return true;
					}
					
					// Current mana comes from the map on main, while the maximum comes from
					// c_Jugador; both are shown as %mana of %max_mana.
					int mana = main.ManaActual.get( jn );
					int maxMana = main.c_Jugador.obtenerManaMáximo();
					
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Mana").replaceAll("%mana", "" + mana).replaceAll("%max_mana", "" + maxMana) );
					return true;
    			}
    			
    			if ( args[ 0 ].equalsIgnoreCase("stats") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				// Comprobar jugador
					if ( !esJugador( sender ) ) {
    					return true;
    				}
					Player p = (Player) sender;
					String jn = p.getName();
					
					// Compruebo que el jugador tenga creado un fichero de camino de mago
					main.checkSeguro( jn );
					if ( !main.c_Jugador.jugadorExiste() ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.No.Wizard.Path") );
						return true;
					}
					
					// The path name picks the config section for Base_Leveling and is passed to
					// obtenerNivelMáximo.
					String camino = main.c_Jugador.obtenerCamino();
					
					// El jugador existe, recojo datos
					int mana = main.ManaActual.get( jn );
					int expActual = main.ExpActual.get( jn );
					int maxLevel = main.c_Jugador.obtenerNivelMáximo( camino );
					int maxMana = main.c_Jugador.obtenerManaMáximo();
					int nivel = main.c_Jugador.obtenerNivelActual();
					int base = main.getConfig().getInt( "Wizard_Paths." + camino + ".Base_Leveling" );
					
					// Calculo la experiencia necesaria para el siguiente nivel
					
					int tresNivelesMas = 2;
		        	// Raised by one so the loop below can run up to the real maximum level
		        	// inclusive; the stats output subtracts it again.
		        	maxLevel++;
		        	boolean primerNivel = true;
		        	// Recorro los niveles hasta el primero cuya experiencia necesaria supera la actual
		        	
		        	int experienciaNecesitada = 0;
		        	
		        	// Example with base 100: level 1 needs 300, level 2 needs 300*4/2 = 600, level
		        	// 3 needs 600*5/3 = 1000 (integer division). With 700 experience the loop
		        	// stops at 1000 and shows that as the target. If experience passes every
		        	// level, the last computed value stays.
		        	for ( int nivelLoop = 1; nivelLoop < maxLevel; nivelLoop++ ) {
		        		tresNivelesMas++;
		        		// Si no es el primer nivel, multiplico la experiencia anterior por el tresNivelesMas
		        		if ( !primerNivel ) {
		        			// Divido por el nivel para suavizar la curva
		        			experienciaNecesitada = experienciaNecesitada * tresNivelesMas / nivelLoop;
		        		}
		        		// Si es el primer nivel asigno la exp base
		        		if ( primerNivel ) {
		        			experienciaNecesitada = base * tresNivelesMas;
		        			primerNivel = false;
		        		}
		        		if ( expActual < experienciaNecesitada ) {
		        			break;
		        		}
		        	}
		        	
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Stats1") );
					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Stats2").replaceAll("%mana", "" + mana).replaceAll("%max_mana", "" + maxMana) );
					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Stats3").replaceAll("%exp", "" + expActual).replaceAll( "%xp_to_level", "" + experienciaNecesitada ) );
					// maxLevel - 1 undoes the increment made before the loop, so the real maximum
					// level is displayed.
					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Stats4").replaceAll("%level", "" + nivel).replaceAll("%max_level", "" + (maxLevel - 1 ) ) );
					return true;
    			}
    			
    			if ( args[ 0 ].equalsIgnoreCase("list") ) {
    				// Firstly, permission check
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.List") );
					// Paths are printed in iteration order and numbered from 1; the list needs no
					// player, so the console can use it.
					Iterator<String> iterador = main.CaminosDeMago.iterator();
					int contador = 0;
					
					while ( iterador.hasNext() ) {
						contador++;
						sender.sendMessage( "" + ChatColor.GOLD + " > " + ChatColor.DARK_RED + "[" + ChatColor.GOLD + contador + ChatColor.DARK_RED + "]" + " " + ChatColor.AQUA + iterador.next() );
					}
					
					return true;
				}
    			
    			
    			if ( args[ 0 ].equalsIgnoreCase("leave") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				// Comprobar jugador
					if ( !esJugador( sender ) ) {
    					return true;
    				}
					Player p = (Player) sender;
					String jn = p.getName();
					
					// Compruebo que el jugador tenga creado un fichero de camino de mago
					main.checkSeguro( jn );
					if ( !main.c_Jugador.jugadorExiste() ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.No.Wizard.Path") );
						return true;
					}
					
					// Two-step leave: the first call only asks for confirmation and remembers the
					// name, and the second call clears the player's data.
					if ( ConfirmaciónLeave.contains( jn ) ) {
						// If he has written this command again, deletes player file
						ConfirmaciónLeave.remove( jn );
						
						// Clear hashmaps, if exists
						if ( main.ManaActual.containsKey( jn ) ) main.ManaActual.remove( jn );
						if ( main.ExpActual.containsKey( jn ) ) main.ExpActual.remove( jn);
						if ( main.HechizoSeleccionado.containsKey( jn ) ) main.HechizoSeleccionado.remove(jn);
						
						//Borrar el fichero
						main.c_Jugador.borrarFichero();
						//Success message
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Leave").replaceAll("%path", main.c_Jugador.obtenerCamino() ) );
						return true;
					} else {
						// ASK FOR CONFIRMATION
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Leave.Confirmation").replaceAll( "%path", main.c_Jugador.obtenerCamino() ) );
						// The name is added after the confirmation prompt; the next /wiz leave
						// from this player will take the branch above.
						ConfirmaciónLeave.add( jn );
						return true;
					}
				}

    			if ( args[ 0 ].equalsIgnoreCase("info") ) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				// Comprobar jugador
					if ( !esJugador( sender ) ) {
    					return true;
    				}
					Player p = (Player) sender;
					String jn = p.getName();
					
					// Guardo nombre de jugador en mi cadena de fichero de jugador
					main.c_Jugador.cambiarJugador( jn );
					String camino = "";
					
					if ( main.c_Jugador.jugadorExiste() ) {
						camino = main.c_Jugador.obtenerCamino();
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.InfoA").replaceAll("%path", camino ) );
						// Replacing & with § turns the description's ampersand colour codes into
						// Minecraft formatting codes.
						sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Info1") + " " + ChatColor.AQUA + main.getConfig().getString("Wizard_Paths." + camino + ".Description" ).replaceAll("&", "§" ) );
						sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Info2") );
						
						List <String> hechizos = new ArrayList <String> ();
						// Collects spells from Level_0 up to Max_Level inclusive, so a Max_Level
						// of 5 checks six keys; levels with no key are skipped.
						for ( int i = 0; i < ( main.getConfig().getInt("Wizard_Paths." + camino + ".Max_Level") ) + 1 ; i++ ) {
							if ( main.getConfig().isSet("Wizard_Paths." + camino + ".Spells.Level_" + i ) ) {
								// Obtengo la lista completa y la añado a un string list
								hechizos.addAll( main.getConfig().getStringList("Wizard_Paths." + camino + ".Spells.Level_" + i) );
							}
						}

						Iterator<String> iterador = hechizos.iterator();
						while ( iterador.hasNext() ) {
							sender.sendMessage( " - " + ChatColor.BLUE + iterador.next() );
						}
						return true;
						
					} else {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.No.Wizard.Path") );
						return true;
					}
				}

    			if ( args[ 0 ].equalsIgnoreCase("help") ) {
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				ayuda( sender );
    				return true;
    			}
    			mensajeAyuda( sender );
    			return true;
    		}
    		
    		// Two-argument forms take a path or spell name as the second argument.
    		if ( args.length == 2 ) {
    			if ( args[ 0 ].equalsIgnoreCase("pick") ) {
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				if ( !esJugador( sender ) ) {
    					return true;
    				}
    				
    				Player p = (Player) sender;
					String jn = p.getName();
					String camino = args[ 1 ]; 
					
					// COMPROBAR CAMINO DE MAGO VALIDO
					if ( !main.CaminosDeMago.contains( camino ) ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error2.Pick") );
						return true;
					}
    				
					// COMPROBAR QUE NO EXISTE (CON EL JUGADOR)
					main.c_Jugador.cambiarJugador( jn );
					// A player who already has a path cannot pick another; camino is overwritten
					// with the existing path so the error names it.
					if ( main.c_Jugador.jugadorExiste() ) {
						camino = main.c_Jugador.obtenerCamino();
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error1.Pick").replaceAll("%path", camino ) );
						return true;
					}
					
					// COMPROBAR PERMISOS DEL CAMINO
					if ( !sender.hasPermission("wizards.path." + camino.toLowerCase() ) ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Pick.NoPerm") );
						return true;
					}
				
					// CREAR FICHERO DE JUGADOR, DENTRO AUTOMÁTICO
					camino = main.obtenerCaminoCorrecto( camino );
					main.c_Jugador.crearJugador( camino );
					
					// MENSAJE SUCCESS
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Pick").replaceAll("%path", camino ) );				
					return true;
    			}
    			
    			// Spell lookup needs no player, so the console may use it.
    			if ( args[ 0 ].equalsIgnoreCase("spell") ) {
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}
    				
    				String hechizo = args[ 1 ];
    				if ( main.ListaHechizos.contains( hechizo ) ) {
    					
    					// MENSAJE SUCCESS
	    				sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Spell1").replaceAll("%spell", hechizo ) );
	    				sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Spell2") + " " + ChatColor.AQUA + main.u_SelectorIdiomas.líneas.get("Spell.Description." + hechizo ) );
	    				// Prints one block per level starting at Level_1 and stops at the first
	    				// level without a Mana_Cost; e.g. with Level_1 and Level_2 set and Level_3
	    				// missing, two blocks are shown.
	    				for ( int i = 1; i < Integer.MAX_VALUE; i++ ) {
	    					if ( main.getConfig().isSet("Spells." + hechizo + ".Level_" + i + ".Mana_Cost") ) {
		    					sender.sendMessage( main.u_SelectorIdiomas.líneas.get("Command.Success.Spell5").replaceAll("%level", "" + i ) );
		    					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Spell3") + " " + ChatColor.AQUA + main.getConfig().getInt("Spells." + hechizo + ".Level_" + i + ".Mana_Cost") );
		    					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Spell4") + " " + ChatColor.AQUA + main.getConfig().getInt("Spells." + hechizo + ".Level_" + i + ".CoolDown") );
	    					} else {
	    						break;
	    					}
	    				}
	    				return true;
    				} else {
    					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error.Spell") );
    					return true;
    				}
    			}
    			
    			// Unlike the one-argument info, this form describes a named path and needs no
    			// player.
    			if (args[0].equalsIgnoreCase("info")) {
    				// Comprobar permisos
    				if ( !noPerm( sender, "wizards.user" ) ) {
    					return true;
    				}

					String camino = args[ 1 ]; 
					
					// COMPROBAR CAMINO DE MAGO VALIDO
					if ( !main.CaminosDeMago.contains( camino ) ) {
						sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Error2.Pick") );
						return true;
					}
					
					// Existe data, obteniendo el nombre correcto
					camino = main.obtenerCaminoCorrecto( camino );
					
					sender.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.InfoB").replaceAll("%path", camino ) );
					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Info1") + " " + ChatColor.AQUA + main.getConfig().getString("Wizard_Paths." + camino + ".Description" ).replaceAll("&", "§" ) );
					sender.sendMessage( ChatColor.GOLD + " > " + main.u_SelectorIdiomas.líneas.get("Command.Success.Info2") );
					
					List <String> hechizos = new ArrayList <String> ();
					for ( int i = 0; i < ( main.getConfig().getInt("Wizard_Paths." + camino + ".Max_Level") ) + 1; i++ ) {
						if ( main.getConfig().isSet("Wizard_Paths." + camino + ".Spells.Level_" + i ) ) {
							// Obtengo la lista completa y la añado a un string list
							hechizos.addAll( main.getConfig().getStringList("Wizard_Paths." + camino + ".Spells.Level_" + i) );
						}
					}

					Iterator<String> iterador = hechizos.iterator();
					while ( iterador.hasNext() ) {
						sender.sendMessage( " - " + ChatColor.BLUE + iterador.next() );
					}
					return true;
				}
    			
    			// A two-argument command with an unknown first word only gets the help pointer and
    			// still counts as handled.
    			mensajeAyuda( sender );
    			return true;
    		} else {
    			// Three or more arguments: help pointer plus Bukkit's usage text, because false is
    			// returned.
    			mensajeAyuda( sender );
    			return false;
    		}

    	} else {
    		mensajeAyuda( sender );
    			return false;
    	}
    }
    
    
    /**
     * Sends the short localized line that points players to the help command.
     */
    void mensajeAyuda( CommandSender emisor ) {
    	emisor.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Help.With.Commands") );
    }
	
    /**
     * Returns true when the sender holds permiso; otherwise sends the missing-permission message
     * and returns false.
     */
    boolean noPerm( CommandSender emisor, String permiso ) {

		if ( emisor.hasPermission( permiso ) ) {
			return true;
		} else {
			emisor.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission"));
			return false;
		}
	}
	
	/**
	 * Reloads the configuration through main.cargarCFG before confirming to the sender.
	 */
	void reload( CommandSender emisor ) {
		main.cargarCFG( false );
		emisor.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Reload") );
	}
	
	/**
	 * Returns true for players; for any other sender it sends the players-only message and returns
	 * false.
	 */
	boolean esJugador( CommandSender emisor ) {
		
    	if ( emisor instanceof Player ) {
    		return true;
    	} else {
    		emisor.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Only.Players") );
    		return false;
    	}
	}
	
	/**
	 * Any exception from parseInt gives false, e.g. "12a", null, or "99999999999", which is
	 * outside the int range.
	 */
	boolean esInt( String texto ) {
		try {
			Integer.parseInt( texto );
			return true;
		} catch (Exception e) {
			
			return false;
		}
	}
	
	/**
	 * Prints a header and nine numbered command lines; main.prel and main.posl wrap each number,
	 * and the descriptions come from the language lines.
	 */
	void ayuda( CommandSender emisor ) {
		emisor.sendMessage( main.label + main.u_SelectorIdiomas.líneas.get("Command.Help.Header") );
		emisor.sendMessage( main.prel + " 1 " + main.posl + "/wiz list : " + main.u_SelectorIdiomas.líneas.get("Command.Help.List") );
		emisor.sendMessage( main.prel + " 2 " + main.posl + "/wiz info [wizard path] : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Info") );
		emisor.sendMessage( main.prel + " 3 " + main.posl + "/wiz pick <wizard path> : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Pick") );
		emisor.sendMessage( main.prel + " 4 " + main.posl + "/wiz mana : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Mana") );
		emisor.sendMessage( main.prel + " 5 " + main.posl + "/wiz stats : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Stats") );
		emisor.sendMessage( main.prel + " 6 " + main.posl + "/wiz leave : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Leave") );
		emisor.sendMessage( main.prel + " 7 " + main.posl + "/wiz spell <spell> : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Spell" ) );
		emisor.sendMessage( main.prel + " 8 " + main.posl + "/wiz regen : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Regen" ) );
		emisor.sendMessage( main.prel + " 9 " + main.posl + "/wiz reload : " + main.u_SelectorIdiomas.líneas.get("Command.Help.Reload") );
	}
	
    
}
