/*
 * Main Bukkit plugin class. On enable it prepares the config and the bundled language files, loads
 * the language file named in config, and registers an RL listener. The /res command teleports a
 * player to the location stored for their name in the static map, or reloads config and language.
 * Player messages join the static prefix with text looked up by key in idiomas.entradas_idioma. If
 * the language file fails to load at startup, the plugin disables itself before any listener is
 * registered.
 */
package com.gmail.josemanuelgassin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Resurrection extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static Resurrection plugin;

	/**
	 * Colored prefix placed before every message onCommand sends to a sender.
	 */
	static String glabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD
			+ " Resurrection " + ChatColor.DARK_RED + "]" + ChatColor.WHITE
			+ " - " + ChatColor.GREEN;

	// Last death location of each player, keyed by player name
	static Map<String, Location> lugarDeMuerte = new HashMap<String, Location>();

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}

	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		config(pdfFile);
		// saveResource with false never replaces an existing file, so edited language files on
		// disk are kept; a missing one is copied from the jar.
		if (!(new File("plugins/Resurrection/english.lang").exists())) {
			this.saveResource("english.lang", false);
		}
		if (!(new File("plugins/Resurrection/spanish.lang").exists())) {
			this.saveResource("spanish.lang", false);
		}
		try {
			// The Language setting is a file name resolved inside the plugin's data folder, so
			// "english.lang" reads english.lang from that folder.
			com.gmail.josemanuelgassin.idiomas.readFile(new File(
					this.getDataFolder(), this.getConfig().getString(
							"Language")));
		} catch (IOException e) {
			this.logger.severe("<<[ " + pdfFile.getName() + " ]>> "
					+ "No se pudo cargar el fichero de idioma: " + e.getMessage());
			this.getServer().getPluginManager().disablePlugin(this);
			// Returning here keeps a disabled plugin from registering its listener.
			return;
		}
		PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvents(new RL(this), this);

		this.logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]="
				+ "[ " + pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
	}

	public void config(PluginDescriptionFile pdfFile) {
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		// Outdated config: keep it as old_config.yml and write a fresh default
		if (!(Double.parseDouble(pdfFile.getVersion()) == this.getConfig()
				.getDouble("Version"))) {
			File conf = new File("plugins/" + pdfFile.getName() + "/"
					+ "config.yml");
			File oldconf = new File("plugins/" + pdfFile.getName() + "/"
					+ "old_config.yml");
			// Deleting any earlier backup first keeps it from blocking the rename.
			oldconf.delete();
			conf.renameTo(oldconf);
			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
			// Reloads so the in-memory config holds the freshly written defaults, not the outdated
			// values.
			this.reloadConfig();
			System.out
					.println("<<[ "
							+ pdfFile.getName()
							+ " ]>> "
							+ "Su fichero 'config.yml' es una version antigua, se ha renombrado a 'old_config.yml' y se ha creado un 'config.yml' por defecto.");
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		if (commandLabel.equalsIgnoreCase("res")) {
			if (args.length == 0){
				if (!(sender instanceof Player)) {
					sender.sendMessage("This Command is only executable by Players");
					return true;
				}
				Player player = (Player)sender;
				if (player.hasPermission("resurrection.user.goback")){
					if (lugarDeMuerte.containsKey(player.getName())){
							player.teleport(lugarDeMuerte.get(player.getName()));
							player.sendMessage(glabel + idiomas.entradas_idioma.get("Teleported.Back"));
							// Removing the entry makes each stored location usable once; a second
							// /res gets Cant.Go.Back.
							lugarDeMuerte.remove(player.getName());
							return true;
						
					} else {
						player.sendMessage(glabel + idiomas.entradas_idioma.get("Cant.Go.Back"));
						return true;
					}	
				} else {
					player.sendMessage(glabel + idiomas.entradas_idioma.get("No.Perm.For.Command"));
					return true;
				}
			}
			
			// Only the permission is checked here, so console senders may reload too.
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")){
				if (!sender.hasPermission("resurrection.admin.commands")){
					sender.sendMessage(glabel + idiomas.entradas_idioma.get("No.Perm.For.Command"));
					return true;
				}
				// The config is reloaded before the language file, so a changed Language value
				// takes effect.
				this.reloadConfig();
				try {
					com.gmail.josemanuelgassin.idiomas.readFile(new File(
							this.getDataFolder(), this.getConfig().getString(
									"Language")));
				} catch (IOException e) {
					sender.sendMessage(glabel + ("Could not load language file: " + e.getMessage()));
					return true;
				}
				sender.sendMessage(glabel + ("Plugin & Config reloaded!"));
				return true;
			}
		}
		// Returning false for unhandled labels or arguments lets Bukkit show the command's usage.
		return false;
	}

}
