package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;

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
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

class Util_ItemStack {
	
	_MayhemTowerDefense main;
	
	Util_ItemStack(_MayhemTowerDefense instance) {
		this.main = instance;
	}
	
	/*
	 * Método para nombrar items.
	 */
	void darNombre(ItemStack is, String nombre) {
		ItemMeta im = is.getItemMeta(); // Obtenemos el ItemMeta del ItemStack.
		// Every "&" becomes the "§" color prefix, so a literal "&" cannot stay in the name.
		im.setDisplayName(nombre.replaceAll("&","§")); // Establecemos el nombre, y condicionamos los colores.
		is.setItemMeta(im); // Setteamos el ItemStack del ItemMeta editado.
	}
	/*
	 * Método para darles lore items.
	 */
	void darLore(ItemStack is, List<String> lore) {
		ItemMeta im = is.getItemMeta(); // Obtenemos el ItemMeta del ItemStack.
		List<String> loreFormateado = new ArrayList<String>(); // Creamos la nueva lista de Strings.
		for(String línea : lore) { // Para cada línea en la lista de Strings.
			loreFormateado.add(línea.replaceAll("&","§")); // La añadimos con la nueva línea editada.
		}
		im.setLore(loreFormateado); // Establecemos el lore.
		is.setItemMeta(im); // Setteamos el ItemStack del ItemMeta editado.
	}
	/*
	 * Método para obtener el lore de un item.
	 */
	List<String> obtenerLore(ItemStack is) {
		if(is.hasItemMeta()) { // Si el item tine ItemMeta.
			ItemMeta im = is.getItemMeta(); // Obtenemos ese ItemMeta.
			if(im.hasLore()) { // Si el ItemMeta posee un lore.
				return im.getLore(); // Devolvemos ese lore.
			}
		}
		// Callers always get a list, never null, even when the item has no meta or no lore.
		return new ArrayList<String>(); // Si no, devolvemos una lista vacía.
	}
	
	/*
	 * Método para crear un ItemStack de un libro encantado.
	 */
	ItemStack crearLibroEncantantado(Enchantment enc, int level) {
		ItemStack is = new ItemStack(Material.ENCHANTED_BOOK); // Creamos la base del ItemStack (Libro Encantado).
		EnchantmentStorageMeta meta = (EnchantmentStorageMeta) (is.getItemMeta()); // Obtenemos el meta de ese libro encantado.
		// The true argument lets the level go past the enchantment's normal maximum.
		meta.addStoredEnchant(enc, level, true); // Ajustamos el meta con el encantamiento y nivel correctos.
		is.setItemMeta(meta); // Setteamos el ItemStack de ese meta.
		return is; // Devolvemos ese libro encantado.
	}
	/*
	 * Método para crear una poción.
	 */
	ItemStack crearPoción(PotionEffectType efecto, int nivel, boolean splash, boolean extended, int cantidad) {
		Potion poción = new Potion(PotionType.getByEffect(efecto), nivel, splash, extended); // Creamos la poción.
		return poción.toItemStack(cantidad); // Devolvemos el ItemStack formado de esa poción.
	}
	
	/*
	 * Método para ajustar el color de una armadura de cuero.
	 */
	void colorizarArmadura(ItemStack is, String sColor) {
		Color color = colorDeString(sColor); // Obtenemos el color con el método de abajo.
		if(color == null) { // Si el color es null.
			return; // Salimos del método.
		}
		LeatherArmorMeta meta = (LeatherArmorMeta) is.getItemMeta(); // Obtenemos el ItemMeta de la armadura.
		meta.setColor(color); // Establecemos el color.
		is.setItemMeta(meta); // Setteamos el ItemMeta al ItemStack.
	}
	
	/*
	 * Método en el que detecta si un ItemStack es una armadura de cuero.
	 */
	boolean esArmaduraDeCuero(Material mat) {
		 switch(mat) {
		 	case LEATHER_HELMET:
		 		return true;
		 	case LEATHER_CHESTPLATE:
		 		return true;
		 	case LEATHER_LEGGINGS:
		 		return true;
		 	case LEATHER_BOOTS:
		 		return true;
		 	default:
		 		return false;
		 }
	}
	
	/*
	 * Método para obtener el Color de String.
	 */
	Color colorDeString(String color) {
		// Matching ignores case; any other name returns null, and colorizarArmadura then leaves
		// the armor unchanged.
		switch(color.toLowerCase()) {
			case "black":
				return Color.BLACK;
			case "teal":
				return Color.TEAL;
			case "purple":
				return Color.PURPLE;
			case "blue":
				return Color.BLUE;
			case "gray":
				return Color.GRAY;
			case "lime":
				return Color.LIME;
			case "silver":
				return Color.SILVER;
			case "maroon":
				return Color.MAROON;
			case "navy":
				return Color.NAVY;
			case "fuchsia":
				return Color.FUCHSIA;
			case "olive":
				return Color.OLIVE;
			case "orange":
				return Color.ORANGE;
			case "green":
				return Color.GREEN;
			case "red":
				return Color.RED;
			case "white":
				return Color.WHITE;
			case "yellow":
				return Color.YELLOW;
			default:
				return null;
		}
	}
	
