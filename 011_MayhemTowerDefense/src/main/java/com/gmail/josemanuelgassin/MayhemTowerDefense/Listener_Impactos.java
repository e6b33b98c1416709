/*
 * Turns hits from tower projectiles into damage, status effects and area effects on invaders, and
 * blocks other damage to players in the game and to invaders. Both handlers look up the projectile
 * in main.proyectiles, whose value has the form "tower:level", and read that tower level's section
 * of main.FC under Custom_Towers. entidadRecibeDaño sets the final damage of a single hit and
 * applies the per-hit abilities. proyectilImpacta plays the impact sound and effect and runs the
 * area abilities. The silver_mark count is kept in main.invasoresMarcadosSilverMark, so it carries
 * over from one hit to the next.
 */
package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

class Listener_Impactos implements Listener {
    
    /**
     * Plugin instance that holds the shared maps of players, invaders, tower projectiles and
     * silver marks, the config in FC and the helper objects the handlers call.
     */
    _MayhemTowerDefense main;
    
    Listener_Impactos(_MayhemTowerDefense instance) {
        main = instance;
    }
    
    /**
     * Sorts damage by victim and cause: players in main.jugadores are protected and entities
     * outside main.invasores are left alone. For invaders, projectile hits are handled below,
     * poison, fire and custom damage go through, and the remaining causes are cancelled.
     */
    @EventHandler
    void entidadRecibeDaño(EntityDamageEvent e) {
        
        // Events that another listener has already cancelled get no damage or abilities applied
        // here.
        if (e.isCancelled()) return;
        
        Entity en = e.getEntity();
        
        if (en instanceof Player) {
            
            Player j = (Player) en;
            
            // Los jugadores de la partida no reciben daño
            if (main.jugadores.containsKey(j.getName())) e.setCancelled(true);
            // Every player returns here, so a player who is not in the game takes damage as usual.
            return;
                
        }
        
        UUID uuidEN = en.getUniqueId();
        // Damage to any entity that is not tracked as an invader is not touched.
        if (!main.invasores.containsKey(uuidEN)) return;
        
        DamageCause dc = e.getCause();
        
        if (dc == DamageCause.PROJECTILE) {
            
            // A projectile cause without a damaging entity cannot be matched to a tower, so the
            // event is left unchanged. The same holds below for projectiles that are not found in
            // main.proyectiles.
            if (!(e instanceof EntityDamageByEntityEvent)) return;
            
            EntityDamageByEntityEvent edbee = (EntityDamageByEntityEvent) e;
            Entity atacante = edbee.getDamager();
            UUID uuidPRO = atacante.getUniqueId();
            
            // Solo se tratan los proyectiles disparados por torretas
            if (!main.proyectiles.containsKey(uuidPRO)) return;
            
            String torreta = main.proyectiles.get(uuidPRO);
            // Example: the value "cannon:2" gives tower "cannon" and level 2, and the damage is
            // read from Custom_Towers.cannon.Level_2.Damage. That configured value replaces
            // whatever damage the hit had.
            String[] datosTorreta = torreta.split(":");
            String nTorre = datosTorreta[0];
            int nivel = Integer.parseInt(datosTorreta[1]);
            
            // Establecer daño del proyectil
            double dañoProyectil = main.FC.getInt("Custom_Towers." + nTorre + ".Level_" + nivel + ".Damage");
            double dañoTotal = dañoProyectil;
            
            // With no ability list the configured damage is final, and a value of 0 cancels the
            // hit so it deals nothing.
            if (!main.FC.isSet("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities")) {
                
                // Verificación de daño para devolver o establecer correctamente
                if (dañoTotal == 0) {
                    e.setCancelled(true);
                    return;
                } else {
                    e.setDamage(dañoTotal);
                    estabilizarEntidad(en);
                    main.u_Mobs.establecerBarraVidaEnNombre((LivingEntity) en, dañoTotal);
                    return;
                }
                
            }
            
            List<String> habilidades = main.FC.getStringList("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities");
            
            // Each ability is a string split on ":", where the first part picks the case and the
            // rest are its numbers. A continue inside the switch moves on to the next ability.
            for (String habilidad : habilidades) {
                
                String[] datosHabilidad = habilidad.split(":");
                String nHabilidad = datosHabilidad[0];
                
                switch (nHabilidad) {
                    
                    case "silver_mark":
                        if (!(en instanceof LivingEntity)) continue;
                        
                        // Format silver_mark:hits:percent. The first hit only records one mark and
                        // each later hit adds one. Once the count reaches hits, the marks are
                        // cleared and percent of max health is added. Example with hits 3 and
                        // percent 10 on an invader with 40 max health: the count goes 1, then 2,
                        // then 3 on the third hit, which adds 4 extra damage.
                        int impactosConsecutivosNecesarios = Integer.parseInt(datosHabilidad[1]);
                        double porcentajeVidaMáximoDañar = Double.parseDouble(datosHabilidad[2]);
                        
                        LivingEntity le = (LivingEntity) en;
                        UUID uuid = le.getUniqueId();
                        
                        if (main.invasoresMarcadosSilverMark.containsKey(uuid)) {
                            
                            int cantidadMarcas = main.invasoresMarcadosSilverMark.get(uuid) + 1;
                            if (cantidadMarcas >= impactosConsecutivosNecesarios) {
                                
                                main.invasoresMarcadosSilverMark.remove(uuid);
                                double dañoExtra = (le.getMaxHealth() * porcentajeVidaMáximoDañar) / 100;
                                dañoTotal += dañoExtra;
                                
                            } else {
                                main.invasoresMarcadosSilverMark.put(uuid, cantidadMarcas);
                            }
                            
                        } else {
                            main.invasoresMarcadosSilverMark.put(uuid, 1);
                        }
                        break;
                        
                    case "arcane":
                        if (!(en instanceof LivingEntity)) continue;
                        
                        // Format arcane:chance:percent, where chance goes to probabilidades. On
                        // success, percent of current health, read before this hit lands, is
                        // added, so 25 on an invader at 20 health adds 5.
                        int probabilidad = Integer.parseInt(datosHabilidad[1]);
                        if (!main.u_Goty.probabilidades(probabilidad)) continue;
                        double porcentajeVidaActualDañar = Double.parseDouble(datosHabilidad[2]);
                        
                        le = (LivingEntity) en;
                        double dañoExtra = (le.getHealth() * porcentajeVidaActualDañar) / 100;
                        dañoTotal += dañoExtra;
                        break;
                        
                    case "poison":
                        if (!(en instanceof LivingEntity)) continue;
                        
                        // Format poison:chance:level:seconds. Seconds are multiplied by 20 to give
                        // ticks and level is used as the potion amplifier. No damage is added
                        // here, and the later poison ticks arrive as POISON damage.
                        probabilidad = Integer.parseInt(datosHabilidad[1]);
                        if (!main.u_Goty.probabilidades(probabilidad)) continue;
                        int nivelEfecto = Integer.parseInt(datosHabilidad[2]);
                        int duraciónEfecto = Integer.parseInt(datosHabilidad[3]);
                        
                        le = (LivingEntity) en;
                        le.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duraciónEfecto*20, nivelEfecto, true));
                        break;
                        
                    case "slow":
                        if (!(en instanceof LivingEntity)) continue;
                        
                        probabilidad = Integer.parseInt(datosHabilidad[1]);
                        if (!main.u_Goty.probabilidades(probabilidad)) continue;
                        nivelEfecto = Integer.parseInt(datosHabilidad[2]);
                        duraciónEfecto = Integer.parseInt(datosHabilidad[3]);
                        
                        // Same format as poison, except the slow level is capped at 6, so a
                        // configured 9 becomes 6.
                        if (nivelEfecto > 6) nivelEfecto = 6;
                        
                        le = (LivingEntity) en;
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duraciónEfecto*20, nivelEfecto, true));
                        break;
                    
                }
                
            }
            
            // Verificación de daño para devolver o establecer correctamente
            if (dañoTotal == 0) {
                e.setCancelled(true);
                return;
            } else {
                e.setDamage(dañoTotal);
                // The push from the hit is undone on the next tick, and the health bar in the name
                // is updated with the damage being dealt.
                estabilizarEntidad(en);
                main.u_Mobs.establecerBarraVidaEnNombre((LivingEntity) en, dañoTotal);
                return;
            }
            
        }
        
        // Damage from this cause is cancelled, so invaders take only what the explosion ability
        // deals itself, and their movement is stopped.
        if (dc == DamageCause.BLOCK_EXPLOSION) {
            
            e.setCancelled(true);
            estabilizarEntidad(en);
            return;
            
        }
        
        // Damage from these causes, such as the poison ability and napalm fire, goes through at
        // its own amount; only the health bar is refreshed.
        if (dc == DamageCause.POISON || dc == DamageCause.FIRE || dc == DamageCause.FIRE_TICK) {
            main.u_Mobs.establecerBarraVidaEnNombre((LivingEntity) en, e.getDamage());
            return;
        }
        
        // Sourceless damage from area abilities applies; its health bar is already updated.
        if (dc == DamageCause.CUSTOM) return;
        
        // Any other cause on an invader, such as falling or melee, is cancelled.
        e.setCancelled(true);
        
    }
    
    /**
     * Schedules a task one tick later that sets the entity's velocity to zero, undoing the push
     * from a hit. The valid and dead check covers an entity that died or was removed in the
     * meantime.
     */
    void estabilizarEntidad(Entity en) {
        
        Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
            @Override
            public void run() {
                if (en.isValid() && !en.isDead()) en.setVelocity(new Vector(0, 0, 0));
                return;
            }
        }, 1);
        
    }
    
    /**
     * Acts only on tower projectiles. It plays the configured impact sound and effect at the
     * projectile's location, then runs the explosion and napalm abilities.
     */
    @EventHandler
    void proyectilImpacta(ProjectileHitEvent e) {
        
        Projectile pro = e.getEntity();
        
        UUID uuidPRO = e.getEntity().getUniqueId();
        if (!main.proyectiles.containsKey(uuidPRO)) return;
        
        String torreta = main.proyectiles.get(uuidPRO);
        String[] datosTorreta = torreta.split(":");
        String nTorre = datosTorreta[0];
        int nivel = Integer.parseInt(datosTorreta[1]);
        
        Location l = pro.getLocation();
        
        String ruta = "Custom_Towers." + nTorre + ".Level_" + nivel + ".";
        
        // The sound entry is either "none" in any case, or NAME:pitch, where NAME must be a Sound
        // enum constant; it plays at volume 10.
        if (!main.FC.getString(ruta+"Sounds.Impact_Sound").equalsIgnoreCase("none")) {
            
            String[] sonido = main.FC.getString(ruta+"Sounds.Impact_Sound").split(":");
            String nSonido = sonido[0];
            float pitchSonido = Float.parseFloat(sonido[1]);
            
            l.getWorld().playSound(l, Sound.valueOf(nSonido), 10, pitchSonido);
            
        }
        
        // The effect entry is either "none" or NAME:data, where NAME is an Effect constant and
        // data is passed as the effect's data value.
        if (!main.FC.getString(ruta+"Effects.Impact_Effect").equalsIgnoreCase("none")) {
            
            String[] efecto = main.FC.getString(ruta+"Effects.Impact_Effect").split(":");
            String nEfecto = efecto[0];
            int dataEfecto = Integer.parseInt(efecto[1]);
            
            l.getWorld().playEffect(l, Effect.valueOf(nEfecto), dataEfecto);
            
        }
        
        if (!main.FC.isSet("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities")) return;
            
        List<String> habilidades = main.FC.getStringList("Custom_Towers." + nTorre + ".Level_" + nivel + ".Abilities");

        // Abilities are read in list order. Any name other than explosion or napalm reaches
        // default and is skipped, so area abilities run wherever they stand in the list.
        for (String habilidad : habilidades) {

            String[] datosHabilidad = habilidad.split(":");
            String nHabilidad = datosHabilidad[0];

            switch (nHabilidad) {
                    
                case "explosion":
                    {
					// Format explosion:chance:radius:damage. Invaders within half the radius,
					// rounded down, take the full damage, and the others in the radius take half
					// of it, rounded down. Radius 5 with damage 8 gives 8 within 2 and 4 out to 5,
					// and radius 1 gives an inner radius of 0.
					int probabilidad = Integer.parseInt(datosHabilidad[1]);
					if (!main.u_Goty.probabilidades(probabilidad)) continue;
					int radioExplosión = Integer.parseInt(datosHabilidad[2]);
					int radioExplosiónInterna = radioExplosión / 2;
					int dañoExplosiónInterna = Integer.parseInt(datosHabilidad[3]);
					int dañoExplosiónReducido = dañoExplosiónInterna / 2;
        
					// Power is 2, or 1 for a radius under 2. The explosion neither sets fire nor
					// breaks blocks, and the projectile is removed after it.
					float potenciaExplosión = 2;
					if (radioExplosión < 2) potenciaExplosión = 1;
        
					pro.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), potenciaExplosión, false, false);
					pro.remove();

					List<Entity> invasores = new ArrayList<>();
					invasores = main.m_Generales.obtenerInvasoresEnRadio(l, radioExplosión);

					List<Entity> invasoresInternos = new ArrayList<>();
					invasoresInternos = main.m_Generales.obtenerInvasoresEnRadio(l, radioExplosiónInterna);

					for (Entity en : invasoresInternos) {

					   if (!(en instanceof LivingEntity)) continue;

					   LivingEntity le = (LivingEntity) en;
					   // The health bar is updated with the amount before damage() applies it, and
					   // that damage has no source entity.
					   main.u_Mobs.establecerBarraVidaEnNombre(le, dañoExplosiónInterna);
					   le.damage(dañoExplosiónInterna);

					   // Los invasores del radio interno no reciben también el daño reducido
					   if (invasores.contains(en)) invasores.remove(en);

					}

					for (Entity en : invasores) {

					   if (!(en instanceof LivingEntity)) continue;

					   LivingEntity le = (LivingEntity) en;
					   main.u_Mobs.establecerBarraVidaEnNombre(le, dañoExplosiónReducido);
					   le.damage(dañoExplosiónReducido);

					}
					}
                    break;
                    
                case "napalm":
                    {
					// Format napalm:chance:duration. The corners lie one block to either side of
					// the impact in X and Z, at the impact's height. Each block returned for that
					// area is set to fire and passed to borrarBloqueTiempo with the duration.
					int probabilidad = Integer.parseInt(datosHabilidad[1]);
					if (!main.u_Goty.probabilidades(probabilidad)) continue;
					int radioFuego = 1;
					int duraciónFuego = Integer.parseInt(datosHabilidad[2]);
        
					World w = l.getWorld();
					Location l1 = new Location(w, l.getX() - radioFuego, l.getY(), l.getZ() - radioFuego);
					Location l2 = new Location(w, l.getX() + radioFuego, l.getY(), l.getZ() + radioFuego);
        
					List<Block> bloquesAfectados = new ArrayList<>(main.m_Generales.obtenerBloquesDeLocALoc(l1, l2, false, Material.AIR));
        
					for (Block b : bloquesAfectados) {
					   b.setType(Material.FIRE);
					   main.m_Generales.borrarBloqueTiempo(b, duraciónFuego);
					}
					}
                    break; 
                    
                default:
                    // Las demás habilidades se aplican al recibir daño; aquí se saltan
                    continue;
                    
            }
            
        }
        
    }
    
}
