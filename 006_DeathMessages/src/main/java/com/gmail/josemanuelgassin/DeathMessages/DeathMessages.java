/*
 * Main plugin class: on enable it writes the default config, runs the version checker, registers
 * the listeners and loads the disabled-world list, and on disable it logs a shutdown line. The
 * /deathmessages or /dm reload command needs the dm.admin.commands permission; it rereads the
 * config and refreshes that list and the version check. formateador turns configured text into
 * chat-ready strings.
 */
package com.gmail.josemanuelgassin.DeathMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathMessages extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	public DeathMessages main = this;
	/**
	 * Relies on main being declared above it, so the checker gets this plugin rather than null.
	 */
	Util_VersionChecker vc = new Util_VersionChecker(main);
	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Death Messages " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
	List<String> mundosOff = new ArrayList<String>();
	
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Disabled! ]");
	}
	
	public void onEnable() {
		// Copies default values into the loaded config, and writes the bundled config file only if
		// none exists yet.
		getConfig().options().copyDefaults(true); saveDefaultConfig();
		pdfFile = this.getDescription();
		vc.configVersionChecker();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Listener_Jugador(this), this);
		// Checked only at enable; the reload command does not register or unregister this
		// listener.
		if (main.getConfig().getBoolean("Generic_Messages")) {
			pm.registerEvents(new Listener_General(this), this);
		}
		mundosOff = main.getConfig().getStringList("Disabled_Worlds");
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Successfully Loaded! ]");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if ((commandLabel.equalsIgnoreCase("deathmessages")) || (commandLabel.equalsIgnoreCase("dm"))) {
			// noPerm returns true when the sender has the permission; returning true here stops
			// Bukkit from showing its usage message after the denial notice.
			if (!noPerm(sender, "dm.admin.commands")) {
				return true;
			}
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				reloadConfig();
				mundosOff = main.getConfig().getStringList("Disabled_Worlds");
				vc.configVersionChecker();
				sender.sendMessage(label + ChatColor.GREEN + "Config.yml Reloaded !");
				return true;
			}
		}
		// Returning false makes Bukkit print the command's usage text, for example for /dm with no
		// arguments.
		return false;
	}
	
	// Returns true when the sender has the permission, otherwise notifies the sender
	boolean noPerm(CommandSender s, String p) {
		if (s.hasPermission(p)) {
			return true;
		}
		s.sendMessage(main.label + ChatColor.RED + "You don't have the required permissions for this command !");
		return false;
	}
	// Translates & colour codes and %[xN] accent placeholders
	String formateador(String frase) {
		// Runs first so the later patterns never see an &; for example "&c%[a1]" becomes "§cá".
		frase = frase.replaceAll("&", "§");
		frase = frase.replaceAll("%\\[n\\]", "ñ");
		frase = frase.replaceAll("%\\[a1\\]", "á");
		frase = frase.replaceAll("%\\[a2\\]", "à");
		frase = frase.replaceAll("%\\[a3\\]", "â");
		frase = frase.replaceAll("%\\[e1\\]", "é");
		frase = frase.replaceAll("%\\[e2\\]", "è");
		frase = frase.replaceAll("%\\[e3\\]", "ê");
		frase = frase.replaceAll("%\\[i1\\]", "í");
		frase = frase.replaceAll("%\\[i2\\]", "ì");
		frase = frase.replaceAll("%\\[i3\\]", "î");
		frase = frase.replaceAll("%\\[o1\\]", "ó");
		frase = frase.replaceAll("%\\[o2\\]", "ò");
		frase = frase.replaceAll("%\\[o3\\]", "ô");
		frase = frase.replaceAll("%\\[u1\\]", "ú");
		frase = frase.replaceAll("%\\[u2\\]", "ù");
		frase = frase.replaceAll("%\\[u3\\]", "û");
        frase = frase.replaceAll("%\\[a4\\]", "å");
        frase = frase.replaceAll("%\\[a5\\]", "ä");
        frase = frase.replaceAll("%\\[o4\\]", "ö");
		return frase;
	}
}
