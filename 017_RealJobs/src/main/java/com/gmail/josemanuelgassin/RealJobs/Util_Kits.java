/*
 * Gives a player a kit described in the plugin config. Each Item_n entry under a base path becomes
 * an ItemStack with an optional coloured name, lore and enchantments, and is added to the player's
 * inventory. An inventory refresh is scheduled after the last item.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

class Util_Kits {

	_RealJobs main;

	Util_Kits(_RealJobs instance) {
		main = instance;
	}

	@SuppressWarnings("deprecation")
	void darKit(final Player j, String rutaBase) {

		String ruta;
		int ID, Data, Cantidad; ItemStack is;
		ItemMeta meta;
		String NombreEnc; int NivelEnc; Enchantment Encantamiento;

		// Keys are built by plain concatenation, so rutaBase "Kits.A." gives "Kits.A.Item_1.ID".
		// The first Item_n without an ID ends the kit, so a gap in the numbering drops every later
		// item.
		for(int i = 1; i < Integer.MAX_VALUE; i++) {

			ruta = rutaBase + "Item_" + i;

			if(!main.FC.isSet(ruta + ".ID")) break;

			ID = main.FC.getInt(ruta + ".ID");
			Data = main.FC.getInt(ruta + ".Data");
			Cantidad = main.FC.getInt(ruta + ".Amount");
			is = new ItemStack(ID, Cantidad, (byte)Data);
			meta = is.getItemMeta();

			if(main.FC.isSet(ruta + ".Name")) {
				// "&" is turned into the "§" colour prefix, so "&a" in the config becomes the "§a"
				// colour code.
				meta.setDisplayName(main.FC.getString(ruta + ".Name").replaceAll("&", "§"));
			}

			if(main.FC.isSet(ruta + ".Lore")) {

				List<String> LoreColorido = new ArrayList<String>();

				for(String línea : main.FC.getStringList(ruta + ".Lore")) {

					LoreColorido.add(línea.replaceAll("&", "§"));

				}
				meta.setLore(LoreColorido);
			}

			is.setItemMeta(meta);

			// Enchantment_1, Enchantment_2, ... are applied until one lacks a Name or a Level.
			// Only then is the item added, so it carries all of its enchantments. Unknown
			// enchantment names are skipped, and levels are applied unchecked.
			for(int iEnc = 0;;) {
				iEnc++;

				if(!main.FC.isSet(ruta + ".Enchantment_" + iEnc + ".Name")
						|| !main.FC.isSet(ruta + ".Enchantment_" + iEnc + ".Level")) {

					j.getInventory().addItem(is);

					break;
				}

				NombreEnc = main.FC.getString(ruta + ".Enchantment_" + iEnc + ".Name");
				NivelEnc = main.FC.getInt(ruta + ".Enchantment_" + iEnc + ".Level");
				Encantamiento = Enchantment.getByName(NombreEnc);

				if(Encantamiento != null) is.addUnsafeEnchantment(Encantamiento, NivelEnc);

			}
		}

		// DESPUÉS DE DAR LOS KITS LLAMAR A: player.updateInventory()
		actualizarInventarioConRetardo(j);
	}

	/**
	 * Scheduled as a sync task so updateInventory runs on the server thread after the kit's
	 * inventory changes.
	 */
	void actualizarInventarioConRetardo(final Player j) {
		// Actualiza el inventario del jugador un tick después.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable()  {
			public void run()
			{     
				j.updateInventory();
			}
		}, 1L); 
	}

}
