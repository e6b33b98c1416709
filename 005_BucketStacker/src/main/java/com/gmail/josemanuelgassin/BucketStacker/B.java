/*
 * Static helpers for a Bukkit plugin: chat color translation, player lookup by name, permission
 * and sender checks that message the sender on failure, config-driven chance rolls, location and
 * block comparison and string serialization, entity helpers (attacker, push, heal, feed, armor
 * points, sight-line targeting), and inventory, durability, crop-state and sapling mappings. The
 * class has no fields of its own and only reads A.tag, A.PRE_TAG, A.POS_TAG, A.FC and A.plugin.
 * Most methods stand alone. A few call each other: colorizarStringList uses colorizarString, the
 * sender checks use esJugador, compararBloques uses compararLocalizaciones, and
 * getLocAleatoriaSeguraCercana uses esLocSegura.
 */
package com.gmail.josemanuelgassin.BucketStacker;

import com.gmail.josemanuelgassin.BucketStacker.Utils.U_Goty;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.CropState;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NetherWartsState;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.material.Crops;
import org.bukkit.material.MaterialData;
import org.bukkit.material.NetherWarts;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class B {
	
	/*
	 * --------------------------CAMBIO DE ASPECTO A STRINGS--------------------------
	 */
	public static String colorizarString (String s) { //Colorizar un String
		// Null or empty input yields "", so callers never get null back; otherwise '&' codes
		// become real color codes, e.g. "&cHi" becomes a red "Hi".
		if (s != null && !s.isEmpty()) {
			s = ChatColor.translateAlternateColorCodes('&', s);
		} else {
			s = "";
		}
		return s;
	}
	public static List<String> colorizarStringList (List<String> l) { //Colorizar un List<String>
		// The given list is changed in place through ListIterator.set and that same list is
		// returned, so it must support set; null or empty input gets a new empty ArrayList
		// instead.
		if (l != null && !l.isEmpty()) {
			ListIterator<String> it = l.listIterator();
			while (it.hasNext()) {
				String s = B.colorizarString(it.next());
				it.set(s);
			}
		} else {
			l = new ArrayList<String>();
		}
		return l;
	}
	
	public static String decolorizarString (String s, boolean strip) { //Decolorizar un String
		// With strip true, color codes are removed entirely; with strip false, each '§' goes back
		// to '&', the inverse of colorizarString. s must not be null in either case.
		s = strip ? ChatColor.stripColor(s) : s.replaceAll("§", "&");
		return s;
	}
	public static List<String> decolorizarStringList (List<String> l, boolean strip) { //Decolorizar un List<String>
		// Builds a new list and leaves the input untouched; l must not be null.
		List<String> lDecolorizada = new ArrayList<String>();
		for (String s : l) {
			lDecolorizada.add(B.decolorizarString(s, strip));
		}
		return lDecolorizada;
	}

	
	/*
	 * --------------------------CAMBIO DE ASPECTO A NOMBRES Y UUIDS--------------------------
	 */	
	@SuppressWarnings("deprecation")
	public static String getNombreJugador (String nombreJugador) { //obtiene el nombre del jugador con ORIGINAL NAME
		// Online players are checked first and their name is returned as the server holds it;
		// otherwise the offline lookup's name is used.
		Player p = Bukkit.getPlayer(nombreJugador);
		if (p != null) {
			nombreJugador = p.getName();
		} else {
			OfflinePlayer op = Bukkit.getOfflinePlayer(nombreJugador);
			if (op != null) {
				nombreJugador = op.getName();
			} else {
				nombreJugador = null;
			}
		}
		return nombreJugador;
	}
	
	@SuppressWarnings("deprecation")
	public static UUID getUUIDJugador (String nombreJugador) { //obtiene el UUID del jugador con ORIGINAL NAME
		// Same lookup order as getNombreJugador, but returns the UUID of whichever player is
		// found.
		Player p = Bukkit.getPlayer(nombreJugador);
		if (p != null) { //si el jugador está online
			return p.getUniqueId(); //se devuelve el uuid del jugador online
		} else {
			OfflinePlayer op = Bukkit.getOfflinePlayer(nombreJugador);
			if (op != null) { //si el jugador está offline
				return op.getUniqueId(); //se devuelve el uuid del jugador offline
			} else {
				return null; //devuelve null si ni siquiera ha jugado aún (su uuid no ha sido guardado)
			}
		}
	}
	
	
	/*
	 * --------------------------RECARGA LIBRE DE PLUGIN--------------------------
	 */	
	public static boolean tienePerm (CommandSender cs, String perm) { //devuelve si tiene permiso
		// On failure the sender is already told, so callers only need to stop when this returns
		// false.
		if (cs.hasPermission(perm)) {
			return true;
		} else {
			cs.sendMessage(A.tag + ChatColor.RED + "You don't have the required permissions for this command!");
			return false;
		}
	}
	
	public static boolean tieneAlgúnPerm (CommandSender cs, List<String> perms) { //devuelve si tiene algún permiso
		// Returns on the first permission held; an empty list always fails and sends the message.
		for (String perm : perms) {
			if (cs.hasPermission(perm)) {
				return true;
			}
		}
		cs.sendMessage(A.tag + ChatColor.RED + "You don't have the required permissions for this command!");
		return false;
	}
		
	public static void recargarPlugin (CommandSender cs) { //recarga el plugin
		// The success message is sent unconditionally after A.cargarConfig returns.
		A.cargarConfig();
		cs.sendMessage(A.tag + ChatColor.GREEN + "Plugin has been successfully reloaded!");
	}
	
	
	/*
	 * --------------------------COMANDOS--------------------------
	 */	
	public static void mensajeAyuda (CommandSender cs) { //mensaje de ayuda al usuario
		cs.sendMessage(new StringBuilder(String.valueOf(A.tag)).append(ChatColor.DARK_PURPLE + "Invalid command syntax! Please check the config.yml for further help.").toString());
	}
	
	public static void listaComandos (CommandSender cs) { //lista comandos disponibles para usuario
		cs.sendMessage(new StringBuilder(String.valueOf(A.tag)).append(ChatColor.AQUA + "Command List:").toString());
		// Each line is built as A.PRE_TAG, the entry number, A.POS_TAG, the command and its
		// description.
		cs.sendMessage(new StringBuilder(String.valueOf(A.PRE_TAG)).append(" 1 ").append(A.POS_TAG).append("/sm join <arena> : ").append(ChatColor.DARK_GREEN + "Command to go to join the game in the chosen arena.").toString());
		cs.sendMessage(new StringBuilder(String.valueOf(A.PRE_TAG)).append(" 2 ").append(A.POS_TAG).append("/sm leave : ").append(ChatColor.DARK_GREEN + "Allows to leave the game.").toString());
 	}
	
	public static boolean soloJugadores (CommandSender cs) { //comando solo para jugadores
		// The sender is told and false is returned when it is not a player, so callers can just
		// return.
		if (B.esJugador(cs)) {
			return true;
		} else {
			cs.sendMessage(A.tag + "This command is only executable BY PLAYERS!");
			return false;
		}
	}
	
	public static boolean soloConsola (CommandSender cs) { //comando solo para consola
		// Inverse of soloJugadores: anything that esJugador rejects, such as the console, passes.
		if (!B.esJugador(cs)) {
			return true;
		} else {
			cs.sendMessage(A.tag + ChatColor.RED + "This command is only executable BY THE CONSOLE!");
			return false;
		}
	}
	
	public static boolean esJugador (Object o) { //comprueba si es jugador (Player o String válido)
		// A String counts only if an online player is found by that name; any other type,
		// including null, gives false.
		if (o instanceof Player || (o instanceof String && Bukkit.getPlayer(o.toString()) != null)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Chooses how superaProbabilidadDeConfig reads the config value: a plain percentage number, or
	 * an "a/b" fraction turned into a percentage.
	 */
	public static enum TipoProbabilidad {
		PORCENTAJE,
		DIVISIÓN
	}
	
	/**
	 * An unset path gives false. A value of 100 or more always succeeds without a roll. Example:
	 * DIVISIÓN with "1/4" gives 0.25 * 100 = 25, and that 25 is passed to
	 * U_Goty.superaProbabilidad.
	 */
	public static boolean superaProbabilidadDeConfig (String ruta, TipoProbabilidad tipoProbabilidad) {
		if (A.FC.isSet(ruta)) {
			double probabilidades = 0;
			if (tipoProbabilidad == TipoProbabilidad.PORCENTAJE) { 
				probabilidades = A.FC.getDouble(ruta);
			} else if (tipoProbabilidad == TipoProbabilidad.DIVISIÓN) {
				// The string must hold numbers on both sides of a slash, or parsing throws; "1/3"
				// yields 33.33…, which later becomes 33.
				String[] cálculo = A.FC.getString(ruta).split("\\/");
				double dividendo = Double.parseDouble(cálculo[0]);
				double divisor = Double.parseDouble(cálculo[1]);
				double probabilidadesDecimal = dividendo/divisor;
				probabilidades = probabilidadesDecimal * 100;
			}
			// The int cast truncates, so 99.9 is rolled as 99.
			if (probabilidades < 100 && !U_Goty.superaProbabilidad((int)probabilidades)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	
	/*
	 * --------------------------EVENTOS--------------------------
	 */
	public static Location recalcularLocalizaciónSegúnDirecciónLíquidos (BlockFace bf, Location l) {
		// Location.add changes l itself and returns it, so the caller's location moves one block
		// toward bf. Any other face, such as diagonals or SELF, returns null and leaves l
		// unchanged.
		switch (bf) {
			case NORTH:
				return l.add(0, 0, -1);
			case EAST:
				return l.add(1, 0, 0);
			case SOUTH:
				return l.add(0, 0, 1);
			case WEST:
				return l.add(-1, 0, 0);
			case UP:
				return l.add(0, 1, 0);
			case DOWN:
				return l.add(0, -1, 0);
			default:
				return null;
		}
	}
	
	public static boolean compararLocalizaciones (Location l1, Location l2) {
		// Compares world names and exact double coordinates, so two points in the same block at
		// different fractions are unequal. Yaw and pitch are ignored.
		if (l1.getWorld().getName().equals(l2.getWorld().getName())
			&& l1.getX() == l2.getX()
			&& l1.getY() == l2.getY()
			&& l1.getZ() == l2.getZ()) 
			return true;
		else
			return false;
	}
	
	public static boolean compararBloques (Block b1, Block b2) {
		// True only when both blocks share position, type and data value.
		if (compararLocalizaciones(b1.getLocation(), b2.getLocation())
			&& b1.getType() == b2.getType()
			&& b1.getData() == b2.getData())
			return true;
		else
			return false;
	}
	
	/*
	 * --------------------------ENTIDADES--------------------------
	 */
	public static Object getAgresor (Entity v) {
		// Returns the damaging entity of the last damage event, or the shooter when that entity is
		// a projectile. The shooter can be a non-entity source or null. Any other last cause, or
		// none, gives null, hence the Object return type.
		Object agresor = null;
		EntityDamageEvent ede = v.getLastDamageCause();
		if (ede instanceof EntityDamageByEntityEvent) {
			EntityDamageByEntityEvent edbee = (EntityDamageByEntityEvent) ede;
			agresor = edbee.getDamager();
			if (agresor instanceof Projectile) {
				Projectile pro = (Projectile) agresor;
				ProjectileSource origenProyectil = pro.getShooter();
				agresor = origenProyectil;
			}
		}
		return agresor;
	}
	
	public static void impulsarEntidad (Entity enImpulsado, Entity enImpulsor, double impulsoHorizontal, double impulsoVertical) {
		// Uses the pusher's facing scaled by impulsoHorizontal, then overwrites Y with
		// impulsoVertical. For example, facing level along +X with 2 and 0.5 gives a velocity of
		// (2, 0.5, 0).
		Vector v = enImpulsor.getLocation().getDirection().multiply(impulsoHorizontal);
		v = v.setY(impulsoVertical);
		enImpulsado.setVelocity(v);
	}
	
	public static void curarEntidad (LivingEntity le, double pv) {
		// Heals by pv but never above max health: 15 of 20 with pv 8 gives 20, and 10 with pv 4
		// gives 14.
		double maxVida = le.getMaxHealth();
		double vida = le.getHealth();
		double vidaFinal = vida + pv;
		if (vidaFinal > maxVida) {
			le.setHealth(maxVida); // maxVida equivale a vidaFinal - (vidaFinal - maxVida)
		} else {
			le.setHealth(vidaFinal);
		}
	}
	
	public static void alimentarJugador (Player p, int pf) {
		// Food is capped at 20, the full hunger bar: 17 plus 5 gives 20.
		int food = p.getFoodLevel();
		int foodFinal = food + pf;
		if (foodFinal > 20) {
			p.setFoodLevel(20); // 20 equivale a foodFinal - (foodFinal - 20)
		} else {
			p.setFoodLevel(foodFinal);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void dañarArmaduraJugador (Player p, ItemStack is, int desgaste) {
		// Durability counts damage taken, so adding desgaste wears the item. Once it passes the
		// material's maximum, the break sound plays and one armor slot is cleared, chosen by
		// material name; any type without HELMET, CHESTPLATE or LEGGINGS clears the boots.
		is.setDurability((short)(is.getDurability() + desgaste));
		if (is.getDurability() > is.getType().getMaxDurability()) {
			p.playSound(p.getLocation(), Sound.ITEM_BREAK, 1, 0);
			if (is.getType().toString().contains("HELMET")) {
				p.getInventory().setHelmet(null);
			} else if (is.getType().toString().contains("CHESTPLATE")) {
				p.getInventory().setChestplate(null);
			} else if (is.getType().toString().contains("LEGGINGS")) {
				p.getInventory().setLeggings(null);
			} else { //"BOOTS"
				p.getInventory().setBoots(null);
			}
		}
	}
	
	/**
	 * Sums armor points for each worn piece by material; other materials or empty slots add 0.
	 * Full diamond gives 3+3+6+8 = 20, and full leather gives 1+1+2+3 = 7.
	 */
	public static int calcularNivelArmadura (Player p) {
		PlayerInventory inv = p.getInventory();
		ItemStack casco = inv.getHelmet();
		ItemStack coraza = inv.getChestplate();
		ItemStack pantalones = inv.getLeggings();
		ItemStack botas = inv.getBoots();
		int nivelArmadura = 0;
		if (casco != null) {
			if (casco.getType() == Material.LEATHER_HELMET) {
				nivelArmadura ++;
			} else if (casco.getType() == Material.GOLD_HELMET) {
				nivelArmadura += 2;
			} else if (casco.getType() == Material.CHAINMAIL_HELMET) {
				nivelArmadura += 2;
			} else if (casco.getType() == Material.IRON_HELMET) {
				nivelArmadura += 2;
			} else if (casco.getType() == Material.DIAMOND_HELMET) {
				nivelArmadura += 3;
			}
		}
		if (botas != null) {
			if (botas.getType() == Material.LEATHER_BOOTS) {
				nivelArmadura ++;
			} else if (botas.getType() == Material.GOLD_BOOTS) {
				nivelArmadura ++;
			} else if (botas.getType() == Material.CHAINMAIL_BOOTS) {
				nivelArmadura ++;
			} else if (botas.getType() == Material.IRON_BOOTS) {
				nivelArmadura += 2;
			} else if (botas.getType() == Material.DIAMOND_BOOTS) {
				nivelArmadura += 3;
			}
		}
		if (pantalones != null) {
			if (pantalones.getType() == Material.LEATHER_LEGGINGS) {
				nivelArmadura += 2;
			} else if (pantalones.getType() == Material.GOLD_LEGGINGS) {
				nivelArmadura += 3;
			} else if (pantalones.getType() == Material.CHAINMAIL_LEGGINGS) {
				nivelArmadura += 4;
			} else if (pantalones.getType() == Material.IRON_LEGGINGS) {
				nivelArmadura += 5;
			} else if (pantalones.getType() == Material.DIAMOND_LEGGINGS) {
				nivelArmadura += 6;
			}
		}
		if (coraza != null) {
			if (coraza.getType() == Material.LEATHER_CHESTPLATE) {
				nivelArmadura += 3;
			} else if (coraza.getType() == Material.GOLD_CHESTPLATE) {
				nivelArmadura += 5;
			} else if (coraza.getType() == Material.CHAINMAIL_CHESTPLATE) {
				nivelArmadura += 5;
			} else if (coraza.getType() == Material.IRON_CHESTPLATE) {
				nivelArmadura += 6;
			} else if (coraza.getType() == Material.DIAMOND_CHESTPLATE) {
				nivelArmadura += 8;
			}
		}
		return nivelArmadura;
	}
	
	public static double calcularReducciónPorArmadura (Player p) {
		//lineal
		double valor = calcularNivelArmadura(p);
		// Linear scale of 4 per armor point, so full diamond (20) gives 80 and full leather (7)
		// gives 28.
		double puntuación = 4*valor;
		return puntuación;
	}
	
	public static Material getMaterialFundido (Material m) {
		// Maps a few raw materials to their smelted result; anything else gives null.
		switch (m) {
			case COBBLESTONE:
				return Material.STONE;
			case SAND:
				return Material.GLASS;
			case GOLD_ORE:
				return Material.GOLD_INGOT;
			case IRON_ORE:
				return Material.IRON_INGOT;
			case CLAY:
				return Material.CLAY_BRICK;
			case NETHERRACK:
				return Material.NETHER_BRICK;
			case STAINED_CLAY:
				return Material.HARD_CLAY;
			default:
				return null;
		}
	}
	
	public static void romperÁrbol (Block b, boolean troncos, boolean hojas) {
		// Breaks a matching block, then recurses into the neighbour on every BlockFace, including
		// diagonals and SELF. A broken block no longer matches, which stops the recursion there.
		// Only LEAVES are checked, not LEAVES_2, and the recursion depth grows with the size of
		// the connected group.
		if ((troncos && (b.getType() == Material.LOG || b.getType() == Material.LOG_2)) || (hojas && b.getType() == Material.LEAVES)) {
			b.breakNaturally();
			for (BlockFace face : BlockFace.values()) {
				romperÁrbol(b.getRelative(face), troncos, hojas);
			}
		}
	}
	
	public static LivingEntity obtenerObjetivoVivoPunteroJugador (Player p, int distancia) {
        // getLocation is the player's feet position, so the sight line starts at the feet and uses
        // the view direction from there.
        Location l = p.getLocation();
        for (Entity en : p.getNearbyEntities(distancia, distancia, distancia)) {
            Vector n = en.getLocation().toVector().subtract(l.toVector());
            // d × n squared equals the squared distance of the entity from the line of sight, so
            // distancia is compared against a squared length: 4 means within 2 blocks. The dot
            // test keeps entities that are in front of or beside the player. Only entities within
            // a box of distancia blocks are searched, and the first match is returned, not the nearest.
            if (l.getDirection().normalize().crossProduct(n).lengthSquared() < distancia
                && n.normalize().dot(l.getDirection().normalize()) >= 0
                && en instanceof LivingEntity) {
                return (LivingEntity) en;
            }
        }
        return null;
    }
	
	public static LivingEntity obtenerEntidadVivaMásCercana (LivingEntity le, int radio) {
		// Finds the living entity with the smallest straight-line distance inside a cube of
		// half-size radio; le is not among its own nearby entities. On a tie the first one found
		// is kept, and null is returned when there are none.
		Location l = le.getLocation();
		double distanciaMenor = Double.MAX_VALUE;
		LivingEntity leMásCercana = null;
		for (Entity en : le.getNearbyEntities(radio, radio, radio)) {
			if (en instanceof LivingEntity) {
				double distancia = l.distance(en.getLocation());
				if (distancia < distanciaMenor) {
					distanciaMenor = distancia;
					leMásCercana = (LivingEntity) en;
				}
			}
		}
		return leMásCercana;
	}
	
	
	/*
	 * --------------------------DATOS DE CONFIGURACIÓN--------------------------
	 */	
	public static String serializarLocalización (Location l, boolean compleja) {
		if (l != null) {
			// Format is world:x:y:z, with :yaw:pitch added when compleja. Each number is cast to
			// int, which truncates toward zero: 10.7 becomes 10 and -3.5 becomes -3. A null
			// location gives null.
			return new StringBuilder(l.getWorld().getName()).append(":").append((int)l.getX()).append(":").append((int)l.getY()).append(":").append((int)l.getZ()).append(compleja ? new StringBuilder(":").append((int) l.getYaw()).append(":").append((int) l.getPitch()).toString() : "").toString();
		} else {
			return null;
		}
	}
	
	public static Location deserializarLocalización (String lSerializada) {
		if (lSerializada != null && !lSerializada.isEmpty()) {
			// Needs at least four parts. Yaw and pitch are read only when there are exactly six
			// parts and default to 0 otherwise. A world that is not loaded leaves the Location
			// with a null world.
			String[] array =  lSerializada.split(":");
			World w = Bukkit.getWorld(array[0]);
			double x = Double.parseDouble(array[1]);
			double y = Double.parseDouble(array[2]);
			double z = Double.parseDouble(array[3]);
			float yaw = 0, pitch = 0;
			if (array.length == 6) {
				yaw = Float.parseFloat(array[4]);
				pitch = Float.parseFloat(array[5]);
			}
			return new Location(w, x, y, z, yaw, pitch);
		} else {
			return null;
		}
	}

	public static void aplicarDesviaciónPorPrecisión (Player p, Projectile pro, float precisión) {
		Vector v = p.getLocation().getDirection();
		// Each axis gets Math.random() * p - p added, a value in [-p, 0) for positive p, so the
		// offset never points in the positive direction. A larger precisión spreads shots wider.
		v.add(new Vector((Math.random() * precisión) - precisión, (Math.random() * precisión) - precisión, (Math.random() * precisión) - precisión));
		pro.setVelocity(v);
	}
	
	public static void actualizarInventarioJugador (final Player p) {
		// Scheduled one tick later so the client resync happens after the current handler has
		// finished.
		new BukkitRunnable() {//bukkitrunnable método guarro de hacer el player.updateInventory para el cliente
			public void run() {
				p.updateInventory();
			}
		}.runTaskLater(A.plugin, 1L);
	}
	
	public static boolean esDeNoche (Long hora) {
		// hora is unboxed, so it must not be null; any value from 13000 upward counts as night.
		if (hora >= 13000)
			return true;
		else
			return false;
	}
	
	/*
	 * --------------------------INVENTARIOS--------------------------
	 */
	public static Inventory crearInventario (InventoryHolder ih, int filas, String nombre) {
		// Rows times 9 slots, e.g. 3 rows gives 27; '&' in the title is turned into '§'.
		return Bukkit.createInventory(ih, filas*9, nombre.replaceAll("&", "§"));
	}
	
	public static boolean esItemStackVálido (ItemStack is) {
		// Both null and AIR count as no item.
		if (is == null || is.getType() == Material.AIR) {
			return false;
		} else {
			return true;
		}
	}

	public static String procesarNombreMaterial (Material mat) {
		// Lowercases, swaps underscores for spaces and capitalizes each word: DIAMOND_SWORD
		// becomes "Diamond Sword".
		return WordUtils.capitalize(mat.name().toLowerCase().replace("_", " "));
	}
	
	/*
	 * --------------------------SIGNS--------------------------
	 */
	public static Sign getCartelDeBloque (Block b) {
		// Null when the block's state is not a sign.
		return b.getState() instanceof Sign ? (Sign) b.getState() : null;
	}
	

	/*
	 * --------------------------ITEMSTACK--------------------------
	 */
	public static void setPorcentajeDurabilidad (ItemStack is, int porcentaje) {
		// Repairs by a percentage of max durability, rounded up and clamped at 0 (undamaged).
		// Example: max 250 and 10% gives ceil(25.0) = 25; a current durability of 20 then becomes
		// -5, which is set to 0.
		short durMax = is.getType().getMaxDurability();
		short durabilidadActual = is.getDurability();
		short durabilidadPorcentaje = (short) Math.ceil(durMax * porcentaje/100.0);
		short durabilidadResultante = (short) (durabilidadActual - durabilidadPorcentaje);
		
		if (durabilidadResultante < 0) {
			is.setDurability((short)0);
		} else {
			is.setDurability(durabilidadResultante);
		}
		
	}

	/*
	 * --------------------------LOCALIZACIÓN--------------------------
	 */	
	public static Location getLocalizaciónCentrada (Location l, boolean aRasDeSuelo) {
		// Snaps to the block the location is in, then moves to its center. aRasDeSuelo keeps Y at
		// the block's floor, otherwise half a block up. Yaw and pitch are dropped.
		return l.getBlock().getLocation().add(0.5, aRasDeSuelo ? 0 : 0.5, 0.5);
	}
	
	/*
	 * --------------------------PERMISOS--------------------------
	 */
	public static int getMaxPermisoNumeraroJugador (Player p, String permiso, int min, int max) {
		// Checks permiso.max down to permiso.min and returns the first one held, which is the
		// highest. Example: "x.limit" with 1..5 and only x.limit.3 gives 3. Holding none returns
		// min, the same as holding only permiso.min.
		for (int i = max; i >= min; i--) {
			if (p.hasPermission(permiso + "." + i))
				return i;
		}
		return min;
	}
	
	/*
	 * --------------------------COLORES--------------------------
	 */
	@SuppressWarnings("deprecation")
	public static Color colorDeString (String color) {
		// Case-insensitive name lookup; an unknown name gives null, and color must not be null.
		switch (color.toLowerCase()) {
			case "white":
				return Color.WHITE;
			case "silver":
				return Color.SILVER;
			case "gray":
				return Color.GRAY;
			case "black":
				return Color.BLACK;
			case "red":
				return Color.RED;
			case "maroon":
				return Color.MAROON;
			case "yellow":
				return Color.YELLOW;
			case "olive":
				return Color.OLIVE;
			case "lime":
				return Color.LIME;
			case "green":
				return Color.GREEN;
			case "teal":
				return Color.TEAL;
			case "blue":
				return Color.BLUE;
			case "navy":
				return Color.NAVY;
			case "fuchsia":
				return Color.FUCHSIA;
			case "purple":
				return Color.PURPLE;
			case "orange":
				return Color.ORANGE;
			default:
				return null;
		}
	}
	

	/*
	 * --------------------------PLAYER--------------------------
	 */
	public static void cambiarVisibilidad (Player p, boolean invisible) {
		if (invisible) {
			// Loops over every online player, including p itself.
			for (Player pI : Bukkit.getOnlinePlayers()) {
				pI.hidePlayer(p);
			}
		} else {
			for (Player pI : Bukkit.getOnlinePlayers()) {
				pI.showPlayer(p);
			}
		}
	}
	
	public static Location getLocAleatoriaSeguraCercana (Location l, int radio) {
		// Builds every block position in a cube of half-size radio around l, with X ascending, Y
		// from the top down and Z ascending. The first safe one in that order is returned, so
		// results lean toward low X and high Y. A radio of 2 gives 5x5x5 = 125 candidates.
		Location l1 = l.clone().subtract(radio, radio, radio);
		Location l2 = l.clone().add(radio, radio, radio);
		World w = l1.getWorld();
		int minX = Math.min(l1.getBlockX(), l2.getBlockX());
		int minY = Math.min(l1.getBlockY(), l2.getBlockY());
		int minZ = Math.min(l1.getBlockZ(), l2.getBlockZ());
		int maxX = Math.max(l1.getBlockX(), l2.getBlockX());
		int maxY = Math.max(l1.getBlockY(), l2.getBlockY());
		int maxZ = Math.max(l1.getBlockZ(), l2.getBlockZ());
		List<Location> listaLocalizaciones = new ArrayList<Location>();
		for(int x = minX; x <= maxX; x++)  {
			for(int y = maxY; y >= minY; y--) {
				for(int z = minZ; z <= maxZ; z++)  {
					listaLocalizaciones.add(new Location(w, x, y, z));
				}
			}
		}
		listaLocalizaciones.remove(l);
		for (Location lI : listaLocalizaciones) {
			if (esLocSegura(lI)) {
				return lI;
			}
		}
		return null;
	}
	
	public static boolean esLocSegura (Location l) {
		// Works on a clone because add changes the location. The checks are: this block empty, the
		// block above empty, and the block below (reached by -2 from the raised clone) not empty
		// and not liquid.
		Location lClone = l.clone();
		if (lClone.getBlock().isEmpty()
			&& lClone.add(0, 1, 0).getBlock().isEmpty()
			&& !lClone.add(0, -2, 0).getBlock().isEmpty()
			&& !lClone.getBlock().isLiquid()) {
				return true;
		}
		return false;
	}
	
	public static boolean agregarEfectoPoción (Entity en, PotionEffectType pet, int ticksDuracion, int nivelEfecto, boolean reemplazarEfectoExistente) {
		// A non-living entity gives false with no effect. Otherwise it returns addPotionEffect's
		// result; nivelEfecto is passed as the amplifier, where 0 is level I.
		if (en instanceof LivingEntity) {
			return ((LivingEntity) en).addPotionEffect(new PotionEffect(pet, ticksDuracion, nivelEfecto), reemplazarEfectoExistente);
		}
		return false;
	}
	
	public static Entity getEntidadObjetivo (Entity enOrigen) {
		// Searches every entity in the origin's world, with no distance limit.
		return B.obtenerEntidadObjetivo(enOrigen, enOrigen.getWorld().getEntities());
	}
	
	private static <T extends Entity> T obtenerEntidadObjetivo (Entity enOrigen, Iterable<T> entidades) {
		if (enOrigen != null) {
			T objetivo = null;
			// threshold is the squared distance from the sight line, so 1 means within one block
			// of it.
			double threshold = 1;
			for (T enI : entidades) {
				Vector n = enI.getLocation().toVector().subtract(enOrigen.getLocation().toVector());
				// For the origin itself, n is zero, so normalize gives NaN and the dot test fails,
				// which leaves the origin out. Among entities that pass, the nearest by squared
				// distance is kept.
				if (enOrigen.getLocation().getDirection().normalize().crossProduct(n).lengthSquared() < threshold
					&& n.normalize().dot(enOrigen.getLocation().getDirection().normalize()) >= 0) {
					if (objetivo == null
						|| objetivo.getLocation().distanceSquared(enOrigen.getLocation()) > enI.getLocation().distanceSquared(enOrigen.getLocation()))
						objetivo = enI;
				}
			}
			return objetivo;
		} else {
			return null;
		}
	}
	
	/*
	 * --------------------------BLOQUES--------------------------
	 */
	public static boolean esOre (Material m) {
		// True only for the nine listed ore materials, glowing redstone included.
		switch (m) {
			case GOLD_ORE:
				return true;
			case IRON_ORE:
				return true;
			case COAL_ORE:
				return true;
			case LAPIS_ORE:
				return true;
			case DIAMOND_ORE:
				return true;
			case REDSTONE_ORE:
				return true;
			case GLOWING_REDSTONE_ORE:
				return true;
			case EMERALD_ORE:
				return true;
			case QUARTZ_ORE:
				return true;
			default:
				return false;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static Object getEstadoCultivo (Block b) {
		Material m = b.getType();
		// Wheat, carrots and potatoes have their raw data byte copied into a new Crops to read a
		// CropState. Nether wart gives a NetherWartsState. Anything else gives null, hence the
		// Object return type.
		if (m == Material.CROPS || m == Material.CARROT || m == Material.POTATO) {
			MaterialData md = b.getState().getData();
			Crops crop = new Crops();
			crop.setData(md.getData());
			return crop.getState();
		} else if (m == Material.NETHER_WARTS) {
			NetherWarts nw = (NetherWarts) b.getState().getData();
			return nw.getState();
		} else {
			return null;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void cambiarEstadoCultivo (Block b, Object estadoCultivo) {
		Material m = b.getType();
		if (estadoCultivo instanceof CropState && (m == Material.CROPS || m == Material.CARROT || m == Material.POTATO)) {
			// Writes the raw data from the CropState with physics on. A state whose enum does not
			// match the block's material changes nothing.
			b.setTypeIdAndData(m.getId(), ((CropState) estadoCultivo).getData(), true);
		} else if (estadoCultivo instanceof NetherWartsState && m == Material.NETHER_WARTS) {
			NetherWartsState nws = (NetherWartsState) estadoCultivo;
			// SEEDED is written as 0 and RIPE as 3.
			byte data = 0;
			// STAGE_ONE maps to 1 and STAGE_TWO to 2.
			if (nws == NetherWartsState.STAGE_ONE) {
				data = 1;
			} else if (nws == NetherWartsState.STAGE_TWO) {
				data = 2;
			} else if (nws == NetherWartsState.RIPE) {
				data = 3;
			}
			// The type stays the same, and only the data value is rewritten with physics applied.
			b.setTypeIdAndData(m.getId(), data, true);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack getSaplingDeBloqueDeHojas (Material m, byte data) {
		// Leaf data values with the same remainder modulo 4 give the same sapling data: 0, 4 and 8
		// give 0, and so on up to 3. Values of 12 or more, and any other material, give null.
		// LEAVES_2 maps only remainders 0 and 1, to sapling data 4 and 5.
		ItemStack is = null;
		if (m == Material.LEAVES) {
			if (data == 0 || data == 4 || data == 8) {
				is = new ItemStack(Material.SAPLING, 1, (short) 0);
			} else if (data == 1 || data == 5 || data == 9) {
				is = new ItemStack(Material.SAPLING, 1, (short) 1);
			} else if (data == 2 || data == 6 || data == 10) {
				is = new ItemStack(Material.SAPLING, 1, (short) 2);
			} else if (data == 3 || data == 7 || data == 11) {
				is = new ItemStack(Material.SAPLING, 1, (short) 3);
			}
		} else if (m == Material.LEAVES_2) {
			if (data == 0 || data == 4 || data == 8) {
				is = new ItemStack(Material.SAPLING, 1, (short) 4);
			} else if (data == 1 || data == 5 || data == 9) {
				is = new ItemStack(Material.SAPLING, 1, (short) 5);
			}
		}
		return is;
	}
}
