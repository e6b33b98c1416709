/*
 * Builds Bukkit ItemStacks from numbered entries read through A.FC and either adds them to an
 * inventory or drops them in the world, and also offers helpers to name, lore, enchant, color,
 * compare and remove stacks. generarItemStacksDeConfig is the core: both add and drop methods call
 * it. It picks one builder for each entry from whichever key is set at that path, then calls
 * setNombre, setLore, darEncantamientosDeConfig or the potion, book and skull factories. Removal
 * works as a chain: restarDelInventario finds matching stacks with compararItemStacks and then
 * shrinks or clears them with restarDelItemStack. The only shared state is the static path
 * suffixes, and most helpers change the stack they are given.
 */
package com.gmail.josemanuelgassin.BucketStacker.Utils;

import com.gmail.josemanuelgassin.BucketStacker.A;
import com.gmail.josemanuelgassin.BucketStacker.B;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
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
	
	// Paths generales de los items en la config
	private static String probabilidad = "Chance";
	/**
	 * Value is three colon-separated numbers, id:data:amount; for example "1:0:5" gives material
	 * id 1, data 0 and 5 units.
	 */
	private static String isID_Data_Amount = "ID_Data_Amount"; //Type, con el data incluido
	private static String isNombre = "Name";
	private static String isLore = "Lore";
	/**
	 * The trailing dot lets numbered keys be appended directly, giving paths such as
	 * "Enchantments.1".
	 */
	private static String rutaEncantamientos = "Enchantments.";
	
	/**
	 * Value has six colon-separated parts: effect name, level, splash flag, extended flag,
	 * duration in seconds and amount.
	 */
	private static String isPET_Level_Splash_Extended_Duration_Amount = "PET_Level_Splash_Extended_Duration_Amount"; //Pociones custom
	/**
	 * Value is enchantment:level:amount for an enchanted book.
	 */
	private static String isEnchantment_Level_Amount = "Enchantment_Level_Amount"; //Libros encantados
	private static String isDueñoCabeza = "Owner"; // Cabezas
	
	
	// Añade al inventario los ItemStacks encontrados en la config y, en caso de quedar items (por inventario lleno), dropear dichos items en las coordenadas especificadas. 
	public static void agregarItemStacksAInventarioDeConfig(String rutaConfig, Inventory inv, B.TipoProbabilidad tipoProbabilidad, 
			boolean objetoSuelto, boolean nombre, boolean lore, boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas, Location lDropSobrantes) {
		for (ItemStack is : generarItemStacksDeConfig(rutaConfig, tipoProbabilidad, objetoSuelto, nombre, lore, encantamientos, pociones, librosEncantados, cabezas)) {
			// addItem returns the items that did not fit, so a non-empty result means the
			// inventory was full. Dropping happens only when a location was supplied; with a null
			// location the leftovers are discarded.
			if (!inv.addItem(new ItemStack[]{ is }).isEmpty() && lDropSobrantes != null) {
				lDropSobrantes.getWorld().dropItemNaturally(lDropSobrantes, is);
			}
		}
	}
	
	// Dropea todos los ItemStacks encontrados en la config en determinada localizacion. Se condiciona si el item en cuestion "suelta" o no.
	public static void dropearItemStacksEnLocalizaciónDeConfig(String rutaConfig, Location l, B.TipoProbabilidad tipoProbabilidad, 
			boolean objetoSuelto, boolean nombre, boolean lore, boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas) {
		for (ItemStack is : generarItemStacksDeConfig(rutaConfig, tipoProbabilidad, objetoSuelto, nombre, lore, encantamientos, pociones, librosEncantados, cabezas)) {
			l.getWorld().dropItemNaturally(l, is);
		}
	}
	
	// Genera una lista de ItemStacks que ha encontrado en la config de acuerdo con el numero de index. Cuando no puede encontrar mas ItemStacks, termina.
    public static List<ItemStack> generarItemStacksDeConfig(String preRutaConfig, B.TipoProbabilidad tipoProbabilidad, boolean objetoSuelto, 
    		boolean nombre, boolean lore, boolean encantamientos, boolean pociones, boolean librosEncantados, boolean cabezas) {
    	List<ItemStack> itemStacks = new ArrayList<ItemStack>();
		// With objetoSuelto the loop runs once, for i = 1, and reads the path itself. Otherwise it
		// walks "path.1", "path.2" and so on until a return statement ends it.
		for (int i = 1; i < (objetoSuelto ? 2 : Integer.MAX_VALUE); i++) {
			String rutaConfig = (objetoSuelto ? preRutaConfig : preRutaConfig + "." + i) + ".";
			
			if (tipoProbabilidad != null) {
				// When a probability type is given, a missing Chance key marks the end of the
				// list. An entry that fails B.superaProbabilidadDeConfig is skipped, but later
				// indexes are still read.
				if (!A.FC.isSet(rutaConfig + probabilidad)) return itemStacks;
				else if (!B.superaProbabilidadDeConfig(rutaConfig + probabilidad, tipoProbabilidad)) continue;
			}
			
			// Starting from AIR lets a failed or absent definition reach the end-of-list check at
			// the bottom.
			ItemStack is = new ItemStack(Material.AIR);
			// Branches are tried in order: ID_Data_Amount, then potion, then book, then skull. The
			// first key that is present wins, and the potion and book keys are only read when
			// their flags are on.
			if (A.FC.isSet(rutaConfig + isID_Data_Amount)) {
				try {
					String[] itemStackFormateado = A.FC.getString(rutaConfig + isID_Data_Amount).split(":");
					int id = Integer.parseInt(itemStackFormateado[0]);
					short data = Short.parseShort(itemStackFormateado[1]);
					int cantidad = Integer.parseInt(itemStackFormateado[2]);
					is = new ItemStack(Material.getMaterial(id), cantidad, data);
					if (nombre) if (A.FC.isSet(rutaConfig + isNombre)) setNombre(is, A.FC.getString(rutaConfig + isNombre));
					if (lore) if (A.FC.isSet(rutaConfig + isLore)) setLore(is, A.FC.getStringList(rutaConfig + isLore));
					// Enchantments are only read when key "Enchantments.1" exists, because
					// darEncantamientosDeConfig stops at the first missing index.
					if (encantamientos) if (A.FC.isSet(rutaConfig + rutaEncantamientos + "1")) is = darEncantamientosDeConfig(rutaConfig + rutaEncantamientos, is);
				} catch (NumberFormatException ex) {
					// A parse error leaves is as AIR, so the check at the bottom ends the whole
					// list at this entry. An exception thrown after the stack is built keeps that
					// stack.
					Bukkit.getLogger().log(Level.WARNING, "ERROR: 'ID_Data_Amount' format is incorrect, check your config for path: '" + rutaConfig + "'");
				} catch (Exception ex2) {
					// A missing part such as "1:0" throws an index exception, which is caught
					// here.
					Bukkit.getLogger().log(Level.WARNING, "ERROR: unknown exception on config path: '" + rutaConfig + "'");
				}
			} else if (pociones && A.FC.isSet(rutaConfig + isPET_Level_Splash_Extended_Duration_Amount)) {
				try {
					String[] itemStackFormateado = A.FC.getString(rutaConfig + isPET_Level_Splash_Extended_Duration_Amount).split(":");
					String nombreEfectoPoción = itemStackFormateado[0];
					int nivelPoción = Integer.parseInt(itemStackFormateado[1]);
					boolean splash = Boolean.parseBoolean(itemStackFormateado[2]);
					boolean extendida = Boolean.parseBoolean(itemStackFormateado[3]);
					int duración = Integer.parseInt(itemStackFormateado[4]);
					int cantidad = Integer.parseInt(itemStackFormateado[5]);
					// Config levels start at 1, so 1 is subtracted. A duration below 1 builds a
					// standard potion using the extended flag. Otherwise a custom potion is built:
					// "SPEED:2:true:false:30:1" gives amplifier 1 for 30 seconds, splash, with 1
					// unit.
					if (duración < 1) is = crearPociónEstándar(PotionEffectType.getByName(nombreEfectoPoción), nivelPoción - 1, splash, extendida, cantidad);
					else is = crearPociónPersonalizada(PotionEffectType.getByName(nombreEfectoPoción), nivelPoción - 1, splash, duración, cantidad);
				} catch (NumberFormatException ex) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: 'PET_Level_Splash_Extended_Duration_Amount' format is incorrect, check your config for path: '" + rutaConfig + "'");
				} catch (Exception ex2) {
					Bukkit.getLogger().log(Level.WARNING, "ERROR: unknown exception on config path: '" + rutaConfig + "'");
				}
			} else if (librosEncantados && A.FC.isSet(rutaConfig + isEnchantment_Level_Amount)) {
				try {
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
				is = crearSkull(A.FC.getString(rutaConfig + isDueñoCabeza));
			}
			
			// A null or AIR result, whether from an empty entry or a failed parse, ends the list.
			// Stacks gathered before it are kept.
			if (is == null || is.getType() == Material.AIR) return itemStacks;
			itemStacks.add(is);
		}
		return itemStacks;
	}
    
    public static void equiparJugadorConArmaduraDeColor(Player p, Color color) {
    	// All four armor slots are replaced, and anything worn there is overwritten.
    	p.getInventory().setHelmet(colorizarArmadura(new ItemStack(Material.LEATHER_HELMET), color));
		p.getInventory().setChestplate(colorizarArmadura(new ItemStack(Material.LEATHER_CHESTPLATE), color));
		p.getInventory().setLeggings(colorizarArmadura(new ItemStack(Material.LEATHER_LEGGINGS), color));
		p.getInventory().setBoots(colorizarArmadura(new ItemStack(Material.LEATHER_BOOTS), color));
    }
    
    public static void setNombre(ItemStack is, String nombre) {
    	if (nombre == null || nombre.isEmpty()) return;
    	ItemMeta im = is.getItemMeta();
    	// "&" is turned into "§", the Minecraft formatting prefix, so "&aHi" shows as colored
    	// text.
    	im.setDisplayName(nombre.replaceAll("&", "§"));
    	is.setItemMeta(im);
    }
    
	public static void setLore(ItemStack is, List<String> lore) {
		// A null or empty list leaves the existing lore unchanged instead of clearing it.
		if (lore == null || lore.isEmpty()) return;
		List<String> loreFormateado = new ArrayList<String>();
    	ItemMeta im = is.getItemMeta();
    	for (String línea : lore) loreFormateado.add(línea.replaceAll("&", "§"));
		im.setLore(loreFormateado);
		is.setItemMeta(im);
		return;
	}
	
	public static void agregarLíneaLore(ItemStack is, String s) {
		if (s == null || s.isEmpty()) return;
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
			if (im.hasLore()) {
				List<String> lore = im.getLore();
				// The new line is translated here, and setLore translates the whole list again.
				// Running the replacement twice does not change the result.
				lore.add(s.replaceAll("&", "§"));
				setLore(is, lore);
			} else {
				// With no meta or no lore yet, the item gets a lore of one line.
				setLore(is, Arrays.asList(s));
			}
		} else {
			setLore(is, Arrays.asList(s));
		}
	}
	
	public static String getNombre(ItemStack is) {
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
			if (im.hasDisplayName()) return im.getDisplayName();
		}
		// Returns null when the stack has no custom name. getLore, by contrast, returns an empty
		// list.
		return null;
	}
	
	public static List<String> getLore(ItemStack is) {
		if (is.hasItemMeta()) {
			ItemMeta im = is.getItemMeta();
	    	if (im.hasLore()) return im.getLore();
		}
		return new ArrayList<String>();
	}
	
	// Da encantamientos al ItemStack de acuerdo con lo encontrado en la config en determinada ruta.
	public static ItemStack darEncantamientosDeConfig(String ruta, ItemStack is) {
		// Reads at most 22 entries, "1" through "22", and stops at the first missing index. A bad
		// level number throws NumberFormatException to the caller. The enchantment is applied
		// unsafely, so levels above the normal maximum are accepted.
		for (int ie = 1; ie < 23; ie++) {
			if (!A.FC.isSet(ruta + ie)) break;
			String[] encantamiento = A.FC.getString(ruta + ie).split(":");
			String nombreEncantamiento = encantamiento[0];
			int nivelEncantamiento = Integer.parseInt(encantamiento[1]);
			is.addUnsafeEnchantment(Enchantment.getByName(nombreEncantamiento), nivelEncantamiento);
		}
		return is;
	}
	
	public static ItemStack colorizarArmadura(ItemStack is, Color color) {
		// The stack must be leather armor, or the cast throws ClassCastException.
		LeatherArmorMeta meta = (LeatherArmorMeta) is.getItemMeta();
		meta.setColor(color);
		is.setItemMeta(meta);
		return is;
	}
	
	public static ItemStack agregarEfectoPoción(ItemStack is, PotionEffectType tipoEfecto, int duración, int amplificador) {
		PotionMeta meta = (PotionMeta) is.getItemMeta();
		PotionEffect efecto = new PotionEffect(tipoEfecto, duración, amplificador);
		// true replaces any custom effect of the same type that is already on the potion.
		meta.addCustomEffect(efecto, true);
		is.setItemMeta(meta);
		return is;
	}

    public static ItemStack crearSkull(String dueño) {
    	ItemStack is = new ItemStack(Material.SKULL_ITEM);
		SkullMeta sMeta = (SkullMeta) is.getItemMeta();
		// The owner name is stored in the skull meta with no check.
		sMeta.setOwner(dueño);
		is.setItemMeta(sMeta);
		return is;
    }
    
    public static ItemStack crearLibroEncantantado(Enchantment enc, int nivel) {
    	ItemStack is = new ItemStack(Material.ENCHANTED_BOOK);
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) is.getItemMeta();
		// true lets a level go past the enchantment's normal maximum.
		meta.addStoredEnchant(enc, nivel, true);
		is.setItemMeta(meta);
		return is;
    }
    
    public static ItemStack crearPociónEstándar(PotionEffectType pet, int nivel, boolean splash, boolean extendida, int cantidad) {
    	Potion poción = new Potion(PotionType.getByEffect(pet), nivel, splash, extendida);
    	return poción.toItemStack(cantidad);
    }
    
    public static ItemStack crearPociónPersonalizada(PotionEffectType pet, int nivel, boolean splash, int duración, int cantidad) {
    	// The Potion object only carries the effect's type and the splash flag. The level and
    	// duration come from the custom effect.
    	Potion poción = new Potion(PotionType.getByEffect(pet), 1);
		ItemStack is = new ItemStack(Material.POTION, cantidad);
		ItemMeta im = is.getItemMeta();
		PotionMeta pMeta = (PotionMeta) im;
		// Duration is given in seconds and multiplied by 20 ticks, so 30 becomes 600. nivel is
		// used directly as the amplifier.
		PotionEffect pe = new PotionEffect(pet, duración * 20, nivel);
		poción.setSplash(splash);
		pMeta.addCustomEffect(pe, true);
		is.setItemMeta(pMeta);
		// apply runs last, on the stack that already carries the stored custom effect.
		poción.apply(is);
		return is;
    }
    
    public static void restarDelItemStack(Inventory inv, ItemStack is, int cantidad, int slot) {
		// For example, 10 units minus 3 leaves 7. Removing 10 or more clears the slot with AIR.
		int cantidadRestante = is.getAmount() - cantidad;
		if (cantidadRestante > 0) is.setAmount(cantidadRestante);
		else inv.setItem(slot == -1 ? inv.first(is) : slot, new ItemStack(Material.AIR));
	}
    
	public static boolean restarDelInventario(Inventory inv, ItemStack is, int cantidad) {
		// Nothing is removed unless the inventory holds at least cantidad matching units in total.
		if (inv.containsAtLeast(is, cantidad)) {
			for (ItemStack isI : inv.getContents()) {
				// Matches ignore amount and compare type, durability, name, lore, enchantments,
				// book enchantments and skull owner.
				if (esItemStackVálido(isI) && compararItemStacks(is, isI, true, false, true, true, true, true, true)) {
					int cantidadEncontrada = isI.getAmount();
					if (cantidadEncontrada >= cantidad) {
						restarDelItemStack(inv, isI, cantidad, -1);
						return true;
					} else {
						restarDelItemStack(inv, isI, cantidadEncontrada, -1);
						// Stacks are drained in slot order. For example, to remove 10 from stacks
						// of 6 and 8, the first stack is cleared, 4 are still owed, and the second
						// stack drops to 4.
						cantidad -= cantidadEncontrada;
					}
				}
			}
			return true;
		}
		return false;
    }
    
	/**
	 * Vacía todas las casillas ocupadas del inventario; id y data no se tienen en cuenta
	 */
    public static void eliminarObjetoDeInventario(int id, short data, Inventory inv) {
    	// Each slot is read again from getContents() on every pass.
    	for (int slot = 0; slot < inv.getContents().length; slot++) {
			ItemStack is = inv.getContents()[slot];
			if (is != null && is.getType() != Material.AIR) inv.setItem(slot, new ItemStack(Material.AIR));
		}
    }
	
    public static boolean esItemStackVálido(ItemStack is) {
    	if (is != null && is.getType() != Material.AIR) return true;
    	return false;
    }
    
    public static boolean esPoción(ItemStack is) {
    	// A stack counts as a potion only if its type is POTION and it has PotionMeta.
    	if (is.getType() == Material.POTION && is.hasItemMeta() && is.getItemMeta() instanceof PotionMeta) return true;
    	return false;
    }
    
	public static boolean compararItemStacks(ItemStack is1, ItemStack is2, boolean durabilidad, boolean cantidad,
			boolean nombre, boolean lore, boolean encantamientos, boolean EST, boolean cabezasJugador) {
		if ((is1.getType() == is2.getType()) && (!durabilidad || is1.getDurability() == is2.getDurability()) && (!cantidad || is1.getAmount() == is2.getAmount())) {
			if (is1.hasItemMeta() || is2.hasItemMeta()) {
				// When either stack has meta, both must have it. The checks below only run in that
				// case.
				if ((!is1.hasItemMeta() && is2.hasItemMeta()) || ((is1.hasItemMeta() && !is2.hasItemMeta()))) {
					return false;
				}
				ItemMeta im1 = is1.getItemMeta();
				ItemMeta im2 = is2.getItemMeta();
				if (nombre) {
					if (im1.hasDisplayName() || im2.hasDisplayName()) {
						// Names are compared only when at least one side has one, and both must
						// have the same text. Lore and enchantments below follow the same rule.
						if ((!im1.hasDisplayName() && im2.hasDisplayName()) || ((im1.hasDisplayName() && !im2.hasDisplayName()))) {
							return false;
						}
						else if (!im1.getDisplayName().equals(im2.getDisplayName())) {
							return false;
						}
					}
				}
				if (lore) {
					if (im1.hasLore() || im2.hasLore()) {
						if ((!im1.hasLore() && im2.hasLore()) || ((im1.hasLore() && !im2.hasLore()))) {
							return false;
						}
						else if (!im1.getLore().equals(im2.getLore())) {
							return false;
						}
					}
				}
				if (encantamientos) {
					if (im1.hasEnchants() || im2.hasEnchants()) {
						if ((!im1.hasEnchants() && im2.hasEnchants()) || ((im1.hasEnchants() && !im2.hasEnchants()))) {
							return false;
						}
						else if (!im1.getEnchants().equals(im2.getEnchants())) {
							return false;
						}
					}
				}
				// Only book enchantments are checked here. Each stored enchantment on is1 must be
				// on is2 at the same level, and extra ones on is2 are not checked.
				if (EST && is1.getType() == Material.ENCHANTED_BOOK) {
					EnchantmentStorageMeta est1 = (EnchantmentStorageMeta) im1;
					EnchantmentStorageMeta est2 = (EnchantmentStorageMeta) im2;
					Map<Enchantment, Integer> encantamientosLibro1 = est1.getStoredEnchants();
					Map<Enchantment, Integer> encantamientosLibro2 = est2.getStoredEnchants();
					for (Enchantment enc : encantamientosLibro1.keySet()) {
						if (!encantamientosLibro2.containsKey(enc)) return false;
						else if (!encantamientosLibro1.get(enc).equals(encantamientosLibro2.get(enc))) {
							return false;
						}
					}
				}
				if (cabezasJugador && is1.getType() == Material.SKULL_ITEM) {
					SkullMeta sm1 = (SkullMeta) is1.getItemMeta();
					SkullMeta sm2 = (SkullMeta) is2.getItemMeta();
					// Owner names are compared in a null-safe way: two null owners match, and a
					// null owner against a named one does not.
					if (sm1.getOwner() == null ? sm2.getOwner() != null : !sm1.getOwner().equals(sm2.getOwner())) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
    }
	
	/**
	 * Obtiene una lista de los encantamientos posibles para determinado ItemStack
	 */
	public static List<Enchantment> getEncantamientosPosiblesParaItemStack(ItemStack is) {
		List<Enchantment> encantamientosPosibles = new ArrayList<Enchantment>();
		// Collects every registered enchantment for which canEnchantItem accepts this stack.
		for (Enchantment encantamiento : Enchantment.values()) if (encantamiento.canEnchantItem(is)) encantamientosPosibles.add(encantamiento);
		return encantamientosPosibles;
	}
}
