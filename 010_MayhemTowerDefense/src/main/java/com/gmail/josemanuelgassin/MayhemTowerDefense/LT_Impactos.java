/*
 * Handles damage and projectile hits for entities whose UUIDs are keys in A.jugadores, A.invasores
 * and A.proyectiles. Damage to living entries of A.jugadores is cancelled, while living entries of
 * A.invasores keep only projectile and CUSTOM damage. Both handlers parse the "tower:level" string
 * A.proyectiles holds for a projectile and read the matching Custom_Towers.<tower>.Level_<n> keys
 * for damage, abilities, impact sound and effect.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos.M_Generales;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.util.Vector;

public class LT_Impactos implements Listener {
	
	/**
	 * With ignoreCancelled false, this still runs after another handler cancelled the event, so
	 * the rules below decide the outcome.
	 */
	@EventHandler(ignoreCancelled = false)
	void entidadRecibeDaño(EntityDamageEvent e) {
		
		UUID uuid = e.getEntity().getUniqueId();
		
		if(!(e.getEntity() instanceof LivingEntity)) return;
		
		// Entities in A.jugadores take no damage from any cause.
		if(A.jugadores.containsKey(uuid)) {
			e.setCancelled(true);
		} else if(A.invasores.containsKey(uuid)) {
			
			DamageCause dc = e.getCause();
			LivingEntity le = (LivingEntity) e.getEntity();
			
			// Only a projectile whose UUID is in A.proyectiles gets its damage replaced; other
			// projectile damage passes through unchanged.
			if(dc == DamageCause.PROJECTILE) {
				
				if(e instanceof EntityDamageByEntityEvent) {
					EntityDamageByEntityEvent edbee = (EntityDamageByEntityEvent) e;

					Entity danador = edbee.getDamager();
					
					if(danador instanceof Projectile) {
						
						Projectile pro = (Projectile) danador;
						UUID uuidPRO = pro.getUniqueId();
						
						if(A.proyectiles.containsKey(uuidPRO)) {
							
							String datosTorretaFormateados = A.proyectiles.get(uuidPRO);
							// The value is "tower:level": for "Archer:2", nTorre is Archer,
							// nivelTorre is 2, and keys come from Custom_Towers.Archer.Level_2.
							String[] datosTorreta = datosTorretaFormateados.split(":");
							String nTorre = datosTorreta[0];
							int nivelTorre = Integer.parseInt(datosTorreta[1]);
							
							
							// Read with getInt, so the base damage is a whole number before
							// ability bonuses are added.
							double dañoFinal = A.FC.getInt("Custom_Towers." + nTorre + ".Level_" + nivelTorre + ".Damage");
							
							if(A.FC.isSet("Custom_Towers." + nTorre + ".Level_" + nivelTorre + ".Abilities")) { // Si la torreta tiene habilidades
								for(String datosHabilidadFormateados : A.FC.getStringList("Custom_Towers." + nTorre + ".Level_" + nivelTorre + ".Abilities"))  { // Para cada habilidad de la torreta
									dañoFinal += M_Generales.ejecutarHabilidad(datosHabilidadFormateados, le, null, null); // Se añaden los bonus de daño al daño final (si los hubiere)
								}
							}

							// A total of zero or less keeps the event's original damage; for
							// example base 0 with no bonuses changes nothing and skips
							// stabilising.
							if(dañoFinal > 0) {
								e.setDamage(dañoFinal);
								this.estabilizarEntidadViva(le);
							}
						}
					}
				}
			} else if(dc == DamageCause.BLOCK_EXPLOSION) {
				e.setCancelled(true);
				this.estabilizarEntidadViva(le);
			} else if(dc != DamageCause.CUSTOM) e.setCancelled(true); // Sourceless damage from area abilities applies.
		}
		
	}
	
	/**
	 * The reset runs one tick later, after this event has been handled; the isValid and isDead
	 * test skips invasores removed or killed in the meantime.
	 */
	private void estabilizarEntidadViva (final LivingEntity le) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(A.plugin, new Runnable() { // Esto evita que el invasor salga rodando despues de ser impactado
			public void run() {
				if(le.isValid() && !le.isDead()) le.setVelocity(new Vector(0,0,0));
			}
		}, 1);
	}
	
	@EventHandler
	void proyectilImpacta(ProjectileHitEvent e) {
		Projectile pro = e.getEntity();
		UUID uuidPRO = e.getEntity().getUniqueId();
		
		if(A.proyectiles.containsKey(uuidPRO)) {
			String torreta = A.proyectiles.get(uuidPRO);
			String[] datosTorreta = torreta.split(":");
			String nTorre = datosTorreta[0];
			int nivel = Integer.parseInt(datosTorreta[1]);
			Location l = pro.getLocation();
			
			// The trailing dot lets the Sounds and Effects keys below be appended directly.
			String ruta = "Custom_Towers." + nTorre + ".Level_" + nivel + ".";
			
			
			if(A.FC.isSet("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities")) { // Si la torreta tiene habilidades
				for(String datosHabilidadFormateados : A.FC.getStringList("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities"))  { // Para cada habilidad de la torreta
					M_Generales.ejecutarHabilidad(datosHabilidadFormateados, null, pro, l); // Se ejecuta la habilidad (si hubiere)
				}
			}
			

			// Impact_Sound is none, in any case, or "NAME:pitch"; NAME must match a Sound constant
			// exactly, since valueOf otherwise throws, and volume is fixed at 10.
			if(!A.FC.getString(ruta + "Sounds.Impact_Sound").equalsIgnoreCase("none")) {
				String[] sonido = A.FC.getString(ruta + "Sounds.Impact_Sound").split(":");
				String nSonido = sonido[0];
				float pitchSonido = Float.parseFloat(sonido[1]);
				
				l.getWorld().playSound(l, Sound.valueOf(nSonido), 10, pitchSonido);
			}
			
			// Impact_Effect uses the same "NAME:data" pattern, with the integer passed as the
			// effect's data value to playEffect.
			if(!A.FC.getString(ruta + "Effects.Impact_Effect").equalsIgnoreCase("none")) {
				String[] efecto = A.FC.getString(ruta + "Effects.Impact_Effect").split(":");
				String nEfecto = efecto[0];
				int dataEfecto = Integer.parseInt(efecto[1]);
				
				l.getWorld().playEffect(l, Effect.valueOf(nEfecto), dataEfecto);
			}
		}
	}
}
