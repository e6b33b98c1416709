/*
 * Bukkit plugin entry point that, on enable, copies the bundled English and Spanish language files
 * out if absent, loads the language file named by the config's "Language" key, writes the default
 * config and registers the CC, PP and DD listeners. The tt-reload command rereads the config and
 * then the language file, reporting the outcome with the two chat prefixes.
 */
package com.gmail.josemanuelgassin;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TrollTraps extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static TrollTraps plugin; // Instancia
	// etiquetas chat
	public static String glabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD
			+ " TrollTraps " + ChatColor.DARK_RED + "]" + ChatColor.WHITE
			+ " - " + ChatColor.GREEN;
	public static String rlabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD
			+ " TrollTraps " + ChatColor.DARK_RED + "]" + ChatColor.WHITE
			+ " - " + ChatColor.RED;

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(
				pdfFile.getName() + " Ha sido Deshabilitado!");
	}

	public void onEnable() {

		// crear english.lang si no existe
		if (!new File("plugins/TrollTraps/english.lang").exists()) {
			// The existence check uses a path relative to the server's working directory, and
			// false keeps any existing copy.
			this.saveResource("english.lang", false);
		}
		// crear spanish.lang si no existe
		if (!new File("plugins/TrollTraps/spanish.lang").exists()) {
			this.saveResource("spanish.lang", false);
		}

		// cargar archivo de idiomas
		try {
			// Read failures are logged and enabling continues; the file name comes from the
			// "Language" key, resolved inside the data folder.
			idiomas.readFile(new File(this.getDataFolder(), this.getConfig()
					.getString("Language")));
		} catch (IOException ex) {
			this.logger.severe("Language file could not be read: " + ex.getMessage());
		}

		PluginDescriptionFile pdfFile = getDescription();
		this.getConfig().options().copyDefaults(true);
		// Writes config.yml from the jar only when none exists yet.
		this.saveDefaultConfig();

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new CC(this), this);
		pm.registerEvents(new PP(this), this);
		pm.registerEvents(new DD(this), this);

		this.logger.info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ "
				+ pdfFile.getVersion() + " ] [ Cargada Correctamente ]");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("tt-reload")) {
			// Rereading config.yml first means the language read below uses the updated "Language"
			// value.
			this.reloadConfig();
			// cargar archivo de idiomas
			try {
				idiomas.readFile(new File(this.getDataFolder(), this
						.getConfig().getString("Language")));
			} catch (IOException ex) {
				sender.sendMessage(rlabel + "Lang file could not be read: " + ex.getMessage());
				// Returning true even on failure stops Bukkit from printing the usage text.
				return true;
			}
			sender.sendMessage(glabel + "Config & Lang files Reloaded !");
			return true;
		}
		// Any other label returns false, so Bukkit shows the command's usage message.
		return false;
	}

}
