package com.gmail.josemanuelgassin.JukeCraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class JukeCraft extends JavaPlugin {

	PluginDescriptionFile pdfFile;
	JukeCraft main = this;
	SelectorIdiomas si = new SelectorIdiomas(main);
	SongConfig sc = new SongConfig(main);
	VersionChecker vc = new VersionChecker(main);

	String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " JukeCraft " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";

	public void onEnable() {
		// pdfFile must be set before the version checkers, which compare against it.
		pdfFile = getDescription();
		saveDefaultConfig();
		sc.saveCustomDefaultsongConfig();
		sc.reloadsongconfig();

		// The language is read first because langVersionChecker reads its keys.
		try {
			si.leerIdioma(pdfFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		vc.configVersionChecker();
		vc.langVersionChecker();

		getServer().getPluginManager().registerEvents(new GeneralListener(this), this);
		getCommand("juke").setExecutor(new Commands(this));

		getLogger().info("<<[ " + pdfFile.getName() + " ]>> " + " [ Version ]=[ " + pdfFile.getVersion() + " ] [ Successfully Loaded! ]");
	}

	// Líneas de la canción en songs.yml; una lista vacía (nunca null) si no existe o no hay nombre.
	List<String> tablatura(String cancion) {
		if (cancion == null) return new ArrayList<String>();
		return sc.getCustomsongconfig().getStringList(cancion);
	}

	/**
	 * Plays the lines "INSTRUMENT:NOTE:TICKS" to the player, the first after retraso ticks and each
	 * next one after the TICKS of the line before. A line that cannot be read is skipped with a
	 * warning; the chain stops when the player is offline.
	 */
	void delay(final String jugador, final List<String> tablatura, int retraso) {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				Player j = getServer().getPlayerExact(jugador);
				if (j == null) return;
				for (int i = 0; i < tablatura.size(); i++) {
					String[] partes = tablatura.get(i).split(":");
					try {
						Instrument instrumento = Instrument.valueOf(partes[0]);
						Note nota = new Note(Integer.parseInt(partes[1]));
						int ticks = Integer.parseInt(partes[2]);
						j.playNote(j.getLocation(), instrumento, nota);
						delay(jugador, tablatura.subList(i + 1, tablatura.size()), ticks);
						return;
					} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
						getLogger().warning("Line '" + tablatura.get(i) + "' is not INSTRUMENT:NOTE:TICKS, skipped.");
					}
				}
			}
		}, retraso);
	}
}
