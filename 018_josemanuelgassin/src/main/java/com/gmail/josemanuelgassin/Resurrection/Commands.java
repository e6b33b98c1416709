/*
 * Handles the resurrection and res commands: with no arguments a player is teleported to the death
 * location stored in the plugin's map, and one to three arguments select reload, balance, add or
 * remove. Every branch checks permission through noPerm, which returns true when the sender holds
 * the node and otherwise sends the No.Permission text. Life counts are read and changed through
 * the plugin's shared LifeConfig. Its cambiarUser must run first to load the named player's file,
 * before jugadorExiste, comprobarVidas, sumarVidas or restarVidas act on it. All replies are built
 * from the label prefix and the loaded language texts.
 */
package com.gmail.josemanuelgassin.Resurrection;

import java.io.IOException;
import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor
{
Resurrection main;
Commands (Resurrection instance){main = instance;}

HashMap<String,Integer>Exp = new HashMap<String,Integer>();

/**
 * Returns true for every handled form, even when a check fails and a message was sent; only an
 * unmatched argument count or subcommand reaches the final false.
 */
public boolean onCommand (CommandSender sender, Command cmd, String commandLabel, String[]args)
	{
	/*
	===============================
	/resurrection | /res
	===============================
	 */
	if (((commandLabel.equalsIgnoreCase("resurrection"))||(commandLabel.equalsIgnoreCase("res")))&&(args.length == 0)) // Permiso: resurrection.user.goback
		{
		// The cast below relies on this Player check having returned true.
		if (!esJugador(sender)){return true;}
		if (!noPerm(sender,"resurrection.user.goback")){return true;}
		Player j = (Player)sender;
		if (main.lugarDeMuerte.containsKey(j.getName()))
			{
			// The stored location is removed after the teleport, so each death allows one return.
			j.teleport(main.lugarDeMuerte.get(j.getName())); 
			main.lugarDeMuerte.remove(j.getName());
			j.sendMessage(main.label + main.si.texto.get("Teleported.Back"));
			return true;
			}
		else
			{
			j.sendMessage(main.label + main.si.texto.get("No.Location.Back"));
			return true;
			}
		}
	
	// Subcommands are matched by argument count first; a one-argument word other than reload or
	// balance falls through the later checks and ends in false.
	if (args.length == 1)
		{
		/*
		===============================
		/resurrection reload
		===============================
		 */
		if (args[0].equalsIgnoreCase("reload")) // Permiso : resurrection.admin.commands
			{
			if (!noPerm(sender, "resurrection.admin.commands")) return true;
			reload(sender); 
			return true;
			}
		
		/*
		===============================
		/resurrection balance
		===============================
		 */
		if (args[0].equalsIgnoreCase("balance")) // Permiso: resurrection.user.balance
			{
			if (!esJugador(sender)) return true;
			if (!noPerm(sender,"resurrection.user.balance")) return true;
			Player j = (Player)sender; 
			// The loaded file stays selected in the shared LifeConfig until the next cambiarUser
			// call; a player without a data file reads as 0 lives here, since no jugadorExiste
			// check is made.
			main.sc.cambiarUser(j.getName());
			int vidas = main.sc.comprobarVidas();
			j.sendMessage(main.label + main.si.texto.get("Your.Balance").replaceAll("%lives", vidas+""));
			return true;
			}
		}
	
	/*
	===============================
	/resurrection balance <player>
	===============================
	 */
	if ((args.length == 2)&&(args[0].equalsIgnoreCase("balance")) ) // admin
		{
		if (!noPerm(sender, "resurrection.admin.commands")) return true;
		String ajn = args[1];
		main.sc.cambiarUser(ajn);
		// Only the file's existence is checked, and the name is used as typed to build the file
		// path.
		if (!main.sc.jugadorExiste())
			{
			sender.sendMessage(main.label + main.si.texto.get("No.Player.Data").replace("%player", ajn));
			return true;
			}
		int vidas = main.sc.comprobarVidas(); 
		sender.sendMessage(main.label + main.si.texto.get("Others.Balance")
				.replace("%player", ajn)
				.replaceAll("%lives", vidas+""));
		return true;
		}

	/*
	===============================
	/resurrection add <player> <amount>
	/resurrection remove <player> <amount>
	===============================
	 */
	if (args.length == 3)
		{
		/*
		===============================
		/resurrection add <player> <amount>
		===============================
		 */
		if (args[0].equalsIgnoreCase("add")) // admin
			{
			if (!noPerm(sender, "resurrection.admin.commands")) return true;
			// Non-numbers, negative numbers and values outside the int range are rejected here,
			// before the second parse below.
			if (!esInt(args[2]) || Integer.parseInt(args[2]) < 0)
				{
				sender.sendMessage(main.label + main.si.texto.get("Wrong.Argument.Integer"));
				return true;
				}
			String ajn = args[1];
			int vidasASumar = Integer.parseInt(args[2]);
			main.sc.cambiarUser(ajn);
			if (!main.sc.jugadorExiste())
				{
				sender.sendMessage(main.label + main.si.texto.get("No.Player.Data").replace("%player", ajn));
				return true;
				}
			int vidasAntes = main.sc.comprobarVidas();
			main.sc.sumarVidas(vidasASumar);
			// sumarVidas leaves the count unchanged when the result would pass the group's
			// Max_Lives, so the current balance is shown instead of Lives.Added. Example: 8 lives,
			// maximum 10, adding 5 gives 13, nothing is stored and the reply shows 8.
			if (vidasASumar > 0 && main.sc.comprobarVidas() == vidasAntes)
				{
				sender.sendMessage(main.label + main.si.texto.get("Others.Balance")
						.replace("%player", ajn)
						.replaceAll("%lives", vidasAntes+""));
				return true;
				}
			sender.sendMessage(main.label + main.si.texto.get("Lives.Added")
					.replace("%player", ajn)
					.replaceAll("%lives", vidasASumar+""));
			return true;
			}
		/*
		===============================
		/resurrection remove <player> <amount>
		===============================
		 */
		if (args[0].equalsIgnoreCase("remove")) // admin
			{
			if (!noPerm(sender, "resurrection.admin.commands")) return true;
			if (!esInt(args[2]) || Integer.parseInt(args[2]) < 0)
				{
				sender.sendMessage(main.label + main.si.texto.get("Wrong.Argument.Integer"));
				return true;
				}
			String ajn = args[1];
			int vidasARestar = Integer.parseInt(args[2]);
			main.sc.cambiarUser(ajn);
			if (!main.sc.jugadorExiste())
				{
				sender.sendMessage(main.label + main.si.texto.get("No.Player.Data").replace("%player", ajn));
				return true;
				}
			// restarVidas stops at 0, yet the reply always names the requested amount: removing 5
			// from 3 lives stores 0 and reports 5 removed.
			main.sc.restarVidas(vidasARestar);
			sender.sendMessage(main.label + main.si.texto.get("Lives.Removed")
					.replace("%player", ajn)
					.replaceAll("%lives", vidasARestar+""));
			return true;
			}
		}
	
	// Returning false lets Bukkit send the command's usage text.
	return false;
    }

/**
 * Returns true when the sender has the permission, and false after sending No.Permission; callers
 * stop on false.
 */
boolean noPerm(CommandSender sender, String permiso)
	{
	if (sender.hasPermission(permiso)){return true;}
	else {sender.sendMessage(main.label + main.si.texto.get("No.Permission")); return false;}
	}

void reload(CommandSender sender)
	{
	main.reloadConfig();
	// A failed language read is printed and reported to the sender instead of the reload message.
	// The texto map is never cleared, so earlier entries stay and keys read again overwrite them.
	try {main.si.leerIdioma(main.pdfFile);} catch (IOException e) {e.printStackTrace(); sender.sendMessage(main.label + "Could not load language file: " + e.getMessage()); return;}
	sender.sendMessage(main.label + main.si.texto.get("Plugin.Reload"));
	}

/**
 * Returns false for the console or any other non-player sender, after telling it the command is
 * player-only.
 */
boolean esJugador(CommandSender sender)
	{
	if (sender instanceof Player){return true;}
	else {sender.sendMessage(main.label + main.si.texto.get("Only.Executable.By.Players")); return false;}
	}

/**
 * Any parse failure counts as not an int, including values past the int range such as 2147483648.
 */
boolean esInt(String cadena)
	{
	try {Integer.parseInt(cadena);return true;}
	catch (Exception e) {return false;}
	}

}//<--- Final de clase Commands
