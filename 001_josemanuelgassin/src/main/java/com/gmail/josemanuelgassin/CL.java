/*
 * Handles chat for the plugin: on each async chat message it reloads the language file, colours
 * the names of mentioned players and tells the sender when a mentioned player is marked AFK. It
 * can also limit delivery to players in worlds that share a channel with the sender's world. The
 * /safk command toggles the sender's entry in the static map, and the chat handler reads that map
 * through enAFK, so AFK state lives only in memory.
 */
package com.gmail.josemanuelgassin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CL implements Listener, CommandExecutor {

	/**
	 * Static, so the listener and the command executor that SmartChat creates both set it to the
	 * same plugin; each constructor call overwrites it.
	 */
	static SmartChat plugin;

	public CL(SmartChat instance) {
		plugin = instance;
	}

	/**
	 * Locks map because chat events can run off the main server thread while /safk changes map.
	 */
	private static boolean enAFK(Player p) {
		synchronized (map) {
			return map.containsKey(p);
		}
	}

	/**
	 * Only the keys matter: each player marked AFK is stored with a null value and stays until
	 * /safk is run again.
	 */
	public static HashMap<Player, String> map = new HashMap<Player, String>();
	String safklabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " SmartChat " + ChatColor.DARK_RED + "]"
			+ ChatColor.WHITE + " - " + ChatColor.AQUA + "SmartAFK " + ChatColor.WHITE + " [ ";

	String rlabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " SmartChat " + ChatColor.DARK_RED + "]"
			+ ChatColor.WHITE + " - " + ChatColor.RED;

	@EventHandler
	public void eventoDeChat(AsyncPlayerChatEvent e) throws IOException {
		// The language file is read again on every message, and its entries go into a shared map,
		// so keys missing from a new file keep their old values; a read error is thrown out of the
		// handler.
		idiomas.readFile(new File(plugin.getDataFolder(), plugin.getConfig().getString("Language")));
		/*
		 * ######## ++++++++++ CONTROL DE NOMBRES Y NOTIFICACION
		 */
		// NOMBRES MINECRAFT
		if (plugin.getConfig().getBoolean("Module_CN")) {

			final String mensaje = e.getMessage();
			// Min Name Length
			if (mensaje.length() < plugin.getConfig().getInt("MinNameLength")) {

			}
			// Words are split on single spaces only, so "Steve," stays one word and does not match
			// a player named Steve below.
			final String[] mensajeArray = mensaje.split(" ");

			// ##########################################################################
			// CUSTOM PLAYER
			if (plugin.getConfig().getBoolean("OnlyThisList")) {
				// With OnlyThisList on, only PlayerNames entries are coloured, and they match
				// anywhere in the message, even inside a longer word.
				final String nocaseMen = mensaje.toLowerCase();
				final List<String> customplayerlist = plugin.getConfig().getStringList("PlayerNames");
				for (final String nombre : customplayerlist) {
					if (nocaseMen.contains(nombre.toLowerCase())) {
						// The match test uses the lowercased message, and replaceAll works on the
						// message as changed so far, matching the list entry literally and ignoring case.
						final String mensajeFinallist = e.getMessage().replaceAll("(?i)" + Pattern.quote(nombre),
								plugin.getConfig().getString("ColoMat") + nombre + ChatColor.RESET);
						// Every '&' becomes the section sign the client reads as a format code.
						// Example: ColoMat "&a" and the name Steve give "§aSteve" followed by a
						// reset.
						final String mensajeSuperFinallist = mensajeFinallist.replaceAll("&", "§");
						e.setMessage(mensajeSuperFinallist);
						final Player jugador = Bukkit.getServer().getPlayer(nombre);
						if ((jugador != null) && enAFK(jugador.getPlayer())) {
							final String MF = idiomas.entradas_idioma.get("Player.is.AFK").replaceAll("%player",
									jugador.getName());
							e.getPlayer().sendMessage(rlabel + MF);
						}
					}
				}
			} // ##########################################################################
			else {
				// Each word that is the exact name of an online player is coloured; each
				// replacement reads e.getMessage(), so colours added for earlier words are kept.
				for (final String stringJugador : mensajeArray) {
					final Player jugador = Bukkit.getServer().getPlayerExact(stringJugador);
					if ((jugador != null) && jugador.isOnline()) {
						final String mensajeFinal = e.getMessage().replaceAll(stringJugador,
								plugin.getConfig().getString("ColoMat") + stringJugador + ChatColor.RESET);
						final String mensajeSuperFinal = mensajeFinal.replaceAll("&", "§");
						e.setMessage(mensajeSuperFinal);
						if (enAFK(jugador.getPlayer())) {
							final String MF = idiomas.entradas_idioma.get("Player.is.AFK").replaceAll("%player",
									jugador.getName());
							e.getPlayer().sendMessage(rlabel + MF);
						}
					}

				}
			}
		} // NOMBRES MINECRAFT
			/*
			 * ######## ++++++++++ CONTROL DE CANALES POR CONFIGURACION DEL CHAT-MUNDOS-CANALES
			 * ######## DE CANALES.....
			 */
		if (plugin.getConfig().getBoolean("Module_CWCC")) {

			// After clearing, the sender gets their own message only by being online in a world of
			// a matching channel, and a world in no channel reaches nobody.
			e.getRecipients().clear();
			boolean canal1 = false;
			boolean canal2 = false;
			boolean canal3 = false;
			boolean canal4 = false;
			boolean canal5 = false;

			final List<String> Canal1 = plugin.getConfig().getStringList("Channel_1");
			final List<String> Canal2 = plugin.getConfig().getStringList("Channel_2");
			final List<String> Canal3 = plugin.getConfig().getStringList("Channel_3");
			final List<String> Canal4 = plugin.getConfig().getStringList("Channel_4");
			final List<String> Canal5 = plugin.getConfig().getStringList("Channel_5");

			// OBTENEMOS EL MUNDO DEL EMISOR
			final String mundoEmisor = e.getPlayer().getWorld().getName();

			// A world may be in several channels; each matching flag is set, and the message goes
			// to players in the worlds of all those channels.
			for (final String mundo1 : Canal1) {
				if (mundo1.equals(mundoEmisor)) {
					canal1 = true;
				}
			}
			for (final String mundo2 : Canal2) {
				if (mundo2.equals(mundoEmisor)) {
					canal2 = true;
				}
			}
			for (final String mundo3 : Canal3) {
				if (mundo3.equals(mundoEmisor)) {
					canal3 = true;
				}
			}
			for (final String mundo4 : Canal4) {
				if (mundo4.equals(mundoEmisor)) {
					canal4 = true;
				}
			}
			for (final String mundo5 : Canal5) {
				if (mundo5.equals(mundoEmisor)) {
					canal5 = true;
				}
			}

			// Example: Channel_1 = [world, world_nether] with the sender in world_nether adds
			// every online player in either world. Recipients form a Set, so a player added by two
			// channels is held once.
			if (canal1) {
				final List<Player> Lreceptores = new LinkedList<Player>();

				for (final String mundo1 : Canal1) {
					for (final Player receptor : Bukkit.getServer().getOnlinePlayers()) {
						if (receptor.getWorld().getName().equals(mundo1)) {
							Lreceptores.add(receptor);
						}

					}
				}
				e.getRecipients().addAll(Lreceptores);

			}

			if (canal2) {

				final List<Player> Lreceptores = new LinkedList<Player>();

				for (final String mundo2 : Canal2) {
					for (final Player receptor : Bukkit.getServer().getOnlinePlayers()) {
						if (receptor.getWorld().getName().equals(mundo2)) {
							Lreceptores.add(receptor);
						}

					}
				}
				e.getRecipients().addAll(Lreceptores);
			}

			if (canal3) {
				final List<Player> Lreceptores = new LinkedList<Player>();

				for (final String mundo3 : Canal3) {
					for (final Player receptor : Bukkit.getServer().getOnlinePlayers()) {
						if (receptor.getWorld().getName().equals(mundo3)) {
							Lreceptores.add(receptor);
						}

					}
				}
				e.getRecipients().addAll(Lreceptores);
			}

			if (canal4) {
				final List<Player> Lreceptores = new LinkedList<Player>();

				for (final String mundo4 : Canal4) {
					for (final Player receptor : Bukkit.getServer().getOnlinePlayers()) {
						if (receptor.getWorld().getName().equals(mundo4)) {
							Lreceptores.add(receptor);
						}

					}
				}
				e.getRecipients().addAll(Lreceptores);
			}

			if (canal5) {
				final List<Player> Lreceptores = new LinkedList<Player>();

				for (final String mundo5 : Canal5) {
					for (final Player receptor : Bukkit.getServer().getOnlinePlayers()) {
						if (receptor.getWorld().getName().equals(mundo5)) {
							Lreceptores.add(receptor);
						}

					}
				}
				e.getRecipients().addAll(Lreceptores);
				return;
			}

		}

	}

	// SMART AFK - COMANDO SAFK
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			return true;
		}
		final Player j = (Player) sender;
		// With Module_SAFK off, the command does nothing and still returns true.
		if (commandLabel.equalsIgnoreCase("safk")) {
			if (plugin.getConfig().getBoolean("Module_SAFK")) {
				// A read error is ignored, so the replies use the language entries already loaded.
				try {
					idiomas.readFile(new File(plugin.getDataFolder(), plugin.getConfig().getString("Language")));
				} catch (final IOException e) {
				}
				if (map.containsKey(j)) {
					synchronized (map) { map.remove(j); }
					j.sendMessage(safklabel + ChatColor.RED + "OFF" + ChatColor.WHITE + " ] " + ChatColor.WHITE
							+ " - " + ChatColor.GREEN + idiomas.entradas_idioma.get("Smart.AFK.OFF"));
				} else {
					synchronized (map) { map.put(j, null); }
					j.sendMessage(safklabel + ChatColor.BLUE + "ON" + ChatColor.WHITE + " ] " + ChatColor.WHITE + " - "
							+ ChatColor.GREEN + idiomas.entradas_idioma.get("Smart.AFK.ON"));
				}
			}
		}
		// Returning true keeps Bukkit from sending the command's usage text.
		return true;
	}

}
