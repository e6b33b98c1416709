/*
 * Handles the /log command. With no argument or an unknown one it sends the help hint, while
 * reload, clear, save and help run only for senders holding serverlogmanager.admin. Every reply is
 * the shared label plus a text looked up by key in the language map of the plugin's
 * Util_SelectorIdiomas, so a key missing from the loaded .lang file shows as "null". Clearing and
 * saving go through the plugin's Util_Log, and reloading rereads config.yml and then the language
 * file.
 */
package com.gmail.josemanuelgassin.ServerLogManager;

import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Comandos implements CommandExecutor {
	
	ServerLogManager main;
	Comandos(ServerLogManager instance){
		main = instance;
	}
		
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
				
		// Only the label "log" is handled here, and any other label falls through to return false.
		if (comando.equalsIgnoreCase("log")) {
			if (args.length == 0) {
				mensajeAyuda(sender);
				return true;
			}
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (noPerm(sender, "serverlogmanager.admin")) {
						reload(sender);
					}
					return true;
				} else if (args[0].equalsIgnoreCase("clear")) {
					if (noPerm(sender, "serverlogmanager.admin")) {
						if (!main.u_l.limpiarLog()) {
							sender.sendMessage(main.label + main.si.texto.get("Command.Error.Clear"));
						} else {
							sender.sendMessage(main.label + main.si.texto.get("Command.Success.Clear"));
						}
					}
					return true;
				} else if (args[0].equalsIgnoreCase("save")) {
					// The log is copied first and cleared only after a successful copy, so a
					// failed copy leaves server.log untouched. A good copy followed by a failed
					// clear reports the clear error.
					if (noPerm(sender, "serverlogmanager.admin")) {
						if (!main.u_l.guardarLog()) {
							sender.sendMessage(main.label + main.si.texto.get("Command.Error.Save"));
						} else if (!main.u_l.limpiarLog()) {
							sender.sendMessage(main.label + main.si.texto.get("Command.Error.Clear"));
						} else {
							sender.sendMessage(main.label + main.si.texto.get("Command.Success.Save"));
						}
					}
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {
					if (noPerm(sender, "serverlogmanager.admin")) {
						ayuda(sender);
					}
					return true;
				} else {
					mensajeAyuda(sender);
					return true;
				}
			} else {
				mensajeAyuda(sender);
			}
		}
		return false;
	}

	void mensajeAyuda(CommandSender sender) {
		sender.sendMessage(main.label + main.si.texto.get("Help.With.Commands"));
	}

	/**
	 * Returns true when the sender holds the permission, so callers run the action on true. On
	 * false it has already told the sender.
	 */
	boolean noPerm(CommandSender sender, String permiso) {
		if (sender.hasPermission(permiso)) {
			return true;
		}
		sender.sendMessage(main.label + main.si.texto.get("Command.Missing.Permission"));
		return false;
	}

	/**
	 * The config is reloaded before the language so that leerIdioma reads the new Language
	 * setting. On a read failure the sender gets the exception message and no success text.
	 */
	void reload(CommandSender sender) {
		main.reloadConfig();
		try {
			main.si.leerIdioma(main.pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			sender.sendMessage(main.label + "Reload failed: " + e.getMessage());
			return;
		}
		sender.sendMessage(main.label + main.si.texto.get("Command.Success.Reload"));
	}

	boolean esJugador(CommandSender sender) {
		if (sender instanceof Player) {
			return true;
		}
		sender.sendMessage(main.label + main.si.texto.get("Command.Only.Players"));
		return false;
	}

	boolean esInt(String cadena) {
		try {
			Integer.parseInt(cadena);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	void ayuda(CommandSender sender) {
		sender.sendMessage(main.label + main.si.texto.get("Command.Help.Header"));
		sender.sendMessage(main.prel + " 1 " + main.posl + "/log clear : " + main.si.texto.get("Command.Help.Clear"));
		sender.sendMessage(main.prel + " 2 " + main.posl + "/log save : " + main.si.texto.get("Command.Help.Save"));
		sender.sendMessage(main.prel + " 3 " + main.posl + "/log reload : " + main.si.texto.get("Command.Help.Reload"));
	}
}
