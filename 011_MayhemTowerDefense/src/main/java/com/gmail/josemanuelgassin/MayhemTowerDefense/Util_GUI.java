/*
 * Builds chest menus from the plugin configuration and opens them for a player.
 * abrirGUIConstructor shows the level-1 item of each tower named under Builder_GUI_Items.
 * abrirGUITorreta shows one placed tower: its current item at slot 0, a level-up or max-level item
 * at slot 4, upgrade choices from slot 6, rails in column 5 and a sell button at slot 45. GUI.Name
 * and GUI.Description texts get & turned into §, and the upgrade layout is saved in
 * main.slotsUpgrades under the player's name.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

class Util_GUI {
	
	_MayhemTowerDefense main;
	
	Util_GUI (_MayhemTowerDefense instance) {
		main = instance;
	}
	
	void abrirGUIConstructor(Player j, int cantidadFilas, String nombreInventario) {
		//CREAMOS EL INVENTARIO QUE ABRIREMOS PARA NUESTROS JUGADORES
		Inventory inv = Bukkit.createInventory(j, (cantidadFilas * 9), nombreInventario.replaceAll("&", "§"));
		// Scans slot keys 0 to 53, the size of a six-row chest, and places an item only where
		// Builder_GUI_Items.<slot> holds a tower name.
		for (int i = 0; i < 54; i++) {
			String rutaNombreTorre = "Builder_GUI_Items." + i;
			if (main.FC.isSet(rutaNombreTorre)) {
				String nTorre = main.FC.getString(rutaNombreTorre);
				// The builder menu always offers a tower at level 1, so it reads the Level_1
				// section.
				int nivel = 1;
				String rutaGUITorre = "Custom_Towers." + nTorre + ".Level_" + nivel + ".";
				int ID = main.FC.getInt(rutaGUITorre + "GUI.ID");
				short Data = (short) main.FC.getInt(rutaGUITorre + "GUI.Data");
				ItemStack is = new ItemStack(Material.getMaterial(ID), 1, Data);
				ItemMeta meta = is.getItemMeta();
				// Name is GUI.Name followed by formatoNivel with %level replaced, then & turned to
				// §; e.g. "&aArcher" plus " &7Lv %level" gives "§aArcher §7Lv 1".
				meta.setDisplayName((main.FC.getString(rutaGUITorre + "GUI.Name")
						+ (main.formatoNivel.replaceAll("%level", String.valueOf(nivel)))).replaceAll("&", "§"));
				List<String> lore = new ArrayList<String>(main.FC.getStringList(rutaGUITorre + "GUI.Description"));
				List<String> loreFormateado = new ArrayList<String>();
				// Lore is set only when GUI.Description has lines; otherwise the item keeps its
				// default lore.
				if (!lore.isEmpty()) {
					for (String lineaDeLore : lore) {
						loreFormateado.add(lineaDeLore.replaceAll("&", "§"));
					}
					meta.setLore(loreFormateado);
				}
				is.setItemMeta(meta);
				inv.setItem(i, is);
			}
		}
		//ABREMOS LA GUI
		j.openInventory(inv);
	}

	void abrirGUITorreta(Player j, int cantidadFilas, String nombreInventario, Objeto_Torreta ot) {
		//CREAMOS EL INVENTARIO QUE ABRIREMOS PARA NUESTROS JUGADORES
		Inventory inv = Bukkit.createInventory(j, (cantidadFilas * 9), nombreInventario.replaceAll("&", "§"));
		String nTorre = ot.obtenerNombreTorreta();
		int nivel = ot.obtenerNivelTorreta();
		// Next level as text, e.g. level 2 gives "3", used both for the Level_3 path and for the
		// level-up label.
		String nivelSiguiente = String.valueOf(nivel + 1);
		String rutaGUITorre = "Custom_Towers." + nTorre + ".Level_" + nivel + ".";
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack is = null;
			// Only empty slots are filled, so upgrade items already written into slots 7, 8 and on
			// are left alone when the loop reaches them.
			if (inv.getItem(i) == null) {
				// These are column 5 of each row (i % 9 == 5); continue keeps any later branch
				// from replacing the rail.
				if (i == 5 || i == 14 || i == 23 || i == 32 || i == 41 || i == 50) {
					is = new ItemStack(Material.RAILS);
					ItemMeta meta = is.getItemMeta();
					meta.setDisplayName("§a§nTower Upgrades §2§n-->");
					is.setItemMeta(meta);
					inv.setItem(i, is);
					continue;
				}
				// Slot 0 shows the current level; its item is placed by the final else branch,
				// since that else belongs only to the slot-6 test.
				if (i == 0) {
					int ID = main.FC.getInt(rutaGUITorre + "GUI.ID");
					short Data = (short) main.FC.getInt(rutaGUITorre + "GUI.Data");
					is = new ItemStack(Material.getMaterial(ID), 1, Data);
					ItemMeta meta = is.getItemMeta();
					String nTorreGUI = (main.FC.getString(rutaGUITorre + "GUI.Name")
							+ (main.formatoNivel.replaceAll("%level", String.valueOf(nivel)))).replaceAll("&", "§");
					meta.setDisplayName(nTorreGUI);
					List<String> lore = new ArrayList<String>(main.FC.getStringList(rutaGUITorre + "GUI.Description"));
					List<String> loreFormateado = new ArrayList<String>();
					if (!lore.isEmpty()) {
						for (String lineaDeLore : lore) {
							loreFormateado.add(lineaDeLore.replaceAll("&", "§"));
						}
						meta.setLore(loreFormateado);
					}
					is.setItemMeta(meta);
				} if (i == 4) {
					String rutaGUITorreSiguienteNivel = "Custom_Towers." + nTorre + ".Level_"
							+ nivelSiguiente + ".";
					// A next level exists only if its GUI.ID is set; otherwise slot 4 shows a fire
					// item marking max level.
					if (main.FC.isSet(rutaGUITorreSiguienteNivel + "GUI.ID")) {
						int ID = main.FC.getInt(rutaGUITorreSiguienteNivel + "GUI.ID");
						short Data = (short) main.FC.getInt(rutaGUITorreSiguienteNivel + "GUI.Data");
						is = new ItemStack(Material.getMaterial(ID), 1, Data);
						String formatoNivel = main.formatoNivel.replaceAll("%level", String.valueOf(nivel)).replaceAll("&", "§");
						String formatoNivelSiguiente = main.formatoNivel.replaceAll("%level", nivelSiguiente).replaceAll("&", "§");
						// Price shown is the Cost under the current level's section.
						int coste = main.FC.getInt(rutaGUITorre + "Cost");
						ItemMeta meta = is.getItemMeta();
						meta.setDisplayName("§a§nLevel Up Tower");
						List<String> lore = new ArrayList<String>();
						lore.add("§d - §ePrice = §6" + coste + " Coins");
						lore.add("§d - §b" + nTorre + formatoNivel + " §5to §b" + nTorre + formatoNivelSiguiente);
						meta.setLore(lore);
						is.setItemMeta(meta);
					} else {
						is = new ItemStack(Material.FIRE);
						ItemMeta meta = is.getItemMeta();
						meta.setDisplayName("§c§nThis Tower has reached max level!");
						is.setItemMeta(meta);
					}
				} if (i == 6) {
					List<String> listaUpgrades = new ArrayList<String>(main.FC.getStringList(rutaGUITorre + "Upgrades"));
					if (listaUpgrades.isEmpty()) {
						is = new ItemStack(Material.FIRE);
						ItemMeta meta = is.getItemMeta();
						meta.setDisplayName("§c§nThis Tower has no Upgrades!");
						is.setItemMeta(meta);
						inv.setItem(i, is);
					} else {
						List<String> listaSlotsUpgrades = new ArrayList<String>();
						// Upgrades fill consecutive slots from 6, using a slot only when that
						// upgrade's Level_1 GUI.ID is set; e.g. upgrades A, B, C with B unset give
						// A at 6, C at 7 and entries "6:A", "7:C".
						int slot = i;
						for (String nTorreUpgrade : listaUpgrades) {
							String rutaGUIUpgrade = "Custom_Towers." + nTorreUpgrade + ".Level_" + 1 + ".";
							if (main.FC.isSet(rutaGUIUpgrade + "GUI.ID")) {
								int ID = main.FC.getInt(rutaGUIUpgrade + "GUI.ID");
								short Data = (short) main.FC.getInt(rutaGUIUpgrade + "GUI.Data");
								is = new ItemStack(Material.getMaterial(ID), 1, Data);
								ItemMeta meta = is.getItemMeta();
								String nTorreGUIUpgrade = (main.FC.getString(rutaGUIUpgrade + "GUI.Name")
										+ (main.formatoNivel.replaceAll("%level", String.valueOf(1)))).replaceAll("&", "§");
								meta.setDisplayName(nTorreGUIUpgrade);
								List<String> lore = new ArrayList<String>(main.FC.getStringList(rutaGUIUpgrade + "GUI.Description"));
								List<String> loreFormateado = new ArrayList<String>();
								if (!lore.isEmpty()) {
									for (String lineaDeLore : lore) {
										loreFormateado.add(lineaDeLore.replaceAll("&", "§"));
									}
									meta.setLore(loreFormateado);
								}
								meta.setLore(loreFormateado);
								is.setItemMeta(meta);
								inv.setItem(slot, is);
								listaSlotsUpgrades.add(slot+":"+nTorreUpgrade);
								slot++;
							}
							// Runs inside the loop, storing the same list under the player's name
							// each pass, so afterwards the entry holds every placed slot:name
							// pair.
							main.slotsUpgrades.put(j.getName(), listaSlotsUpgrades);
						}
					}
				} else {
					if (i == 45) {
						is = new ItemStack(Material.GOLD_INGOT);
						int coste = main.FC.getInt(rutaGUITorre + "Cost");
						// Sale value is Cost times the percentage over 100, truncated; e.g. Cost
						// 15 at 50 gives 7.5, shown as 7 coins.
						double porcentajeMonedasVenta = (double) (main.FC.getInt("Selling_Percentage_of_Coins_Back"));
						int monedasVenta = (int) (coste * porcentajeMonedasVenta / 100);
						ItemMeta meta = is.getItemMeta();
						meta.setDisplayName("§e§nSell Tower for§e: §6§l" + monedasVenta + " §6coins");
						is.setItemMeta(meta);
					}
					// Places the items built for slots 0, 4 and 45; other slots stay empty.
					if (is != null) {
						inv.setItem(i, is);
					}
				}
			}
		}
		j.openInventory(inv);
	}
}
