/*
 * Wraps the WorldGuard plugin so the rest of the plugin can look up regions by world and id, read
 * or replace their owners and members, list a player's owned regions, test whether an entity
 * stands in a named region, and save a world's regions. cargarWorldGuard must succeed first,
 * because the other methods dereference the WorldGuard field, which stays null until then.
 */
package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class Util_WG {

	Util_WG(_PlotManager instance) {
		main = instance;
	}

	_PlotManager main;
	WorldGuardPlugin WorldGuard = null;


	/* Vincular con WorldGuard */
	boolean cargarWorldGuard() {
		// The instanceof test also rejects another plugin registered under this name. On failure
		// it logs, disables this plugin and returns false, and onEnable then stops loading.
		Plugin WG = main.getServer().getPluginManager().getPlugin("WorldGuard");
		if (WG == null || !(WG instanceof WorldGuardPlugin)) {
			main.logger.severe(String.format("[%s] - Disabled due to no WorldGuard Plugin Found!", main.getDescription().getName()));
			main.getServer().getPluginManager().disablePlugin(main);
			return false;
		}
		WorldGuard = (WorldGuardPlugin)WG;
		return true;
	} 

	/* Métodos utiles relacionados con WorldGuard */

	//Obtener Región
	ProtectedRegion obtenerRegión(World w, String nRegión) {
		return WorldGuard.getRegionManager(w).getRegion(nRegión);
	}

	//Guardar Regiones
	void guardarRegiones(World w) {
		// A database failure is only printed, so callers carry on as if the save succeeded.
		try {WorldGuard.getGlobalRegionManager().get(w).save();
		} catch (ProtectionDatabaseException ex) {
			ex.printStackTrace();
		}
	}

	//Dueño Región
	String esDueñoRegion(World mundo, String region) {
		String dueñoActual = null;
		Set<String> dueños = WorldGuard.getRegionManager(mundo).getRegion(region).getOwners().getPlayers();
		// Keeps whichever owner the set iterates last. With one owner it returns that owner, and
		// with none it returns null.
		for (String jugador : dueños) {dueñoActual = jugador;}
		return dueñoActual;
	}

	//Regiones de jugador
	List<String> obtenerRegionesDeJugador(Player j) {
		List<String> listaRegionesDeJugador = new ArrayList<String>();
		// Only the player's current world is scanned.
		Map<String, ProtectedRegion> regionesMundo = WorldGuard.getRegionManager(j.getWorld()).getRegions();
		for (ProtectedRegion región : regionesMundo.values()) {
			if (región.getOwners().contains(j.getName())) {
				listaRegionesDeJugador.add(región.getId());
			}
		}
		return listaRegionesDeJugador;
	}

	//Establecer Dueño
	void establecerDueño(String jn, World mundo, String región) {
		// A fresh one-player domain replaces the whole owner set, so previous owners are dropped
		// rather than added to.
		DefaultDomain dominioDeDueñoÚnico = new DefaultDomain();
		dominioDeDueñoÚnico.addPlayer(jn);
		WorldGuard.getRegionManager(mundo).getRegion(región).setOwners(dominioDeDueñoÚnico);
	}

	//Establecer Miembro
	void establecerMiembro(String jn, World mundo, String región) {
		// The same replacement applies to members, so earlier members are removed.
		DefaultDomain dominioDeMiembroÚnico = new DefaultDomain();
		dominioDeMiembroÚnico.addPlayer(jn);
		WorldGuard.getRegionManager(mundo).getRegion(región).setMembers(dominioDeMiembroÚnico);
	}

	//Borrar Dueños
	void borrarDueños(World mundo, String región) {
		DefaultDomain dominioSinDueños = new DefaultDomain();
		WorldGuard.getRegionManager(mundo).getRegion(región).setOwners(dominioSinDueños);
	}

	//Borrar Miembros
	void borrarMiembros(World mundo, String región) {
		DefaultDomain dominioSinMiembros = new DefaultDomain();
		WorldGuard.getRegionManager(mundo).getRegion(región).setMembers(dominioSinMiembros);
	}

	//Entidad en Región
	boolean entidadEnRegión(LivingEntity le, String región) {

		// Walks the regions that apply at the entity's location. It returns true on the first id
		// that exactly matches the name (case-sensitive equals), and false when the iterator runs
		// out, including when no region applies.
		Iterator<ProtectedRegion> regiones = WorldGuard.getRegionManager(le.getWorld()).getApplicableRegions(le.getLocation()).iterator();

		if (!regiones.hasNext()) {
			return false;
		} else {
			String regiónIterada;
			do {			
				if (!regiones.hasNext()) {
					return false;
				}				
				regiónIterada = regiones.next().getId();

			}while(!regiónIterada.equals(región));
		}
		return true;
	}
}
