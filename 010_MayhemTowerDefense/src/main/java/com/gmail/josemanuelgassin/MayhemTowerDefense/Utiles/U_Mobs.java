/*
 * Spawns living mobs with a chosen maximum health and optional coloured name, equips them, and
 * shows their health on the name tag. The health-bar method schedules one task 10 ticks later.
 * That task reads the mob's health and fills the "%current", "%max" and "%bar" placeholders of the
 * configured "HealthBar_Format". The colour and symbol string come from
 * generarFormatoBarraVidaMob, which uses the percent thresholds and the symbol picked by the
 * config key "Symbol_Type".
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;

import java.math.RoundingMode;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class U_Mobs {
	
	public enum TipoSuedmboloBarraVida {
		
		BARRA_VERTICAL("|"),
		CORAZÓN("❤"),
		BARRA_VERTICAL_ANCHA("█"),
		MEDIA_BARRA_VERTICAL_ANCHA("▌"),
		ROMBO("♦"),
		UNO_ROMANO("I");
		
		private String sSímbolo;
		
		TipoSuedmboloBarraVida(String sSímbolo) {
			this.sSímbolo = sSímbolo;
		}
		
		public String getSSímbolo() {
			return sSímbolo;
		}
		
		/**
		 * Indexes 1 to 6 follow the declaration order. Any other value returns null, and then no
		 * bar is drawn.
		 */
		public static String getTipoSímboloPorÍndice(int i) {
			switch(i) {
			case 1:
				return BARRA_VERTICAL.getSSímbolo(); 
			case 2:
				return CORAZÓN.getSSímbolo();
			case 3:
				return BARRA_VERTICAL_ANCHA.getSSímbolo(); 
			case 4:
				return MEDIA_BARRA_VERTICAL_ANCHA.getSSímbolo();  
			case 5:
				return ROMBO.getSSímbolo(); 
			case 6:
				return UNO_ROMANO.getSSímbolo(); 
			default:
				return null;
			}
		}
	}
	
	public static LivingEntity invocarCustomMob(Location l, EntityType et, double vidaMáxima, String nombreMob, boolean nombreVisible) {
		Entity en = l.getWorld().spawnEntity(l, et);
		// The cast assumes et spawns a living entity. Health is set after the maximum so the mob
		// starts full.
		LivingEntity le = (LivingEntity) en;
		le.setMaxHealth(vidaMáxima);
		le.setHealth(le.getMaxHealth());
		
		if (nombreMob != null && !nombreMob.isEmpty()) {
			le.setCustomName(A.colorizarString(nombreMob));
			le.setCustomNameVisible(nombreVisible);
		}
		return le;
	}
	
	public static void generarYEstablecerBarraDeVidaEnNameTagDeMob(final LivingEntity le) {
		// runTaskLater runs once, not repeatedly, so the tag shows health as it was 10 ticks after
		// the call.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (!le.isDead() && le.isValid()) {
					double vidaActual = le.getHealth();
					if (vidaActual > 0) {
						double vidaMáxima = le.getMaxHealth();
						// 7 of 20 health gives 35.0. The percent is rounded up to two decimals.
						double porcentajeVida = A.redondearDecimales((vidaActual/vidaMáxima)*100, 2, RoundingMode.CEILING);
						String formatoNombre = A.colorizarString(A.FC.getString("HealthBar_Format"));
						
						if (formatoNombre != null && !formatoNombre.isEmpty()) {
							String[] composición = generarFormatoBarraVidaMob(porcentajeVida);
							if (composición == null) return;
							String colorVidaActual = composición[0], símbolos = composición[1];
							
							// 7 of 20 becomes "§e7", "§a20" and "§e" followed by 4 symbols. The
							// maximum is always coloured "§a".
							String nombreCustomFormateado = formatoNombre.replaceAll("%current", colorVidaActual+(int) vidaActual)
							.replaceAll("%max", "§a"+(int) vidaMáxima)
							.replaceAll("%bar", colorVidaActual+símbolos);
							
							le.setCustomName(nombreCustomFormateado);
							le.setCustomNameVisible(true);
						}
					}
				}
			}
		}.runTaskLater(A.plugin, 10);
	}
	
	public static void ponerObjetoManoMob(LivingEntity le, ItemStack mano) {
		le.getEquipment().setItemInHand(mano);
	}
	
	public static void ponerCascoMob(LivingEntity le, ItemStack casco) {
		le.getEquipment().setHelmet(casco);
	}
	
	public static void ponerCorazaMob(LivingEntity le, ItemStack coraza) {
		le.getEquipment().setChestplate(coraza);
	}
	
	public static void ponerPantalonesMob(LivingEntity le, ItemStack pantalones) {
		le.getEquipment().setLeggings(pantalones);
	}
	
	public static void ponerBotasMob(LivingEntity le, ItemStack botas) {
		le.getEquipment().setBoots(botas);
	}
	
	/*
	 * =================
	 * MISC
	 * =================
	 */
	
	/**
	 * @return color y barra simbólica de la vida
	 */
	public static String[] generarFormatoBarraVidaMob(double porcentajeVida) {
		String colorVidaActual = getColorVidaSegúnporcentajeVida(porcentajeVida);
		String símbolo = TipoSuedmboloBarraVida.getTipoSímboloPorÍndice(A.FC.getInt("Symbol_Type"));
		if (símbolo != null) {
			StringBuilder cantidadDeSímbolos = new StringBuilder();
			// The symbol count is percent/10 rounded up: 35 gives 4 symbols, and the check below
			// keeps at least one.
			int redondear = (int) A.redondearDecimales((porcentajeVida/10), 0, RoundingMode.CEILING);
			for (int i = 0; i < redondear; i++)
				cantidadDeSímbolos.append(símbolo);
			
			if (cantidadDeSímbolos.length() == 0) cantidadDeSímbolos.append(símbolo);
			// Colour and symbols are joined with ":" and split back into a two-element array,
			// which relies on neither part containing ":".
			return (colorVidaActual+":"+cantidadDeSímbolos.toString()).split(":");
		}
		return null;
	}
	
	public static String getColorVidaSegúnporcentajeVida(double porcentajeVida) {
		String colorFormateado = "§a";
		
		// Below 26 gives "§4", below 51 "§e", below 76 "§2", and anything else stays "§a". So 75.9
		// gives "§2" and 76 gives "§a".
		if (porcentajeVida < 26)
			colorFormateado = "§4";
		else
			if (porcentajeVida < 51)
				colorFormateado = "§e";
			else
				if (porcentajeVida < 76)
						colorFormateado = "§2";
		return colorFormateado;
	}
	
	public static EntityType getTipoMobDeString(String sMob) {
		try {
			// Unknown names, and a null sMob via the NullPointerException that is caught, both
			// return null.
			return EntityType.valueOf(sMob.toUpperCase());
		} catch (Exception ex) {
			return null;
		}
	}
}
