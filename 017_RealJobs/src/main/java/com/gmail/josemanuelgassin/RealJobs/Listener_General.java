/*
 * Counts player actions toward job tasks. Each handler selects the acting player's record with
 * cambiarUser, stops if there is no job or the world is not in the job's Worlds list, then passes
 * the block, crafted item or killed entity to actualizarTareas. It also passes the task name, an
 * amount and the key prefix used for totals.
 */
package com.gmail.josemanuelgassin.RealJobs;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

class Listener_General implements Listener {
	_RealJobs main;
	Listener_General(_RealJobs instance) {
		main = instance;
	}

	//romper bloques (solo cuenta si el trabajo tiene mundos definidos)
	@EventHandler
	void romperBloques(BlockBreakEvent e) {
		Player j = e.getPlayer();
		
		main.c_PlayerData.cambiarUser(j.getName());
		String job = main.c_PlayerData.obtenerTrabajo();
		if (job == null) {
			return;
		}
		if (main.FC.isSet(job+".Worlds")) {
			if (!main.FC.getStringList(job+".Worlds").contains(j.getWorld().getName())) {
				return;
			}
			// "Block" is the prefix used to find the Block_N totals; each break counts as 1.
			main.c_PlayerData.actualizarTareas(j, job, e.getBlock().getTypeId(), e.getBlock().getData(), "", "Blocks_To_Break", 1, "Block");
		}
	}
	
	//poner bloques (solo cuenta si el trabajo tiene mundos definidos)
	@EventHandler
	void colocarBloques(BlockPlaceEvent e) {
		Player j = e.getPlayer();
		
		main.c_PlayerData.cambiarUser(j.getName());
		String job = main.c_PlayerData.obtenerTrabajo();
		if (job == null) {
			return;
		}
		if (main.FC.isSet(job+".Worlds")) {
			if (!main.FC.getStringList(job+".Worlds").contains(j.getWorld().getName())) {
				return;
			}
			main.c_PlayerData.actualizarTareas(j, job, e.getBlock().getTypeId(), e.getBlock().getData(), "", "Blocks_To_Place", 1, "Block");
		}
	}
	
	//craftear objetos
	@EventHandler
	void craftearObjetos(CraftItemEvent e) {
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}
		Player j = (Player) e.getWhoClicked();
		main.c_PlayerData.cambiarUser(j.getName());
		String job = main.c_PlayerData.obtenerTrabajo();
		if (job == null) {
			return;
		}
		// Unlike the other three handlers, crafting is counted even when the job lists no Worlds;
		// the list only excludes other worlds.
		if (main.FC.isSet(job+".Worlds")) {
			if (!main.FC.getStringList(job+".Worlds").contains(j.getWorld().getName())) {
				return;
			}
		}
		ItemStack is = e.getInventory().getResult();
		int id;
		// getResult can be null, and the resulting NullPointerException ends the handler.
		try{
			id = is.getTypeId();
		} catch (NullPointerException ex) {
			return;
		}
		// Durability serves as the data value. The result's stack size is the amount counted, for
		// example 4 when one craft yields 4 items.
		int data = is.getDurability();
		main.c_PlayerData.actualizarTareas(j, job, id, data, "", "Items_To_Craft", is.getAmount(), "Item");
	}
	
	//matar entidades (solo cuenta si el trabajo tiene mundos definidos)
	@EventHandler
	void matarEntidad(EntityDeathEvent e) {
		EntityType tipoEntidad;
		Player jugador;
		try {
			tipoEntidad = e.getEntityType();
			jugador = e.getEntity().getKiller();
		} catch (NullPointerException ex) {
			return;
		}
		
		// getKiller returns null when no player made the kill, and null fails instanceof, so such
		// deaths are ignored.
		if (!(jugador instanceof Player)) {
			return;
		}
		
		main.c_PlayerData.cambiarUser(jugador.getName());
		String job = main.c_PlayerData.obtenerTrabajo();
		if (job == null) {
			return;
		}
		if (main.FC.isSet(job+".Worlds")) {
			if (!main.FC.getStringList(job+".Worlds").contains(jugador.getWorld().getName())) {
				return;
			}
			// Kills pass 0 for ID and data; matching uses only the type string, such as "ZOMBIE".
			main.c_PlayerData.actualizarTareas(jugador, job, 0, 0, tipoEntidad.toString(), "Entities_To_Kill", 1, "Entity");
		}
	}
	
}
