/*
 * Tracks cooldowns per player and portal color as name-plus-flag strings in a shared list:
 * ponerEnCoolDown adds a key and schedules its removal, and mirarCoolDown warns the player while
 * the key is present.
 */
package com.gmail.josemanuelgassin.PortalGun;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

class Handler_Enfriamientos {// *non-final
	_PortalGun main;

	Handler_Enfriamientos(_PortalGun instancia) {
		main = instancia;
	}

	// Entries are the player name followed by the portal color flag
	List<String> cdList = new ArrayList<String>();

	void ponerEnCoolDown(final String jn, final boolean colorPortal) {
		cdList.add(jn + "" + colorPortal);
		// The delay is config seconds times 20 ticks, so 3 gives 60 ticks.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {
				if (cdList.contains(jn + "" + colorPortal)) {
					cdList.remove(jn + "" + colorPortal);
				}
			}
		}, main.getConfig().getInt("PortalGun.CoolDown") * 20);
	}

	/**
	 * Returns true only when no matching key exists.
	 */
	boolean mirarCoolDown(Player j, boolean colorPortal) {
		if (cdList.contains(j.getName() + "" + colorPortal)) {
			j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("PortalGun.On.CoolDown"));
			return false;
		}
		return true;
	}
}
