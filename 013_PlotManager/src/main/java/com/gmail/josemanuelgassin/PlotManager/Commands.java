/*
 * Handles the /plot command. With no arguments it points the sender to help, with one argument it
 * runs help, reload, update or status, and with two it runs price. Status and price do not change
 * any sign themselves. They store a pending action in the shared esperandoClic map, keyed by
 * player name, and price also stores its value in nuevoPrecio. InteractListener consumes these on
 * the player's next left click on a sale sign. Permission and player checks run before anything is
 * stored. Every reply is a language text from main.si with & turned into § colour codes.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor {
	
	PlotManager main;
	
	Commands(PlotManager instance) {
		main = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
		
		Player j;
		
		if(comando.equalsIgnoreCase("plot")) {
			
			// /plot
			if(args.length == 0) {
				mensajeAyuda(sender); return true;
				
				// /plot arg
			}else if(args.length == 1) {
				
				// /plot help
				if(args[0].equalsIgnoreCase("help")) {
					ayuda(sender); return true;
				}
				
				// /plot reload
				if(args[0].equalsIgnoreCase("reload")) {
					// noPerm returns true when the sender holds the permission, so the negation
					// stops here when it is missing, after noPerm has already sent the refusal.
					if(!noPerm(sender, "PlotManager.admin")) {	return true; } reload(sender); return true;
				}
				
				// /plot update
				if(args[0].equalsIgnoreCase("update")) {
					if(!noPerm(sender, "PlotManager.admin")) { return true; } main.actualizarCartelesOwner();
					// actualizarCartelesOwner runs before the confirmation is sent, so the message
					// follows the refresh.
					sender.sendMessage(main.label + main.si.texto.get("Commands.Owner.Signs.Update").replaceAll("&", "§")); return true;
				}
				
				// /plot status
				if(args[0].equalsIgnoreCase("status")) {
					if(!esJugador(sender)) { return true; }
					// Either the user or the admin permission is enough to queue the action; the
					// admin one matters later, when the click handler lets an admin change signs
					// of plots they do not own.
					if(!sender.hasPermission("PlotManager.status.user") && !sender.hasPermission("PlotManager.status.admin")) {
						sender.sendMessage(main.label + main.si.texto.get("No.Permission.Command").replaceAll("&", "§")); return true;
					}j = (Player) sender; main.esperandoClic.put(j.getName(), "estado");
					j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Command.Status").replaceAll("&", "§")); return true;
				}
				
				// /plot arg arg2
			}else if(args.length == 2) {
				// /plot price <precio>
				if(args[0].equalsIgnoreCase("price")) {
					if(!esJugador(sender)) { return true; }
					if(!sender.hasPermission("PlotManager.price.user") && !sender.hasPermission("PlotManager.price.admin")) {
						sender.sendMessage(main.label + main.si.texto.get("No.Permission.Command").replaceAll("&", "§")); return true;
					} if(!esDouble(args[1])) {
						sender.sendMessage(main.label + ChatColor.RED + main.si.texto.get("Argument.ERROR.Invalid.Price")); return true;
					} j = (Player) sender; double precio = Double.parseDouble(args[1]);
					// Both entries are keyed by player name. The click handler reads nuevoPrecio
					// when it finds "precio" pending, so the value must be stored together with
					// the marker.
					main.esperandoClic.put(j.getName(), "precio");
					main.nuevoPrecio.put(j.getName(), precio);
					j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Command.Price").replaceAll("%price", precio+"")
							.replaceAll("&", "§")); return true;
				}
			}
		}
		return false;
	}
	
	/* COMANDOS
	 /plot reload
	 /plot update
	 /plot status
	 /plot price <precio>
	 /plot help
	 */
	
	// " Necesitas ayuda ? Ejecuta /plot help para ver los comandos !
	void mensajeAyuda(CommandSender s) {
		s.sendMessage(main.label + main.si.texto.get("Commands.Need.Help").replaceAll("&", "§"));
	}
	
	void ayuda(CommandSender s) {
		s.sendMessage(main.label + ChatColor.GREEN + "Command List:");
		s.sendMessage(main.prel+ " 1 " + main.posl + "/plot status : " +
				main.si.texto.get("Command.Help.Status").replaceAll("&", "§"));
		s.sendMessage(main.prel+ " 2 " + main.posl + "/plot price <price> : " +
				main.si.texto.get("Command.Help.Price").replaceAll("&", "§"));
		s.sendMessage(main.prel+ " 3 " + main.posl + "/plot update : " +
				main.si.texto.get("Command.Help.Update").replaceAll("&", "§"));
		s.sendMessage(main.prel+ " 4 " + main.posl + "/plot reload : " +
				main.si.texto.get("Command.Help.Reload").replaceAll("&", "§"));
	}
	
	// No tienes permiso para usar este comando !
	boolean noPerm(CommandSender s, String p) {
		// The name reads as a negative, but the method returns true when the permission is held
		// and false, after sending the refusal, when it is not.
		if(s.hasPermission(p)) {return true;
		}s.sendMessage(main.label + main.si.texto.get("No.Permission.Command").replaceAll("&", "§")); return false;
	}
	
	// Solo pueden ejecutar el comando jugadores !
	boolean esJugador(CommandSender s) {
		if(s instanceof Player) {return true;
		}s.sendMessage(main.label + main.si.texto.get("Only.Executable.By.Players")); return false;
	}
	
	//  Arg no valido; no es un numero !
	boolean esDouble(String a) {
		try{
			// Any exception from parsing, such as NumberFormatException, makes the argument count
			// as invalid.
			Double.parseDouble(a);
		}
		catch(Exception e){
			return false;
		} return true;
	} 
	
	// Comando reload
	void reload(CommandSender s) {
		// The config is reloaded before the language file is read again. An IOException is only
		// printed, and the success message is still sent.
		main.reloadConfig();
		 // Recargar idioma
		 try { main.si.leerIdioma(main.pdfFile); } catch (IOException e) { e.printStackTrace(); }		
		 s.sendMessage(main.label + ChatColor.GREEN + "Config.yml Reloaded !");
	}
	
	// Redondear un numero decimal
	double redondear(double d) {
		// Locale.ROOT fixes the decimal separator to '.', so Double.valueOf can parse the text
		// back; for example 3.14159 formats as "3.14" and returns 3.14, while 2.5 stays 2.5.
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(twoDForm.format(d));
	}
}
