/*
 * Builds Bukkit ItemStacks from entries under a configuration path read through A.FC, and either
 * adds them to an inventory or drops them at a location. It also sets and reads names and lore,
 * applies enchantments, creates potions and enchanted books, removes amounts from inventories and
 * compares two stacks field by field. Both the add and drop methods get their stacks from
 * generarItemStacksDeConfig, which reads the key strings declared at the top of the class. Item
 * meta is always fetched, changed and written back with setItemMeta, and "&" colour codes in names
 * and lore become "§".
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class U_ItemStack {
	
	/**
	 * 
	 * Claves de configuración usadas para leer los ItemStacks.
	 * 
	 */
	
	private static String probabilidad = "Chance", isID_Data_Amount = "ID_Data_Amount", isNombre = "Name", isLore = "Lore",
			rutaEncantamientos = "Enchantments.", isPET_Level_Splash_Extended_Duration_Amount = "PET_Level_Splash_Extended_Duration_Amount", isEnchantment_Level_Amount = "Enchantment_Level_Amount";
	/**
	 * Key holding a player name; it is checked only when no other format key at the entry applies.
	 */
	private static String isDueñoCabeza = "Owner";
	
	/*
	 * =================
	 * AGREGAR
	 * =================
	 */
	
	public static void agregarItemStacksAInventarioDeConfig(String rutaConfig, Inventory inv, A.TipoProbabilidad tipoProbabilidad, boolean objetoSuelto, boolean nombre, boolean lore,
			boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas, Location lDropSobrantes) {
		for (ItemStack is : generarItemStacksDeConfig(rutaConfig, tipoProbabilidad, objetoSuelto, nombre, lore, encantamientos, pociones, librosEncantados, cabezas)) {
			// addItem returns the stacks that did not fit, so a non-empty result means the
			// inventory is full; the stack is dropped at lDropSobrantes only when that location is
			// non-null.
			if (!inv.addItem(is).isEmpty() && lDropSobrantes != null)
				lDropSobrantes.getWorld().dropItemNaturally(lDropSobrantes, is);
		}
	}
	
	/*
	 * =================
	 * DROPEAR
	 * =================
	 */
	
	public static void dropearItemStacksEnLocalizaciónDeConfig(String rutaConfig, Location l, A.TipoProbabilidad tipoProbabilidad, boolean objetoSuelto, boolean nombre, boolean lore,
			boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas) {
		for (ItemStack is : generarItemStacksDeConfig(rutaConfig, tipoProbabilidad, objetoSuelto, nombre, lore, encantamientos, pociones, librosEncantados, cabezas)) {
			// The same generated list as the inventory variant, but each stack is dropped at l
			// instead.
			l.getWorld().dropItemNaturally(l, is);
		}
	}
	
	/*
	 * =================
	 * CREAR ITEMSTACKS
	 * =================
	 */
	
	/**
	 * 
	 * Lee ItemStacks desde la configuración. Formatos aceptados:
	 * 
	 * 1. isID_Data_Amount: "ID:Data:Amount", con nombre, lore y encantamientos opcionales
	 * 2. Encantamientos.Nº: "EnchantName:Level", (si encantamientos == true)
	 * 3. isPET_Level_Splash_Extended_Duration_Amount: "PotionEffectType:Level:Splash:Extended:Duration:Amount", (si pociones == true)
	 * 4. isEnchantment_Level_Amount: "Enchantment:Level:Amount", (si librosEncantados == true)
	 * 5. isDueñoCabeza: nombre del dueño de la cabeza
	 * 
	 * @param nombre lee el nombre desde la configuración, si es true
	 * @param lore lee el lore desde la configuración, si es true
	 * @param encantamientos lee los encantamientos de los ItemStacks, si es true, sólo con el formato "ID_Data_Amount"
	 * @param pociones si se leen los ItemStacks en formato de poción, si es true
	 * @param librosEncantados si se leen los ItemStacks en formato de libro encantado, si es true
	 * 
	 */
	
	public static List<ItemStack> generarItemStacksDeConfig(String preRutaConfig, A.TipoProbabilidad tipoProbabilidad, boolean objetoSuelto, boolean nombre, boolean lore, boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas) {
		List<ItemStack> itemStacks = new ArrayList<ItemStack>();
		
		/*
		 * Un objeto suelto se lee directamente de la ruta dada; si no, se recorren las subrutas
		 * numeradas 1, 2, 3... hasta que falte alguna.
		 */
		
		for (int i = 1; i < (objetoSuelto ? 2 : Integer.MAX_VALUE); i++) {
			// The trailing "." lets each key be appended directly, e.g. "Mobs.Drops.1." + "Chance"
			// gives "Mobs.Drops.1.Chance".
			String rutaConfig = (objetoSuelto ? preRutaConfig : preRutaConfig + "." + i) + ".";
			
			// When a probability type is given, every entry needs a Chance key. A missing key ends
			// the whole scan and returns what was collected, while a failed roll only skips this
			// entry and moves on to i + 1.
			if (tipoProbabilidad != null) {
				if (A.FC.isSet(rutaConfig + probabilidad)) {
					if (A.superaProbabilidadDeConfig(rutaConfig + probabilidad, tipoProbabilidad)) {
						//Continuar
					} else continue;
				} else return itemStacks;
			}
			
			// AIR marks "nothing built". An entry that matches no format, or whose first parse
			// throws, stays AIR and ends the scan at the check below.
			ItemStack is = new ItemStack(Material.AIR);
			if (A.FC.isSet(rutaConfig + isID_Data_Amount)) {
				try {
					//ID:Data:Amount
					String[] itemStackFormateado = A.FC.getString(rutaConfig + isID_Data_Amount).split(":");
					// "1:0:5" gives id 1, data 0 and amount 5. A value with fewer than three parts
					// throws ArrayIndexOutOfBoundsException, which is caught by the generic catch.
					int id = Integer.parseInt(itemStackFormateado[0]);
					short data = Short.parseShort(itemStackFormateado[1]);
					int cantidad = Integer.parseInt(itemStackFormateado[2]);
					is = new ItemStack(Material.getMaterial(id), cantidad, data);
					
					// The name and lore are applied only when both the flag is true and the key
					// exists at this entry.
					if (nombre)
						if (A.FC.isSet(rutaConfig + isNombre))
							setNombre(is, A.FC.getString(rutaConfig + isNombre));
					
					if (lore)
						if (A.FC.isSet(rutaConfig + isLore))
							setLore(is, A.FC.getStringList(rutaConfig + isLore));
					
					if (encantamientos) {
						// Enchantments are read only if "Enchantments.1" exists. The helper
						// receives the path ending in "Enchantments." and appends 1, 2 and so on.
						if (A.FC.isSet(rutaConfig + rutaEncantamientos + "1"))
							is = darEncantamientosDeConfig(rutaConfig + rutaEncantamientos, is);
					}
				} catch (NumberFormatException ex) {
					// If the failure comes after the stack was built (for example in an
					// enchantment level), is keeps that stack and it is still added below. If the
					// failure is in the id, data or amount, is stays AIR and the scan stops.
					Bukkit.getLogger().log(Level.WARNING, "ERROR: 'ID_Data_Amount' format is incorrect, check your config for path: '" + rutaConfig + "'");
				} catch (Exception ex2) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: unknown exception on config path: '" + rutaConfig + "'");
				}
			} else if (pociones && A.FC.isSet(rutaConfig + isPET_Level_Splash_Extended_Duration_Amount)) {
				//PotionEffectType:Level:Splash:Extended:Duration:Amount
				try {
					// "SPEED:2:false:true:0:1" has duration 0, so it becomes a standard extended
					// potion with amount 1. Boolean.parseBoolean never throws and yields false for
					// any text other than "true", ignoring case.
					String[] itemStackFormateado = A.FC.getString(rutaConfig + isPET_Level_Splash_Extended_Duration_Amount).split(":");
					String nombreEfectoPoción = itemStackFormateado[0];
					int nivelPoción = Integer.parseInt(itemStackFormateado[1]);
					boolean splash = Boolean.parseBoolean(itemStackFormateado[2]);
					boolean extendida = Boolean.parseBoolean(itemStackFormateado[3]);
					int duración = Integer.parseInt(itemStackFormateado[4]);
					int cantidad = Integer.parseInt(itemStackFormateado[5]);
					// A duration below 1 means a standard potion with the extended flag. Otherwise
					// the duration counts as seconds for a custom effect. The configured level is
					// 1-based and is passed as is.
					if (duración < 1) {
						is = crearPociónEstándar(PotionEffectType.getByName(nombreEfectoPoción), nivelPoción, splash, extendida, cantidad);
					} else {
						is = crearPociónPersonalizada(PotionEffectType.getByName(nombreEfectoPoción), nivelPoción, splash, duración, cantidad);
					}
				} catch (NumberFormatException ex) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: 'PET_Level_Splash_Extended_Duration_Amount' format is incorrect, check your config for path: '" + rutaConfig + "'");
				} catch (Exception ex2) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: unknown exception on config path: '" + rutaConfig + "'");
				}
			} else if (librosEncantados && A.FC.isSet(rutaConfig + isEnchantment_Level_Amount)) {
				try {
					// "NAME:3:2" gives a book with the stored enchantment at level 3. The amount
					// of 2 is set afterwards, because the helper builds a single book.
					String[] itemStackFormateado = A.FC.getString(rutaConfig + isEnchantment_Level_Amount).split(":");
					String encantamientoLibro = itemStackFormateado[0];
					int nivelEncantamiento = Integer.parseInt(itemStackFormateado[1]);
					int cantidad = Integer.parseInt(itemStackFormateado[2]);
					is = crearLibroEncantantado(Enchantment.getByName(encantamientoLibro), nivelEncantamiento);
					is.setAmount(cantidad);
				} catch (NumberFormatException ex) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: 'Enchantment_Level_Amount' format is incorrect, check your config for path: '" + rutaConfig + "'");
				} catch (Exception ex2) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: unknown exception on config path: '" + rutaConfig + "'");
				}
			} else if (A.FC.isSet(rutaConfig + isDueñoCabeza)) {
				is = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
				// The head is always amount 1. Name, lore and enchantments are not applied to it,
				// though the Chance check above still is.
				SkullMeta sMeta = (SkullMeta) is.getItemMeta();
				sMeta.setOwner(A.FC.getString(rutaConfig + isDueñoCabeza));
				is.setItemMeta(sMeta);
			}
			// The first entry that yields null or AIR stops the scan. Numbered entries must
			// therefore be contiguous, and a bad entry hides every entry after it.
			if (is != null && is.getType() != Material.AIR) {
				itemStacks.add(is);
			} else return itemStacks;
		}
		// Reached only in objetoSuelto mode, so the list then holds zero or one stack.
		return itemStacks;
	}
	
	/*
	 * =================
	 * LORE / NOMBRE
	 * =================
	 */
	
	public static void setNombre(ItemStack is, String nombre) {
		// A null or empty name leaves the stack unchanged. "&aHi" is stored as "§aHi".
		if (nombre == null || nombre.isEmpty())
			return;
		
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(nombre.replaceAll("&","§"));
		// getItemMeta hands back a copy, so the edited meta must be written back or the change is
		// lost.
		is.setItemMeta(im);;
	}
	
	public static void setLore(ItemStack is, List<String> lore) {
		if (lore == null || lore.isEmpty())
			return;
		
		// Each line is translated into a new list, so the caller's list is not modified here.
		List<String> loreFormateado = new ArrayList<String>();
		ItemMeta im = is.getItemMeta();
		for (String línea : lore)
			loreFormateado.add(línea.replaceAll("&","§"));
		im.setLore(loreFormateado);
		is.setItemMeta(im);;
	}
	
	/**
	 * The full list goes back through setLore, so every line has "&" replaced, both old lines and
	 * new ones. A stack with no meta or no lore gets a one-line lore.
	 */
	public static void agregarLíneaLore(ItemStack is, String s) {
		if (s == null || s.isEmpty())
			return;
		
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
			if (im.hasLore()) {
				List<String> lore = im.getLore();
				lore.add(s.replaceAll("&","§"));
				setLore(is, lore);
			} else {
				setLore(is, Arrays.asList(s));
			}
		} else {
			setLore(is, Arrays.asList(s));
		}
	}
	
	/**
	 * Returns null when there is no display name, so callers must check before using the result.
	 */
	public static String getNombre(ItemStack is) {
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
			if (im.hasDisplayName())
				return im.getDisplayName();
		}
		return null;
	}
	
	/**
	 * Returns an empty list instead of null, so the result can be iterated directly.
	 */
	public static List<String> getLore(ItemStack is) {
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
			if (im.hasLore())
				return im.getLore();
		}
		return new ArrayList<String>();
	}
	
	/*
	 * =================
	 * ENCANTAMIENTOS
	 * =================
	 */
	
	public static ItemStack darEncantamientosDeConfig(String ruta, ItemStack is) {
		/*
		 * Chequea encantamientos en orden, y cuando no puede encontrar otro, termina.
		 */
		int ie = 1;
		// Reads at most entries 1 to 22 and stops at the first gap. "NAME:5" adds the enchantment
		// at level 5. The unsafe call skips level caps and item restrictions. A parse error is not
		// caught here and passes to the caller.
		while (ie < 23 && A.FC.isSet(ruta + ie)) {
			String[] encantamiento = A.FC.getString(ruta + ie).split(":");
			String nombreEncantamiento = encantamiento[0];
			int nivelEncantamiento = Integer.parseInt(encantamiento[1]);
			is.addUnsafeEnchantment(Enchantment.getByName(nombreEncantamiento), nivelEncantamiento);
			ie++;
		}
		return is;
	}
	
	/*
	 * =================
	 * NODIFICADORES
	 * =================
	 */
	
	public static ItemStack colorizarArmadura(ItemStack is, Color color) {
		// The cast throws ClassCastException unless the meta is LeatherArmorMeta. The same stack
		// is returned to allow chaining.
		LeatherArmorMeta meta = (LeatherArmorMeta) is.getItemMeta();
		meta.setColor(color);
		is.setItemMeta(meta);
		return is;
	}
	
	/**
	 * duración is passed to PotionEffect as is, in ticks, unlike the seconds used by
	 * crearPociónPersonalizada. The true argument replaces any existing effect of the same type.
	 */
	public static ItemStack agregarEfectoPoción(ItemStack is, PotionEffectType tipoEfecto, int duración, int amplificador) {
		PotionMeta meta = (PotionMeta) is.getItemMeta();
		PotionEffect efecto = new PotionEffect(tipoEfecto, duración, amplificador);
		meta.addCustomEffect(efecto, true);
		is.setItemMeta(meta);
		return is;
	}
	
	/*
	 * =================
	 * CREAR
	 * =================
	 */
	
	public static ItemStack crearLibroEncantantado(Enchantment enc, int nivel) {
		ItemStack is = new ItemStack(Material.ENCHANTED_BOOK);
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) is.getItemMeta();
		// The true argument allows levels above the enchantment's normal maximum.
		meta.addStoredEnchant(enc, nivel, true);
		is.setItemMeta(meta);
		return is;
	}
	
	public static ItemStack crearPociónEstándar(PotionEffectType pet, int nivel, boolean splash, boolean extendida, int cantidad) {
		// Level and the extended flag go straight into Potion, and toItemStack builds cantidad
		// potions of that type.
		return new Potion(PotionType.getByEffect(pet), nivel, splash, extendida).toItemStack(cantidad);
	}
	
	/**
	 * The Potion is fixed at level 1 and only supplies the type and the splash flag. The strength
	 * and duration come from the custom effect.
	 */
	public static ItemStack crearPociónPersonalizada(PotionEffectType pet, int nivel, boolean splash, int duración, int cantidad) {
		/*
		 * Crea una poción con un efecto personalizado (duración en segundos) y luego le aplica
		 * el tipo de poción estándar correspondiente al efecto.
		 */
		
		Potion poción = new Potion(PotionType.getByEffect(pet), 1);
		ItemStack is = new ItemStack(Material.POTION, cantidad);
		ItemMeta im = is.getItemMeta();
		PotionMeta pMeta = (PotionMeta) im;
		// Seconds become ticks at 20 per second, and the level is 1-based, so level 2 with 30 s
		// gives amplifier 1 and 600 ticks.
		PotionEffect pe = new PotionEffect(pet, duración*20, nivel - 1);
		
		poción.setSplash(splash);
		pMeta.addCustomEffect(pe, true);
		is.setItemMeta(pMeta);
		poción.apply(is);
		
		return is;
	}
	
	/*
	 * =================
	 * MISC
	 * =================
	 */
	
	public static void restarDelItemStack(Inventory inv, ItemStack is, int cantidad, int slot) {
		// The stack is changed in place, so it should be the instance held by the inventory.
		// Amount 5 minus 3 leaves 2, while 5 minus 5 clears the slot. A slot of -1 means the slot
		// is found with inv.first.
		int cantidadRestante = is.getAmount()-cantidad;
		
		if (cantidadRestante > 0)
			is.setAmount(cantidadRestante);
		else
			inv.setItem((slot != -1 ? slot : inv.first(is)), new ItemStack(Material.AIR));
	}
	
	public static boolean restarDelInventario(Inventory inv, ItemStack is, int cantidad) {
		// containsAtLeast checks the total first. The walk then matches by durability, name, lore,
		// enchantments, stored enchantments and skull owner, but not amount. With 10 needed from
		// stacks of 4 and 8, the 4 is cleared (6 left) and the 8 drops to 2.
		if (inv.containsAtLeast(is, cantidad)) {
			for (ItemStack isI : inv.getContents())
				if (esItemStackVálido(isI))
					if (compararItemStacks(is, isI, true,false, true, true, true, true, true))
						if (isI.getAmount() >= cantidad) {
							restarDelItemStack(inv, isI, cantidad, -1);
							return true;
						} else {
							restarDelItemStack(inv, isI, isI.getAmount(), -1);
							cantidad-= isI.getAmount();
						}
		} else
			return false;
		return true;
	}
	
	/**
	 * null and AIR both count as no item, matching empty inventory slots.
	 */
	public static boolean esItemStackVálido(ItemStack is) {
		if (is != null && is.getType() != Material.AIR) {
			return true;
		}
		return false;
	}
	
	public static boolean esPoción(ItemStack is) {
		// Requires both the POTION type and a PotionMeta before any caller casts the meta.
		if (is.getType() != Material.POTION || !is.hasItemMeta() || !(is.getItemMeta() instanceof PotionMeta)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * Si dejás todos los parámetros como falsos, esto solamente compara el tipo de ambos y si ambos tienen ItemMeta.
	 * 
	 */
	
	public static boolean compararItemStacks(ItemStack is1, ItemStack is2, boolean durabilidad, boolean cantidad, boolean nombre, boolean lore, boolean encantamientos, boolean EST, boolean cabezasJugador) {
		// Type is always compared; durability and amount only when their flags are set. If exactly
		// one stack has meta, the result is false whatever the flags are, and two stacks without
		// meta match.
		if (is1.getType() == is2.getType() && (!durabilidad || is1.getDurability() == is2.getDurability()) && (!cantidad || is1.getAmount() == is2.getAmount())) {
			if (is1.hasItemMeta() || is2.hasItemMeta()) {
				if ((!is1.hasItemMeta() && is2.hasItemMeta()) || (is1.hasItemMeta() && !is2.hasItemMeta())) {
					return false;
				}
				
				ItemMeta im1 = is1.getItemMeta();
				ItemMeta im2 = is2.getItemMeta();
				
				// Names are compared only when requested and at least one is present. A name on
				// just one side fails; otherwise the strings must be equal. Lore and enchantments
				// below follow the same pattern.
				if ((nombre && (im1.hasDisplayName() || im2.hasDisplayName()))) {
					if ((!im1.hasDisplayName() && im2.hasDisplayName()) || (im1.hasDisplayName() && !im2.hasDisplayName())) {
						return false;
					}

					if (!im1.getDisplayName().equals(im2.getDisplayName())) {
						return false;
					}
				}
				
				if ((lore && (im1.hasLore() || im2.hasLore()))) {
					if ((!im1.hasLore() && im2.hasLore()) || (im1.hasLore() && !im2.hasLore())) {
						return false;
					}

					if (!im1.getLore().equals(im2.getLore())) {
						return false;
					}
				}
				
				if ((encantamientos && (im1.hasEnchants() || im2.hasEnchants()))) {
					if ((!im1.hasEnchants() && im2.hasEnchants()) || (im1.hasEnchants() && !im2.hasEnchants())) {
						return false;
					}

					if (!im1.getEnchants().equals(im2.getEnchants())) {
						return false;
					}
				}
				
				// Only is1's stored enchantments are looked up in is2, each requiring the same
				// level.
				if (EST && is1.getType() == Material.ENCHANTED_BOOK) {
					EnchantmentStorageMeta est1 = (EnchantmentStorageMeta) im1;
					EnchantmentStorageMeta est2 = (EnchantmentStorageMeta) im2;
					Map<Enchantment, Integer> encantamientosLibro1 = est1.getStoredEnchants();
					Map<Enchantment, Integer> encantamientosLibro2 = est2.getStoredEnchants();
					for (Enchantment enc : encantamientosLibro1.keySet()) {
						if (!encantamientosLibro2.containsKey(enc)) {
							return false;
						}
						if (!Objects.equals(encantamientosLibro1.get(enc), encantamientosLibro2.get(enc))) {
							return false;
						}
					}
				}
				
				if (cabezasJugador) {
					if (is1.getType() == Material.SKULL_ITEM) {
						SkullMeta sm1 = (SkullMeta) is1.getItemMeta();
						SkullMeta sm2 = (SkullMeta) is2.getItemMeta();
						// Objects.equals lets two heads with a null owner match.
						if (!Objects.equals(sm1.getOwner(), sm2.getOwner())) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}
}
