/*
 * Handles the "juke" command. "reload" re-reads config.yml, songs.yml and the language file, and
 * "play <song>" starts a song for the player who typed it. Both subcommands first pass noPerm, and
 * play also passes esJugador. Replies are main.label plus a text from main.si.texto, with "&"
 * colour codes turned into "§" codes.
 */
package com.gmail.josemanuelgassin.JukeCraft;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Commands implements CommandExecutor {
	JukeCraft main;
	Commands(JukeCraft instance) {
		main = instance;
	}
	
	/**
	 * The typed label is matched case-insensitively. Any other label or argument count falls
	 * through to false, which Bukkit answers with the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
		if(comando.equalsIgnoreCase("juke")) {
			if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				if(!noPerm(sender, "MusicSheetPlayer.admin")) return true;
				reload(sender);
				return true;
			}
			if(args.length == 2 && args[0].equalsIgnoreCase("play")) {
				if(!noPerm(sender, "MusicSheetPlayer.admin")) return true;
				if(!esJugador(sender)) return true;
				Player j = (Player) sender;
				String cancion = args[1];
				List<String> tablatura = main.tablatura(cancion);
				// An empty tab list from main.tablatura means the song is unknown, so nothing is
				// scheduled.
				if(tablatura.isEmpty()){
					j.sendMessage(main.label + main.si.texto.get("Non.Existent.Song").replace("%song", cancion).replaceAll("&", "§"));
					return true;
				}
				main.delay(j.getName(), tablatura, 0);
				j.sendMessage(main.label + main.si.texto.get("Playing.Song").replace("%song", cancion).replaceAll("&", "§"));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the sender holds the permission. Otherwise it sends the missing-permission
	 * text and returns false, and callers stop on false.
	 */
	boolean noPerm(CommandSender sender, String permiso) {
		if(sender.hasPermission(permiso)) return true;
		sender.sendMessage(main.label + main.si.texto.get("Command.Missing.Permission").replaceAll("&", "§"));
		return false;
	}
	
	void reload(CommandSender sender) {
		main.reloadConfig();
		main.sc.reloadsongconfig();
		// If the language file can't be read, the error goes to the sender and the success text is
		// not sent.
		try {
			main.si.leerIdioma(main.pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
			sender.sendMessage(main.label + "Language file could not be read: " + e.getMessage());
			return;
		}
		sender.sendMessage(main.label + main.si.texto.get("Command.Reload.Success").replaceAll("&", "§"));
	}
	
	boolean esJugador(CommandSender sender) {
		if(sender instanceof Player) {
			return true;
		}else{
			sender.sendMessage(main.label + main.si.texto.get("Command.Only.Players"));
			return false;
		}
	}
	
	boolean esInt(String cadena) {
		try{
			Integer.parseInt(cadena);
		}catch(Exception e){
			return false;
		}
		return true;
	}
}
