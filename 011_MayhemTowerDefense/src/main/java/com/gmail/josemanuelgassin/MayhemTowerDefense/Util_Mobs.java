/*
 * Turns damage on a living entity into a visible custom name showing current health, maximum
 * health and a coloured bar. obtenerFormatoDeVidaMobs chooses the bar's colour and symbol count
 * from the health percentage and the config. The health shown is what is left after the incoming
 * damage. The name stays unchanged when the entity is gone, when it would drop below 1 health, or
 * when HealthBar_Format is empty. The file also maps a mob name to an EntityType and fills
 * equipment slots on an entity.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

class Util_Mobs {
	
	_MayhemTowerDefense main;
	
	Util_Mobs(_MayhemTowerDefense plugin) {
		main = plugin;
	}
	
	// --> Categoría Mobs <--	
		
		void establecerBarraVidaEnNombre(LivingEntity le, double daño) {
			if (le.isDead() || !le.isValid()) return;
			
			//El daño se le resta al health
			double vidaActual = le.getHealth();
			// Example: an entity at 20 of 20 health hit for 6 is left with 14, which is 70.0
			// percent.
			double vidaFinal = vidaActual-(daño);
			if (vidaFinal < 1) return; //Comprobación extra para evitar que le salga un nombre y luego muera, ya que este evento se ejecuta antes que el getHealth.
			double vidaMáxima = le.getMaxHealth();
			double porcentajeDeVida = main.u_Goty.redondearDecimales(vidaFinal/vidaMáxima*100, 2);
			
			String formatoNombre = main.FC.getString("HealthBar_Format");
			if (formatoNombre == null || formatoNombre.equals("")) return; //Si se desactiva el formato, no te cambia el nombre del mob. 
			formatoNombre = formatoNombre.replaceAll("&", "§");
			
			// At 70 percent the colour is §2 and the bar has seven symbols, so %current becomes
			// §214, %max becomes §a20 and %bar becomes §2 followed by seven symbols.
			String[] composición = obtenerFormatoDeVidaMobs(porcentajeDeVida);
			String colorVidaActual = composición[0];
			String símbolos = composición[1];
			String nombreCustomFormateado = formatoNombre
					.replaceAll("%current", colorVidaActual+(int)vidaFinal)
					.replaceAll("%max", "§a" +(int)vidaMáxima)
					.replaceAll("%bar", colorVidaActual+símbolos);
			
			le.setCustomName(nombreCustomFormateado);
			le.setCustomNameVisible(true);
		}
		
		String[] obtenerFormatoDeVidaMobs(double porcentajeDeVida) {
			String colorVidaActual = null;
			
			// Thresholds: exactly 100 is §a, below 26 is §4, 26 to under 51 is §e, 51 to under 76
			// is §2, and 76 to under 100 is §a. Each later check only fills in a colour that is
			// still null.
			if (porcentajeDeVida == 100) colorVidaActual = "§a";
			if (porcentajeDeVida < 26) colorVidaActual = "§4";
			
			if (porcentajeDeVida < 51) if (colorVidaActual == null) colorVidaActual = "§e";
			if (porcentajeDeVida < 76) if (colorVidaActual == null) colorVidaActual = "§2";
			if (porcentajeDeVida < 100) if (colorVidaActual == null) colorVidaActual = "§a";
			
			String símbolo = "❤";
			// Symbol_Type values 1 to 6 each pick a symbol; any other value keeps the heart.
			int tipoSímbolo = main.FC.getInt("Symbol_Type");
			switch (tipoSímbolo) {
				case 1: símbolo = "|"; break;
				case 2: símbolo = "I"; break;
				case 3: símbolo = "♦"; break;
				case 4: símbolo = "❤"; break; //Por defecto
				case 5: símbolo = "▌"; break;
				case 6: símbolo = "█"; break;
			}
			
			StringBuilder cantidadDeSímbolos = new StringBuilder();
			// Tenths of the percentage, cut to an int: 70.0 gives 7, and 57.3 gives 5.73 and then
			// 5.
			int redondear = (int) main.u_Goty.redondearDecimales(porcentajeDeVida/10, 0);
			
			for (int i=0; i<redondear; i++) {
				cantidadDeSímbolos.append(símbolo);
			}
			
			// Keeps at least one symbol, so 7 percent, which rounds down to 0 symbols, still shows
			// one.
			if (cantidadDeSímbolos.length() == 0) cantidadDeSímbolos.append(símbolo);
			
			// Colour and bar are joined with ':' and split back into two elements, which holds as
			// long as neither the colour code nor the symbols contain a colon.
			String[] composición = (colorVidaActual+":"+cantidadDeSímbolos).split(":"); //[0]: Color actual; [1]: formato barra.
			return composición;
		}
		
		EntityType obtenerTipoMobDeString(String stringMob) {
			// Upper-casing lets "zombie" match ZOMBIE. Unknown names return null, so callers must
			// check the result, and stringMob must not be null because this line runs outside the
			// try.
			stringMob = stringMob.toUpperCase();
			try {
				return EntityType.valueOf(stringMob);
			}catch (Exception ex) {
				return null;
			}
		}
		
		void ponerObjetoManoMob(LivingEntity le, ItemStack mano) {
			// Each of these setters replaces one slot of the entity's equipment with the given
			// item.
			EntityEquipment ee = le.getEquipment();
			ee.setItemInHand(mano);
		}
		
		void ponerCascoMob(LivingEntity le, ItemStack casco) {
			EntityEquipment ee = le.getEquipment();
			ee.setHelmet(casco);
		}
		
		void ponerCorazaMob(LivingEntity le, ItemStack coraza) {
			EntityEquipment ee = le.getEquipment();
			ee.setChestplate(coraza);
		}
		
		void ponerPantalonesMob(LivingEntity le, ItemStack pantalones) {
			EntityEquipment ee = le.getEquipment();
			ee.setLeggings(pantalones);
		}
		
		void ponerBotasMob(LivingEntity le, ItemStack botas) {
			EntityEquipment ee = le.getEquipment();
			ee.setBoots(botas);
		}
}
