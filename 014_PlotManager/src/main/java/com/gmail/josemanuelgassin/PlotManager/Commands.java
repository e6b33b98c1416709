/*
 * Handles the /plot command. With no arguments it sends help, and "reload" and "update" need
 * PlotManager.admin. "status" and "price <number>" are for players only and need either the user
 * or the admin permission node; they then record a pending action under the player's name in
 * esperandoClic, and price also stores the parsed amount in nuevoPrecio. Each handled branch
 * returns true, and anything else falls through to false.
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

		this.main = instance;
		
	}
	
	/**
	 * comando is the label actually typed, so only "plot" in any case is handled here; any other
	 * alias returns false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {

		/*----------------------------------------------------------------------
		 *---------------------------[Comandos Básicos]-------------------------
		 *----------------------------------------------------------------------
		 */
		
		if(comando.equalsIgnoreCase("plot")) {
			if (args.length == 0) {
				ayuda(sender);
				return true;
			}
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (!noPerm(sender, "PlotManager.admin"))
						return true;
					reload(sender);
					return true;
				}
				if (args[0].equalsIgnoreCase("update")) {
					if (!noPerm(sender, "PlotManager.admin"))
						return true;
					main.actualizarCartelesOwner();
					sender.sendMessage(main.label+main.si.texto.get("Commands.Owner.Signs.Update").replaceAll("&", "§"));
					return true;
				}
				if (args[0].equalsIgnoreCase("status")) {
					if (!esJugador(sender))
						return true;
					if (!sender.hasPermission("PlotManager.status.user") && !sender.hasPermission("PlotManager.status.admin")) {
						sender.sendMessage(main.label+main.si.texto.get("No.Permission.Command").replaceAll("&", "§"));
						return true;
					}
					// esJugador has already confirmed the sender is a Player, so this cast cannot
					// fail.
					Player j = (Player) sender;
					// HashMap put replaces any earlier entry for the same name, so the most recent
					// of status or price is the one left pending.
					main.esperandoClic.put(j.getName(), "estado");
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Command.Status").replaceAll("&", "§"));
					return true;
				}	
			}
			if (args.length == 2) {
				if (args[0].equalsIgnoreCase("price")) {
					if (!esJugador(sender))
						return true;
					if (!sender.hasPermission("PlotManager.price.user") && !sender.hasPermission("PlotManager.price.admin")) {
						sender.sendMessage(main.label+main.si.texto.get("No.Permission.Command").replaceAll("&", "§"));
						return true;
					}
					if (!esDouble(args[1])) {
						sender.sendMessage(main.label+ChatColor.RED+main.si.texto.get("Argument.ERROR.Invalid.Price"));
						return true;
					}
					Player j = (Player) sender;
					double precio = Double.parseDouble(args[1]);
					main.esperandoClic.put(j.getName(), "precio");
					// For example, "/plot price 12.5" stores 12.5 here, and the message shows
					// "12.5" in place of %price.
					main.nuevoPrecio.put(j.getName(), precio);
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Command.Price").replaceAll("%price", ""+precio).replaceAll("&", "§"));
					return true;
				}	
			}
		}
		// Returning false makes Bukkit send the command's usage text. This covers other labels,
		// unknown subcommands and wrong argument counts such as "/plot price" with no amount.
		return false;
	}
	
	void ayuda (CommandSender remitente) {
		remitente.sendMessage(main.label+main.si.texto.get("Commands.Need.Help").replaceAll("&", "§"));
	}
	
	/**
	 * Returns true when the sender holds the permission; otherwise it sends the no-permission
	 * message and returns false, so callers stop on false.
	 */
	boolean noPerm (CommandSender remitente, String permiso) {	
		if (remitente.hasPermission(permiso))
			return true;
		remitente.sendMessage(main.label+main.si.texto.get("No.Permission.Command").replaceAll("&", "§"));
		return false;
	}
	
	boolean esJugador (CommandSender remitente) {
		if (remitente instanceof Player)
			return true;
		remitente.sendMessage(main.label+main.si.texto.get("Only.Executable.By.Players"));
		return false;
	}
	
	/**
	 * Any exception from Double.parseDouble marks the text invalid, while strings such as "NaN" or
	 * "Infinity" parse and pass.
	 */
	boolean esDouble (String texto) {
		try { 
			Double.parseDouble(texto); 
		}
		catch(Exception e) { 
			return false; 
		}
		return true;
	}
	
	/**
	 * If reading the language fails, only the stack trace is printed, and the success message is
	 * still sent.
	 */
	void reload (CommandSender remitente) {
		main.reloadConfig();
		try {
			main.si.leerIdioma(main.pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		remitente.sendMessage(main.label+ChatColor.GREEN+"Config.yml Reloaded !");
	}
	
	/**
	 * Rounds to at most two decimals using DecimalFormat's default half-even rounding. Locale.ROOT
	 * keeps '.' as the separator so Double.valueOf can parse the text; for example, 3.14159
	 * becomes "3.14" and then 3.14.
	 */
	double redondear (double numero) {
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    	return Double.valueOf(twoDForm.format(numero));
	}
}
