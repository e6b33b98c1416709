/*
 * Plugin entry point: on enable it writes the bundled language files and default config to the
 * data folder, then registers the chat and world-change listeners and the /safk executor. It
 * answers /sc-reload itself.
 */
package com.gmail.josemanuelgassin;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SmartChat extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static SmartChat plugin;

	@Override
	public void onDisable() {
		final PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Ha sido Deshabilitado!");
	}

	@Override
	public void onEnable() {

		// With replace set to false, language files already in the data folder are kept, so edits
		// survive restarts.
		saveResource("english.lang", false);
		saveResource("spanish.lang", false);
		final PluginDescriptionFile pdfFile = this.getDescription();
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		final PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvents(new CL(this), this);
		pm.registerEvents(new WL(this), this);
		getCommand("safk").setExecutor(new CL(this));

		logger.info("<<[ " + pdfFile.getName() + " ]>>  [ Version ]=[ " + pdfFile.getVersion()
				+ " ] [ Cargada Correctamente ]");

	}

	// CONFIG.YML RELOAD COMMAND
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		if (commandLabel.equalsIgnoreCase("sc-reload")) {
			reloadConfig();
			sender.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + " SmartChat " + ChatColor.DARK_RED + "]"
					+ ChatColor.WHITE + " - " + ChatColor.GREEN + "Config.yml Reloaded !");
			return true;

		}

		// Other labels return false, so Bukkit shows their usage text.
		return false;

	}
}