	/*
	 * Método para agregar efectos de poción a ítems.
	 */
	ItemStack agregarEfectoPoción(ItemStack is, PotionEffectType tipoEfecto, int segundos, int amplificador) {
		PotionMeta meta = (PotionMeta) (is.getItemMeta()); // Obtenemos el meta de la poción.
		PotionEffect efecto = new PotionEffect(tipoEfecto, segundos * 20, amplificador); // Creamos el efecto.
		// The true argument replaces an effect of the same type already on the potion.
		meta.addCustomEffect(efecto, true); // Establecemos el efecto.
		is.setItemMeta(meta); // Setteamos el ItemMeta al ItemStack.
		return is; // Retornamos el ItemStack
	}
	
	/*
	 * Método para quitar una cantidad de un stack.
	 */
	void quitarDelStack(Player j, ItemStack is, int cantidadRestar) {
		int cantidadRestante = is.getAmount()-cantidadRestar; // Obtenemos la cantidad que le quedará a ese ItemStack.
		// A result of zero or less clears the slot with AIR instead of setting a non-positive
		// amount.
		if(cantidadRestante > 0) { // Si la cantidad restante es mayor de 0.
			is.setAmount(cantidadRestante); // Setteamos la nueva cantidad.
		} else { // De lo contrario, si es 0 o menos.
			j.getInventory().setItem(j.getInventory().first(is), new ItemStack(Material.AIR)); // Quitamos del inventario ese ItemsStack.
		}
	}
	
	/*
	 * Método para revisar si hay una cantidad X de algún Material con una DataValue específica en el inventario,
	 * luego restarla si hay, y finalmente retornar si hay o no.
	 */
	boolean quitarDelInventario(Player j, Material matQuitar, short dataQuitar, int cantidadQuitar) {
		ItemStack is = new ItemStack(matQuitar,1,(short) dataQuitar); // Creamos un ItemStack con ese Material y DV.
		// Checking the total first means the loop below only runs when enough items exist across
		// all stacks.
		if(!(j.getInventory().containsAtLeast(is, cantidadQuitar))) { // Si no contiene lo que le solicitamos en el inventario.
			return false; // Devolver "false".
		}
		for(ItemStack isInv : j.getInventory().getContents()) { // Para cada ítem en nuestro inventario.
			if(isInv != null && is.isSimilar(isInv)) { // Si coincide el Material y la DataValue.
				int cantidadEncontrada = isInv.getAmount(); // Obtenemos la cantidad del ItemStack.
				// Stacks are taken in inventory order; smaller stacks are emptied whole and the
				// rest is taken from the first stack that can cover it.
				if(cantidadEncontrada >= cantidadQuitar) { // Si la cantidad del ítem que encontramos es mayor o igual que la que solicitamos.
					quitarDelStack(j, isInv, cantidadQuitar); // Quitamos del stack.
					return true; // Reportamos que encontramos el ítem y ya quitamos lo solicitado del inventario; devolvemos "true".
				} else { // De lo contrario, si la cantidad del ítem que encontramos es menor que la que solicitamos.
					quitarDelStack(j, isInv, cantidadEncontrada); // Quitamos del stack todo lo encontrado.
					cantidadQuitar = cantidadQuitar - cantidadEncontrada; // A la cantidad solicitada, le restamos el total encontrado.
				}
			}
		}
		return true; // Reportamos que encontramos el ítem y ya quitamos lo solicitado del inventario; devolvemos "true".
	}
	
	/*
	 * Método con el cual le daremos o dropearemos items.
	 * Tipo Probabilidad: 1 = %, 2 = Chances, 0 sin chances.
	 */

