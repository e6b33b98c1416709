/*
 * Handles the /rules command. With no arguments it lists help, "reload" reloads the configuration,
 * and a page number shows that page from the rules file. "accept" or "restrict" with a player name
 * lifts or imposes the restriction by hand. A player counts as restricted while their name is a
 * key in main.NumLeidas, which maps to how many pages they have read; main.ListaLeidas holds the
 * page numbers already read and main.cooldown the names made to wait between pages. Reading the
 * last unread page removes the player from all three and runs the configured console and player
 * commands.
 */
package com.gmail.josemanuelgassin.ServerLaws;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor{
	_ServerLaws main;
	Commands(_ServerLaws instance) {this.main = instance;}

	/**
	 * Branches on the argument count; every handled form returns true, and any other form falls
	 * through to the final return false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) 
	{
	////////////////////////////////////////---COMANDO---////////////////////////////////////////////////////////////////
		if(comando.equalsIgnoreCase("rules"))
		{
	////////////////////////////////////////---RULES---///////////////////////////////////////////////////////	
			if(args.length == 0)
			{
				// noPerm returns true when the sender holds the permission, and otherwise sends
				// No.Permission itself, so the negation here only stops the command.
				if(!noPerm(sender, "serverlaws.user.commands")){return true;}
				ayuda(sender); return true;
			}
	////////////////////////////////////////---RELOAD---///////////////////////////////////////////////////////	
			else if(args.length == 1)
			{		
				if(args[0].equalsIgnoreCase("reload"))
				{
					if(!noPerm(sender, "serverlaws.admin.commands")){return true;}
					reload(sender); return true;	
				}
	////////////////////////////////////////---LEER UNA PAGINA---///////////////////////////////////////////////////////				
				else if(!esInt(args[0]))
				{	
					// Any single argument that is neither reload nor an integer ends here; esInt
					// also accepts negatives such as -1, which later fail the title lookup and are
					// reported as an inexistent page.
					sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Invalid.Page.Number")); return true;
				}
				////////////////////////////////LEER-PAGINA//////////////////////////////////////////////////
				if(!esJugador(sender)){return true;}
				if(!noPerm(sender, "serverlaws.user.commands")){return true;}
				Player j = (Player) sender;
				String jn = j.getName();
				int página = Integer.parseInt(args[0]);
				// A page already recorded for this player is refused before the cooldown is
				// checked.
				if(main.ListaLeidas.containsKey(jn))
				{
					if(main.ListaLeidas.get(jn).contains(página))
					{ 
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Already.Read.Page")); return true;
					}
				}
				if(main.cooldown.contains(jn))
				{
					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Rules.Cooldown").replaceAll("%time", "" +main.FC.getInt("Wait")));
					return true;
				}
				String pagina = "Page_" + página;
				////////////////////////////////NÚMERO-DE-PÁGINAS/////////////////////////////////////////////
				int numPags = 1;
				// Counts pages by probing Page_1.Title, Page_2.Title and so on until one is
				// missing. With three pages the loop stops at numPags 4 and the decrement leaves
				// 3; with no Page_1 the count is 0. A gap ends the count, so a Page_5 after a
				// missing Page_4 is not counted, though it can still be shown.
				String paginas = main.rc.CFG().getString("Page_" + numPags + ".Title");
				while (paginas != null) 
				{
					numPags ++;
					paginas = main.rc.CFG().getString("Page_" + numPags + ".Title");
				}
				numPags --;
				////////////////////////////////TÍTULO/////////////////////////////////////////////////////////
				String titulo = main.rc.CFG().getString(pagina + ".Title");
				if(titulo == null)
				{
					j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Inexistent.Page").replaceAll("%page", args[0]));
					return true;
				}
				// The header shows the requested page number over the counted total, such as 2 /
				// 3.
				String cabecera = ChatColor.DARK_RED + "-----------[" + ChatColor.GOLD + " Server Laws " + ChatColor.DARK_RED + "]---[ " + main.u_SelectorIdiomas.líneas.get("Page") + " " + ChatColor.DARK_AQUA + página + ChatColor.AQUA + " / " + ChatColor.DARK_AQUA + numPags + ChatColor.DARK_RED + " ]-----------";
				j.sendMessage(cabecera);
				// & codes in the rules file are turned into § formatting codes before the line is
				// sent.
				titulo = titulo.replaceAll("&", "§");
				j.sendMessage(titulo);
				///////////////////////////////CUERPO-DE-TEXTO////////////////////////////////////////////////
				List<String>  texto = main.rc.CFG().getStringList(pagina + ".Text");
				for(String linea: texto)
				{	
					linea = linea.replaceAll("&", "§");
					j.sendMessage(linea);
				}
				//////////////////////////////SKIP->NO//////////////////////////////////////////////////
				if(main.NumLeidas.containsKey(jn))
				{
					int l = main.NumLeidas.get(jn);
					l ++;
					int p = numPags - l;
					if(p > 0)
					{
						// The cooldown starts only after an unread page has been counted, and
						// main.ph.CoolDown receives the player's name.
						main.cooldown.add(jn);
						main.ph.CoolDown(jn);
						main.NumLeidas.put(jn, l);
						try
						{
							List<Integer> listaPáginasLeídas = new ArrayList<Integer>();
							if(main.ListaLeidas.containsKey(jn)) {listaPáginasLeídas = main.ListaLeidas.get(jn);}
							listaPáginasLeídas.add(página);
							main.ListaLeidas.put(jn, listaPáginasLeídas);
						}
						catch(NullPointerException e) {}
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Pages.Left").replaceAll("%pleft", "" + p)); return true;
					}
					else if(p == 0)
					{
						// Acceptance clears all of this player's state, so the listener checks on
						// NumLeidas no longer match them.
						if(main.cooldown.contains(jn)){main.cooldown.remove(jn);}
						main.NumLeidas.remove(jn);
						main.ListaLeidas.remove(jn);
						// The loop body runs only once. First_List decides whether the console or
						// the player commands run first, and any other value runs neither list.
						while(true)
						{
							if(main.FC.getString("First_List").equalsIgnoreCase("console"))
							{
								listaCConsola(j);
								listaCJugador(j);
								break;
							}
							else if(main.FC.getString("First_List").equalsIgnoreCase("player"))
							{
								listaCJugador(j);	
								listaCConsola(j);
								break;
							}
							break;
						}
						j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Player.Accepted"));						
						// Every online player holding serverlaws.admin.info is told who was
						// accepted.
						Player[] jugadores = main.getServer().getOnlinePlayers(); for(Player aj: jugadores)
						{
							if(aj.hasPermission("serverlaws.admin.info"))
							{
								aj.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Info.Message.Player.Accepted").replaceAll("%player", jn));
							}
						}
					}							
				}
				return true;
			}
			else if(args.length == 2)
			{
				if(args[0].equalsIgnoreCase("accept"))
				{
					if(!noPerm(sender, "serverlaws.admin.commands")){return true;}
					// esJugador(String) is false when no online player matches the name, so the
					// getPlayer call below does not give null.
					if(!esJugador(args[1])) {sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Accept.Player.Offline")); return true;}
					Player aj = main.getServer().getPlayer(args[1]); String ajn = aj.getName();
					// Only a restricted player can be accepted; otherwise the sender is told the
					// player is already accepted.
					if(main.NumLeidas.containsKey(ajn))
					{	
						main.NumLeidas.remove(ajn);
						if(main.ListaLeidas.containsKey(ajn)){main.ListaLeidas.remove(ajn);}
						sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Accept.Success").replaceAll("%player", ajn));
						aj.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Player.Accepted.ByCommand"));
						Player[] jugadores = main.getServer().getOnlinePlayers(); for(Player aj2: jugadores)
						{
							if(aj2.hasPermission("serverlaws.admin.info"))
							{
								aj2.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Info.Message.Player.Accepted.ByCommand").replaceAll("%player", ajn));
							}
						}
						return true;
					}
					else {sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Accept.Player.Already.Accepted").replaceAll("%player", ajn));return true;}				
				}
				else if(args[0].equalsIgnoreCase("restrict"))
				{
					if(!noPerm(sender, "serverlaws.admin.commands")){return true;}
					if(!esJugador(args[1])) {sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Restrict.Player.Offline")); return true;}
					Player aj = main.getServer().getPlayer(args[1]); String ajn = aj.getName();
					if(main.NumLeidas.containsKey(ajn))
					{	
						sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Restrict.Already.Restricted").replaceAll("%player", ajn));
						return true;
					}
					else 
					{
						if(main.ListaLeidas.containsKey(ajn)){main.ListaLeidas.remove(ajn);}
						// Restarting at zero pages read with an empty read list makes the player
						// read every page again before acceptance.
						main.NumLeidas.put(ajn, 0);
						sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Restrict.Success").replaceAll("%player", ajn));
						aj.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Player.Restricted.ByCommand"));
						Player[] jugadores = main.getServer().getOnlinePlayers(); for(Player aj2: jugadores)
						{
							if(aj2.hasPermission("serverlaws.admin.info"))
							{
								aj2.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Info.Message.Player.Restricted.ByCommand").replaceAll("%player", ajn));
							}
						}
						return true;
					}		
				}	
			}
		}
		// Returning false lets Bukkit show the command's usage text for forms that were not
		// matched, such as three arguments or an unknown two-argument word.
		return false;
	}
		/////////-COMROBACIÓN-DE-CONSOLA->JUGADOR-/////////
		boolean esJugador(CommandSender s) {if(s instanceof Player) return true; s.sendMessage(main.u_SelectorIdiomas.líneas.get("Only.Executable.By.Players")); return false;}
		/////////-COMROBACIÓN-DE-JUGADOR-ON->OFF-/////////
		boolean esJugador(String s){ try{Player aj = main.getServer().getPlayer(s); aj.getName(); return true;}catch(NullPointerException ex){return false;}}
		/////////-COMROBACIÓN-DE-PERMISOS-/////////
		boolean noPerm(CommandSender s, String p) {if(s.hasPermission(p)) return true; s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("No.Permission")); return false;}
		/////////-RELOAD-/////////
		void reload(CommandSender s) {if(!main.cargarCFG(false)){s.sendMessage(main.label + "Could not load language file."); return;} s.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Plugin.Reloaded"));}	
		/////////-AYUDA-/////////
		void ayuda(CommandSender s)
		{
			s.sendMessage(main.label + ChatColor.GREEN + main.u_SelectorIdiomas.líneas.get("Command.List"));
			s.sendMessage(main.prel + " 1 " + main.posl + "/rules : " +  main.u_SelectorIdiomas.líneas.get("Command.Rules"));
			s.sendMessage(main.prel + " 2 " + main.posl + "/rules <page> : " + main.u_SelectorIdiomas.líneas.get("Command.Rules.Page"));
			s.sendMessage(main.prel + " 3 " + main.posl + "/rules reload : " + main.u_SelectorIdiomas.líneas.get("Command.Rules.Reload"));
		}
		/////////-INTEGER-/////////
		boolean esInt(String texto){try	{Integer.parseInt(texto); return true;} catch (Exception e) {return false;}}
		/////////-LISTA-COMANDOS-JUGADORES-/////////
		void listaCJugador(Player j)
		{
			if (main.comandosProgramadosJugador.isEmpty()) {return;} 
			Iterator<String> iterator = main.comandosProgramadosJugador.iterator();
			while(iterator.hasNext())
			{		
				String comando = iterator.next();
				// %player in each configured command is replaced with the reader's name;
				// performCommand then runs it as that player, so it is subject to the player's own
				// permissions.
				comando = comando.replaceAll("%player", j.getName());
				j.performCommand(comando); 
			}		
		}
		/////////-LISTA-COMANDOS-CONSOLA-/////////
		void listaCConsola(Player j)
		{
			if (main.comandosProgramadosConsola.isEmpty()){return;} 
			Iterator<String> iterator = main.comandosProgramadosConsola.iterator();
			while(iterator.hasNext())
			{		
				String comando = iterator.next();
				comando = comando.replaceAll("%player", j.getName());
				// These commands are dispatched through the console sender, so they run with
				// console authority rather than the player's.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), comando);
			}		
		}
}
