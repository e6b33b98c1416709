/*
 * Lets a player holding a bow cycle the selected arrow type: a left click in the air steps forward
 * through the enabled types, and releasing sneak steps backward. The selection for each player
 * name lives in the static hueco map, and the first action only sets Normal. Each step skips types
 * the player lacks permission for and announces the choice using the language entries.
 */
package com.gmail.josemanuelgassin;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

import com.gmail.josemanuelgassin.TheArcher.TipoFlecha;

public class SwitchArrow implements Listener {

	TheArcher main;
	
	public SwitchArrow(TheArcher instance) {
		this.main = instance;
	}
	
	/**
	 * Keyed by player name, and entries are never removed in this class, so a selection outlasts
	 * logging out.
	 */
	static HashMap<String, TheArcher.TipoFlecha> hueco = new HashMap<String, TipoFlecha>();
	static String glabel = ChatColor.DARK_RED + "[" + ChatColor.GOLD
			+ " The Archer " + ChatColor.DARK_RED + "]" + ChatColor.WHITE
			+ " - " + ChatColor.GREEN;

	/**
	 * Returns the enabled type after uid in TipoFlechaL, or an empty string when uid is last or
	 * not enabled; with [Normal, Fire, Nuke], Fire gives Nuke and Nuke gives empty.
	 */
	public String getNext(String uid) {
		int idx = main.TipoFlechaL.indexOf(uid);
		if (idx >= 0 && idx + 1 != main.TipoFlechaL.size())
			return main.TipoFlechaL.get(idx + 1);
		return "";
	}

	@EventHandler
	public void cambioFlechaAsc(PlayerInteractEvent e) {
		Player j = e.getPlayer();
		if (j.getItemInHand().getType() != Material.BOW)
			return;
		if (e.getAction() != Action.LEFT_CLICK_AIR)
			return;
		if (!hueco.containsKey(j.getName())) {
			hueco.put(j.getName(), TipoFlecha.Normal);
			j.sendMessage(glabel
					+ main.si.entradas_idioma.get("Arrow.Type.Selected")
					+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE
					+ main.si.entradas_idioma.get("Arrow.Type.Normal")
					+ ChatColor.DARK_BLUE + " >");
			return;
		}
		// A stored type disabled by a reload is not in TipoFlechaL, so getNext returns empty and
		// the selection restarts at Normal.
		String FlechaSeleccionada = hueco.get(j.getName()).toString();
		String next = getNext(FlechaSeleccionada);
		if (next == "")
			next = "Normal";
		// Skips types the player lacks TheArcher.user.<type> for. With no enabled type permitted,
		// Normal included, the selection is left as it is after one full round.
		int vueltas = 0;
		while (j.hasPermission("TheArcher.user." + next) == false) {
			if (++vueltas > main.TipoFlechaL.size())
				return;
			next = getNext(next);
			if (next == "")
				next = "Normal";
		}
		j.sendMessage(glabel
				+ main.si.entradas_idioma.get("Arrow.Type.Selected")
				+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE
				+ main.si.entradas_idioma.get("Arrow.Type." + next)
				+ ChatColor.DARK_BLUE + " >");
		// valueOf accepts next because every TipoFlechaL entry matches a TipoFlecha constant name.
		hueco.put(j.getName(), TipoFlecha.valueOf(next));
	}

	/**
	 * Returns the enabled type before uid, or empty when uid is first or not enabled; with
	 * [Normal, Fire, Nuke], Fire gives Normal.
	 */
	public String getPrevious(String uid) {
		int idx = main.TipoFlechaL.indexOf(uid);
		if (idx <= 0)
			return "";
		return main.TipoFlechaL.get(idx - 1);
	}

	@EventHandler
	public void cambioFlechaDes(PlayerToggleSneakEvent e) {
		Player j = e.getPlayer();
		if (j.getItemInHand().getType() != Material.BOW)
			return;
		// Only releasing sneak steps backward; pressing sneak does nothing.
		if (e.isSneaking())
			return;
		if (!hueco.containsKey(j.getName())) {
			hueco.put(j.getName(), TipoFlecha.Normal);
			j.sendMessage(glabel
					+ main.si.entradas_idioma.get("Arrow.Type.Selected")
					+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE
					+ main.si.entradas_idioma.get("Arrow.Type.Normal")
					+ ChatColor.DARK_BLUE + " >");
			return;
		}
		String FlechaSeleccionada = hueco.get(j.getName()).toString();
		String prev = getPrevious(FlechaSeleccionada);
		// Before the first enabled type, the selection wraps to the last enabled one.
		if (prev == "")
			prev = main.TipoFlechaL.get(main.TipoFlechaL.size() - 1);
		int vueltas = 0;
		while (j.hasPermission("TheArcher.user." + prev) == false) {
			if (++vueltas > main.TipoFlechaL.size())
				return;
			prev = getPrevious(prev);
			if (prev == "")
				prev = main.TipoFlechaL.get(main.TipoFlechaL.size() - 1);
		}
		j.sendMessage(glabel
				+ main.si.entradas_idioma.get("Arrow.Type.Selected")
				+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE
				+ main.si.entradas_idioma.get("Arrow.Type." + prev)
				+ ChatColor.DARK_BLUE + " >");
		hueco.put(j.getName(), TipoFlecha.valueOf(prev));
	}
}