	void darOdropearItems(String rutaBase, Inventory inv, Location l, int tipoProbabilidad) {
		// Each pass reads one numbered entry, for example rutaBase "Rewards." with i = 3 gives
		// "Rewards.3."; the loop ends only through a return, at the first entry that yields no
		// item or, when chances are used, has no Chance key.
		for(int i = 1;i<Integer.MAX_VALUE;i++) { // Esto es para que el Loop dure lo más posible.
			String ruta = rutaBase + i + "."; // Definimos la ruta que queremos para el ítem que sigue.
			
			// Type 0 skips every check, so each entry is given and a missing Chance key does not
			// end the loop.
			if(tipoProbabilidad > 0) { // Si el tipo de probabilidad es mayor que 0.
				if(main.FC.isSet(ruta+"Chance") == false) { // Si no está seteada la probabilidad.
					return; // Salimos del método.
				}
				if(tipoProbabilidad == 1) {
					int probabilidades = main.FC.getInt(ruta+"Chance"); // Obtenemos la probabilidad de nuestro ítem.
					// Values of 100 or more skip the roll, so the entry is always given.
					if(probabilidades < 100) { // Si la probabilidad no es absoluta.
						if(!(main.u_Goty.probabilidades(probabilidades))) { // Calculamos si ocurre ó no.
							continue; // Si no es así, entonces vamos a otro ítem.
						}
					}
				}
				if(tipoProbabilidad == 2) {
					// Chance is read as a fraction such as "1/4": 1 / 4 = 0.25, times 100 gives 25
					// percent; the percentage is cut to an int before the roll, so 33.3 becomes
					// 33.
					String[] cálculo = main.FC.getString(ruta+"Chance").split("\\/"); // Creamos el cálculo de probabilidad con la oración en el config.
					double dividendo = Double.parseDouble(cálculo[0]); // Tomamos el número 1.
					double divisor = Double.parseDouble(cálculo[1]); // Tomamos el número 2.
					double probabilidadesDecimal = dividendo/divisor; // Calculamos.
					double probabilidades = probabilidadesDecimal*100; // Convertimos en % absoluto (0-100).
					if(probabilidades < 100) { // Si cabe la posibilidad de un fracaso.
						if(!(main.u_Goty.probabilidades((int)probabilidades))) { // Calculamos si escapará o no.
							continue; // Vamos a otro ítem.
						}
					}
				}
			}
			
			
			ItemStack is = null;
			
			if(main.FC.isSet(ruta+"ID")) { // Si el ítem existe.
		
				int ID = main.FC.getInt(ruta + "ID"); // Obtenemos la ID del ítem.
				int Data = main.FC.getInt(ruta + "Data"); // Obtenemos la DataValue del ítem
				int Cantidad = main.FC.getInt(ruta + "Amount"); // Obtenemos la Cantidad del ítem.
						
				is = new ItemStack(ID, Cantidad, (byte)Data); // Creamos el ItemStack.
						
				if(main.FC.isSet(ruta+"Name")) { // Si nombran el ítem.
					darNombre(is, main.FC.getString(ruta+"Name")); // Damos nombre al ítem.
				}
				if(main.FC.isSet(ruta+"Lore")) { // Si le dan lore al ítem.
					darLore(is, main.FC.getStringList(ruta+"Lore")); // Damos lore al ítem.
				}
				// Enchantment_1 to Enchantment_22 are read in order, and the first one missing a
				// Name or Level stops the reading, so later ones after a gap are ignored.
				for(int ie = 1; ie<23;ie++) { // Se leen hasta 22 encantamientos.
					if(main.FC.isSet(ruta+"Enchantment_"+ie+".Name") && main.FC.isSet(ruta+"Enchantment_"+ie+".Level")) { // Si los encantamientos existen aquí.
						String nEncantamiento = main.FC.getString(ruta+"Enchantment_"+ie+".Name"); // Obtenemos el nombre.
						int nivelEncantamiento = main.FC.getInt(ruta+"Enchantment_"+ie+".Level"); // Obtenemos el nivel.
						Enchantment Encantamiento = Enchantment.getByName(nEncantamiento); // Obtenemos el objeto de encantamiento por medio del nombre obtenido
						// The unsafe variant lets the level exceed the normal maximum and lets the
						// enchantment go on any item type.
						is.addUnsafeEnchantment(Encantamiento, nivelEncantamiento); // Agregamos el encantamiento.
					} else { // Si ya no hay otro encantamiento o no está seteado como el que vamos a crear..
						break; // Salimos del loop.
					}
				}
			}

			// A potion entry replaces any item built from ID above, so only the last matching
			// block of keys in this order decides the item.
			if(main.FC.isSet(ruta+"Potion_Effect_Type")) {
				String nombreEfectoPoción = main.FC.getString(ruta+"Potion_Effect_Type");
				int nivelPoción = main.FC.getInt(ruta+"Potion_Level");
				boolean splash = main.FC.getBoolean(ruta+"Splash");
				boolean extended = main.FC.getBoolean(ruta+"Extended");
				int cantidad = main.FC.getInt(ruta+"Amount");
				PotionEffectType efectoPoción = PotionEffectType.getByName(nombreEfectoPoción);
				is = crearPoción(efectoPoción, nivelPoción, splash, extended, cantidad);				
			}
			
			// An enchanted book entry replaces both the ID item and the potion.
			if(main.FC.isSet(ruta+"Enchantment")) {
				String encantamientoLibro = main.FC.getString(ruta+"Enchantment");
				int nivelEncantamiento = main.FC.getInt(ruta+"Level");
				int cantidad = main.FC.getInt(ruta+"Amount");
				Enchantment Encantamiento = Enchantment.getByName(encantamientoLibro);
				is = crearLibroEncantantado(Encantamiento, nivelEncantamiento);
				is.setAmount(cantidad);
			}
			
			// An entry with none of ID, Potion_Effect_Type or Enchantment ends the whole method,
			// so later numbers are never read.
			if(is == null) {
				return;
			}
			
			
			// When both an inventory and a location are given, the item is added to the inventory
			// and also dropped at the location.
			if(inv != null) { // Si el inventario no es null
				inv.addItem(is); // Agregamos el ítem al inventario.
			}
			if(l != null) { // Si la ubicación no es null.
				l.getWorld().dropItemNaturally(l, is); // Soltamos el ítem en la ubicación.
			}
		}
	}
}
