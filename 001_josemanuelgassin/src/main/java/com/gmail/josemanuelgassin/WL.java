/*
 * When a player changes world and the CWCC module is on, it reloads the language file and may tell
 * the player the new world's name. It may also list the worlds that share a channel with that
 * world. Channel membership comes from the config lists Channel_1 to Channel_5, the same lists the
 * chat listener uses to pick recipients.
 */
package com.gmail.josemanuelgassin;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class WL implements Listener {

	static SmartChat plugin;

	public WL(SmartChat instance) {
		plugin = instance;
	}

	/**
	 * Static and shared by every world change, so they hold the result for the last player who
	 * changed world; they are reset before each use.
	 */
	public static boolean canal1, canal2, canal3, canal4, canal5;
	public static String CWorlds;

	String cwcclabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " SmartChat " + ChatColor.DARK_RED + "]"
			+ ChatColor.WHITE + " - " + ChatColor.AQUA + "CWCC " + ChatColor.WHITE + " - " + ChatColor.GREEN;

	/*
	 * ########################
	 * /+++++++++++++++++++++++++++++++++++++++++++++++++++++++ EVENTO DE CAMBIO DE
	 * MUNDO PARA LOS MODULOS DE CANAL - CHAT - MUNDO - CAMBIO DE MUNDO ########
	 * +++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 */
	@EventHandler
	public void cambioDeMundo(PlayerChangedWorldEvent e) throws IOException {
		if (plugin.getConfig().getBoolean("Module_CWCC")) {
			idiomas.readFile(new File(plugin.getDataFolder(), plugin.getConfig().getString("Language")));

			if (plugin.getConfig().getBoolean("CWCC_World_Name")) {
				final Player j = e.getPlayer();
				j.sendMessage(
						cwcclabel + idiomas.entradas_idioma.get("Player.in.World") + " " + ChatColor.BLUE + j.getWorld().getName());
			}

			// The literal always has a positive length, so this reads the CWCC_Worlds_in_Channel
			// setting.
			if (plugin.getConfig().getBoolean("CWCC_World_in_Channel".length() > 0 ? "CWCC_Worlds_in_Channel" : "")) {
				final Player j = e.getPlayer();
				final String mundo = e.getPlayer().getWorld().getName();
				final List<String> Canal1 = plugin.getConfig().getStringList("Channel_1");
				final List<String> Canal2 = plugin.getConfig().getStringList("Channel_2");
				final List<String> Canal3 = plugin.getConfig().getStringList("Channel_3");
				final List<String> Canal4 = plugin.getConfig().getStringList("Channel_4");
				final List<String> Canal5 = plugin.getConfig().getStringList("Channel_5");

				canal1 = false;
				canal2 = false;
				canal3 = false;
				canal4 = false;
				canal5 = false;
				WL.CWorlds = "[]";

				for (final String mundo1 : Canal1) {
					if (mundo1.equals(mundo)) {
						canal1 = true;
					}
				}
				for (final String mundo2 : Canal2) {
					if (mundo2.equals(mundo)) {
						canal2 = true;
					}
				}
				for (final String mundo3 : Canal3) {
					if (mundo3.equals(mundo)) {
						canal3 = true;
					}
				}
				for (final String mundo4 : Canal4) {
					if (mundo4.equals(mundo)) {
						canal4 = true;
					}
				}
				for (final String mundo5 : Canal5) {
					if (mundo5.equals(mundo)) {
						canal5 = true;
					}
				}
				// A later channel overwrites an earlier one, so the highest numbered match wins.
				// Example: a world in Channel_2 and Channel_4 shows Channel_4's list, printed by
				// List.toString as [world, world_nether].
				if (canal1) {
					WL.CWorlds = Canal1.toString();
				}
				if (canal2) {
					WL.CWorlds = Canal2.toString();
				}
				if (canal3) {
					WL.CWorlds = Canal3.toString();
				}
				if (canal4) {
					WL.CWorlds = Canal4.toString();
				}
				if (canal5) {
					WL.CWorlds = Canal5.toString();
				}

				// CWorlds is static and is reset above. If the world is in no channel, it shows
				// an empty list.
				j.sendMessage(cwcclabel + idiomas.entradas_idioma.get("Worlds.in.Channel") + " " + ChatColor.LIGHT_PURPLE + CWorlds);
			}
		}
	}

}
