/*
 * Saves a player's armour, inventory, experience bar and level into maps keyed by player name, can
 * wipe them afterwards, and cargarCosas later writes back whatever was saved. Saving must happen
 * before restoring. cargarCosas skips any part that has no stored entry and leaves the stored
 * entries in the maps.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class Util_InvExp {
	
	_MayhemTowerDefense main;
	
	Util_InvExp(_MayhemTowerDefense plugin) {
		main = plugin;
	}
	
	HashMap<String, ItemStack[]> jArmadura = new HashMap<String, ItemStack[]>();	
	HashMap<String, ItemStack[]> jInventario = new HashMap<String, ItemStack[]>();
	HashMap<String, Float> jBarraExp = new HashMap<String, Float>();
	HashMap<String, Integer> jNivel = new HashMap<String, Integer>();
	
	//Metodos
		
	void salvarCosas(Player j, boolean guardarInv, boolean guardarExpNivel, boolean borrarInv, boolean borrarExpNivel) {
		String jn = j.getName();
		
		if (guardarInv) {
			jArmadura.put(jn, j.getInventory().getArmorContents());
			jInventario.put(jn, j.getInventory().getContents());
		}
		
		if (guardarExpNivel) {
			jBarraExp.put(jn, j.getExp());
			jNivel.put(jn, j.getLevel());
		}
		
		// Clearing runs only after the contents and experience have been read, so the order of
		// save then wipe matters.
		if (borrarInv) borrarInventario(j);
		if (borrarExpNivel) borrarExpNivel(j);
	}

	void borrarInventario(Player j) {
		j.getInventory().clear();
		// A null armour array empties the armour slots alongside the cleared contents.
		j.getInventory().setArmorContents(null);
		actualizarInventario(j);
	}

	void borrarExpNivel(Player j) {
		j.setExp(0);
		j.setLevel(0);
	}

	void cargarCosas(Player j, boolean inventario, boolean expNivel) {
		String jn = j.getName();
		
		if (inventario) {
			PlayerInventory pi = j.getInventory();
			
			if (jArmadura.containsKey(jn)) pi.setArmorContents(jArmadura.get(jn));
			if (jInventario.containsKey(jn)) pi.setContents(jInventario.get(jn));
		}
		
		if (expNivel) {
			if (jBarraExp.containsKey(jn)) j.setExp(jBarraExp.get(jn));
			if (jNivel.containsKey(jn)) j.setLevel(jNivel.get(jn));
		}
	}

	void actualizarInventario(final Player j) {
		// Sends the updated inventory to the client one tick later through the scheduler.
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {
				j.updateInventory();
			}
		}, 1);
	}
}
