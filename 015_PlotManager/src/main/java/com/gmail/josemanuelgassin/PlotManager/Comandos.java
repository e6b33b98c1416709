/*
 * Handles the /plot and /wgpm commands, branching first on the number of arguments and then on the
 * first argument. Status and price do not act on a sign directly: they record a pending action,
 * and for price the amount, in the plugin's esperandoClic and nuevoPrecio maps keyed by player
 * name. Invite and remove change a WorldGuard region's member list, then save that world's regions
 * and may notify the affected player. The region is either the first owned region at the player's
 * position or one named in the command, with an owner check. Most message texts come from
 * main.u_SelectorIdiomas.líneas, prefixed with main.label.
 */
package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Comandos implements CommandExecutor
{
	/**
	 * Plugin instance passed in by the constructor; every branch reaches its maps, config and
	 * helpers through it.
	 */
	_PlotManager main;
	Comandos(_PlotManager instance) {
		main=instance;
		}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args)
	{
		// comando is the label the command was typed with; any other label skips straight to the
		// usage fallback at the end and returns false.
		if(comando.equalsIgnoreCase("plot") || comando.equalsIgnoreCase("wgpm")){
		// No arguments only shows the short pointer to help, and counts as handled.
		if(args.length==0){
			mensajeAyuda(sender);
			return true;
			}
		// With one argument, an unrecognised word also ends in the help pointer, returning true so
		// Bukkit adds no usage text.
		if(args.length==1){
			if(args [0].equalsIgnoreCase("help")) {
				ayuda(sender);
				return true;
				}
			if(args [0].equalsIgnoreCase("reload")) {
				// Stops here, still returning true, when u_Goty.noPerm returns false for the admin
				// node; reload and update share this gate.
				if(!main.u_Goty.noPerm(sender,"plotmanager.admin")) return true;
				reload(sender);
				return true;
				}
			if(args [0].equalsIgnoreCase("update")) {
				if(!main.u_Goty.noPerm(sender,"plotmanager.admin")) return true;
				
				main.m_Generales.actualizarCartelesOwner();
				
				sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Commands.Owner.Signs.Update"));
				return true;
				}
			//plot status
			if(args [0].equalsIgnoreCase("status")) {
				// Status and price need a Player because the cast below and the pending-click maps
				// key on the player's name.
				if(!main.u_Goty.esJugador(sender)) return true;
				// Either the user or the admin permission node is enough.
				if(!sender.hasPermission("plotmanager.status.user") && !sender.hasPermission("plotmanager.status.admin")) {sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("No.Permission.Command")); return true;}
				
				Player j=(Player) sender;
				// Nothing is inspected now; the command only stores the pending action "estado"
				// under the player's name.
				main.esperandoClic.put(j.getName(), "estado");
				j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.Command.Status"));
				return true;
				}
			mensajeAyuda(sender);
			return true;
			}
		//plot price <dinero>
		if(args.length==2){
			if(args [0].equalsIgnoreCase("price")) {
				if(!main.u_Goty.esJugador(sender)) return true;
				if(!sender.hasPermission("plotmanager.price.user") && !sender.hasPermission("plotmanager.price.admin")) {sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("No.Permission.Command")); return true;}
				
				// The amount is checked with u_Goty.esDouble before parsing; on failure nothing is
				// stored.
				if(!main.u_Goty.esDouble(args [1])) {
					sender.sendMessage(main.label+ChatColor.RED+main.u_SelectorIdiomas.líneas.get("Argument.ERROR.Invalid.Price"));
					return true;
				}
				Player j=(Player) sender;
				double precio=Double.parseDouble(args[1]);
				// Both maps are written under the same key, so the pending "precio" action and its
				// amount stay paired; for example "/plot price 50" stores 50.0 and shows "50.0" in
				// place of %price.
				main.esperandoClic.put(j.getName(), "precio");
				main.nuevoPrecio.put(j.getName(), precio);
				j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.Command.Price").replaceAll("%price", precio+""));
				return true;
				}
			//plot invite <player>
			if(args [0].equalsIgnoreCase("invite") ) {
				if(!main.u_Goty.esJugador(sender)) return true;
				if(!main.u_Goty.noPerm(sender,"plotmanager.user.invite") ) return true;
				
				// ajn starts as the typed name, so a name with no online player is still added or
				// removed as typed.
				String ajn=args[1]; Player aj=null;
				// The second if is independent of the first: aj stays null unless the lookup ran
				// and found someone, and only then does ajn take the online player's own spelling
				// of the name.
				if(main.u_Goty.esJugador(args[1])) aj=main.getServer().getPlayer(ajn);	 if(aj!=null)	ajn=aj.getName();
				
				Player j=(Player) sender;
				// Region IDs u_WG credits to the sender, copied into a list so contains can test
				// each region ID below.
				List<String> regionesDeJugador = new ArrayList<String>(main.u_WG.obtenerRegionesDeJugador(j));
				// Regions covering the sender's current location in the sender's world.
				Iterator<ProtectedRegion> regionesDondeEstaElJugador=main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getApplicableRegions(j.getLocation()).iterator();
				
				//>>está en alguna región propia?
				if( (!regionesDeJugador.isEmpty()) && (regionesDondeEstaElJugador.hasNext()) ){
					ProtectedRegion regiónALaQueAgregarInvitado=null;
					//>>obtener la primera región propia en la que está el player
					while(regionesDondeEstaElJugador.hasNext()) {
						ProtectedRegion regiónIterada=regionesDondeEstaElJugador.next();
						// The first owned region in the applicable set's iteration order wins; any
						// other overlapping owned region is left untouched.
						if(regionesDeJugador.contains(regiónIterada.getId())) {regiónALaQueAgregarInvitado=regiónIterada; break;}
						}
					//>>no está en ninguna región propia? --> error
					if(regiónALaQueAgregarInvitado==null) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region1")); return true; }
					//>>el invitado ya es miembro? --> acknowledge
					DefaultDomain miembrosActuales=regiónALaQueAgregarInvitado.getMembers();
					// Membership is tested with the lowercased name; an existing member gets an
					// acknowledgement and nothing is saved.
					if(miembrosActuales.contains(ajn.toLowerCase())) {	j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Invite.Error.Already.Member").replace("%player", ajn).replaceAll("%region", regiónALaQueAgregarInvitado.getId())); return true;  }
					//>>OK
					miembrosActuales.addPlayer(ajn);
					// The modified domain is written back and the world's regions saved before the
					// success message is sent.
					regiónALaQueAgregarInvitado.setMembers(miembrosActuales);
					main.u_WG.guardarRegiones(j.getWorld());
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Invite.Success").replace("%player", ajn).replaceAll("%region", regiónALaQueAgregarInvitado.getId()));  
					// The invitee is told only when the config flag is on and aj was resolved to
					// an online player.
					if( main.CFG.getBoolean("Notifications.Invited_To_Plot") && aj!=null )	aj.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Invitation.Recieved").replaceAll("%player", j.getName()).replaceAll("%region", regiónALaQueAgregarInvitado.getId()));
					return true;
					}
				else {
					sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region1")); return true;
					}
				}
			//plot remove <player>
			if(args [0].equalsIgnoreCase("remove") ) {
				// Mirrors the two-argument invite with the membership test reversed: a name that
				// is not a member is reported and nothing is saved.
				if(!main.u_Goty.esJugador(sender)) return true;
				if(!main.u_Goty.noPerm(sender,"plotmanager.user.remove") ) return true;
				
				String ajn=args[1]; Player aj=null;
				if(main.u_Goty.esJugador(args[1])) aj=main.getServer().getPlayer(ajn); if(aj!=null)	ajn=aj.getName();
				
				Player j=(Player) sender;
				List<String> regionesDeJugador = new ArrayList<String>(main.u_WG.obtenerRegionesDeJugador(j));
				Iterator<ProtectedRegion> regionesDondeEstaElJugador=main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getApplicableRegions(j.getLocation()).iterator();
				//>>está en alguna región propia?
				if( (!regionesDeJugador.isEmpty()) && (regionesDondeEstaElJugador.hasNext()) ){
					ProtectedRegion regiónDeLaQueEliminarInvitado=null;
					//>>obtener la primera región propia en la que está el player
					while(regionesDondeEstaElJugador.hasNext()) {
						ProtectedRegion regiónIterada=regionesDondeEstaElJugador.next();
						if(regionesDeJugador.contains(regiónIterada.getId())) {regiónDeLaQueEliminarInvitado=regiónIterada; break;}
						}
					//>>no está en ninguna región propia? --> error
					if(regiónDeLaQueEliminarInvitado==null) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region1")); return true; }
					//>>el invitado no es miembro? --> acknowledge
					DefaultDomain miembrosActuales=regiónDeLaQueEliminarInvitado.getMembers();
					if(!miembrosActuales.contains(ajn.toLowerCase())) {	j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Remove.Error.Not.Member").replace("%player", ajn).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId())); return true;  }
					//>>OK
					miembrosActuales.removePlayer(ajn);
					regiónDeLaQueEliminarInvitado.setMembers(miembrosActuales);
					main.u_WG.guardarRegiones(j.getWorld());
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Remove.Success").replace("%player", ajn).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId()));
					// The removed player is notified under the same rule as invites, using its own
					// config flag.
					if( main.CFG.getBoolean("Notifications.Removed_From_Plot") && aj!=null )	aj.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Removed.From.Plot").replaceAll("%player", j.getName()).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId()));
					return true;
					}
				else {	sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region1")); return true;	}
				}
			}
		//plot invite <player> [region]
		if(args.length==3) {
			//>>>> plot invite player region
			if(args [0].equalsIgnoreCase("invite") )	{
				// With an explicit region name, the player's position no longer matters; only the
				// region's existence in the sender's current world and its ownership are checked.
				if(!main.u_Goty.esJugador(sender)) return true;
				if(!main.u_Goty.noPerm(sender,"plotmanager.user.invite") ) return true;
				
				String ajn=args[1]; Player aj=null;
				// The name is lowercased once and used for both the region lookup and the owner
				// check.
				String nRegión=args[2].toLowerCase();
				if(main.u_Goty.esJugador(args[1])) aj=main.getServer().getPlayer(ajn);	 if(aj!=null)	ajn=aj.getName();
				
				Player j=(Player) sender;
				ProtectedRegion regiónALaQueAgregarInvitado=main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getRegion(nRegión);
				// A name not found in the sender's world gets Error.Wrong.Region2, distinct from
				// the position-based error.
				if(regiónALaQueAgregarInvitado==null) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region2")); return true; }
				
				// esDueñoRegion yields a name or null; null becomes "" so the comparison below
				// cannot throw and simply fails.
				String dueño=main.u_WG.esDueñoRegion(j.getWorld(), nRegión);
				if(dueño==null) dueño="";
				// Ownership compares against the lowercased sender name, so owner "steve" matches
				// sender "Steve" but no other player.
				if(!dueño.equals(j.getName().toLowerCase())) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Not.Owner")); return true; }
				//OK
				DefaultDomain miembrosActuales=regiónALaQueAgregarInvitado.getMembers();
				//el invitado ya es miembro de la región? --> acknowledge
				if(miembrosActuales.contains(ajn.toLowerCase())) {	j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Invite.Error.Already.Member").replace("%player", ajn).replaceAll("%region", regiónALaQueAgregarInvitado.getId())); return true;  }
				//OK
				miembrosActuales.addPlayer(ajn);
				regiónALaQueAgregarInvitado.setMembers(miembrosActuales);
				main.u_WG.guardarRegiones(j.getWorld());
				j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Invite.Success").replace("%player", ajn).replaceAll("%region", regiónALaQueAgregarInvitado.getId()));  
				if( main.CFG.getBoolean("Notifications.Invited_To_Plot") && aj!=null )	aj.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Invitation.Recieved").replaceAll("%player", j.getName()).replaceAll("%region", regiónALaQueAgregarInvitado.getId()));
				return true;
				}
			//>>>> plot remove player region
			if(args [0].equalsIgnoreCase("remove") )	{
				// Same checks as the named-region invite, ending in removal instead of addition.
				if(!main.u_Goty.esJugador(sender)) return true;
				if(!main.u_Goty.noPerm(sender,"plotmanager.user.remove") ) return true;
				
				String nRegión=args[2].toLowerCase();
				String ajn=args[1]; Player aj=null;
				if(main.u_Goty.esJugador(args[1])) aj=main.getServer().getPlayer(ajn); if(aj!=null)	ajn=aj.getName();
				
				Player j=(Player) sender;
				ProtectedRegion regiónDeLaQueEliminarInvitado=main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getRegion(nRegión);
				if(regiónDeLaQueEliminarInvitado==null) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Wrong.Region2")); return true; }
				
				String dueño=main.u_WG.esDueñoRegion(j.getWorld(), nRegión);
				if(dueño==null) dueño="";
				if(!dueño.equals(j.getName().toLowerCase())) { sender.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Error.Not.Owner")); return true; }
				//OK
				DefaultDomain miembrosActuales=regiónDeLaQueEliminarInvitado.getMembers();
				if(!miembrosActuales.contains(ajn.toLowerCase())) {	j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Remove.Error.Not.Member").replace("%player", ajn).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId())); return true;  }
				//OK
				miembrosActuales.removePlayer(ajn);
				regiónDeLaQueEliminarInvitado.setMembers(miembrosActuales);
				main.u_WG.guardarRegiones(j.getWorld());
				j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Command.Remove.Success").replace("%player", ajn).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId()));
				if( main.CFG.getBoolean("Notifications.Removed_From_Plot") && aj!=null )	aj.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Notification.Removed.From.Plot").replaceAll("%player", j.getName()).replaceAll("%region", regiónDeLaQueEliminarInvitado.getId()));
				return true;
				}
			}

		
		}
		
		// Reached for other labels, more than three arguments, or an unknown first word with two
		// or three arguments; returning false makes Bukkit also show the command's usage text.
		mensajeAyuda(sender);
		return false;
		}
		
	/**
	 * Short pointer sent whenever the input is not understood.
	 */
	void mensajeAyuda(CommandSender s) {s.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Commands.Need.Help"));}
	/**
	 * Lists the six subcommands; main.prel and main.posl are placed around each number to format
	 * the list.
	 */
	void ayuda(CommandSender s) {
		s.sendMessage(main.label+ChatColor.GREEN+"Command List:");
		s.sendMessage(main.prel+" 1 "+main.posl+"/plot status : "+main.u_SelectorIdiomas.líneas.get("Command.Help.Status"));
		s.sendMessage(main.prel+" 2 "+main.posl+"/plot price <price> : "+main.u_SelectorIdiomas.líneas.get("Command.Help.Price"));
		s.sendMessage(main.prel+" 3 "+main.posl+"/plot update : "+main.u_SelectorIdiomas.líneas.get("Command.Help.Update"));
		s.sendMessage(main.prel+" 4 "+main.posl+"/plot reload : "+main.u_SelectorIdiomas.líneas.get("Command.Help.Reload"));
		s.sendMessage(main.prel+" 5 "+main.posl+"/plot invite <player> [region name] : "+main.u_SelectorIdiomas.líneas.get("???"));
		s.sendMessage(main.prel+" 6 "+main.posl+"/plot remove <player> [region name] : "+main.u_SelectorIdiomas.líneas.get("???"));

		}
	void reload(CommandSender s) {
		// Reloads through cargarCFG(false), then confirms with a fixed English message rather than
		// a language entry.
		main.cargarCFG(false);
		s.sendMessage(main.label+ChatColor.GREEN+"Config.yml Reloaded !");
		}
}
