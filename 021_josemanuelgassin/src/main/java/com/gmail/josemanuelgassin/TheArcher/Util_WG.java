/*
 * Reports whether a player stands in any WorldGuard region whose id is on the main plugin's
 * blacklist, asking the region manager of the player's world which regions apply at the player's
 * location.
 */
package com.gmail.josemanuelgassin.TheArcher;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Iterator;

import org.bukkit.entity.Player;

class Util_WG {

	_TheArcher main;

	Util_WG(final _TheArcher instance) {

		main = instance;
	}

	boolean jugadorEnRegión(final Player j) {

		final Iterator<ProtectedRegion> regiones = main.getWorldGuard().getRegionManager(j.getWorld()).getApplicableRegions(j.getLocation()).iterator();
		// An empty blacklist gives false without walking the regions.
		if (main.regionesBlackList.isEmpty()) {
			return false;
		} else {
			ProtectedRegion región;
			while (regiones.hasNext()) {
				región = regiones.next();
				if (main.regionesBlackList.contains(región.getId())) {
					return true;
				}
			}
			return false;
		}
	}
}
