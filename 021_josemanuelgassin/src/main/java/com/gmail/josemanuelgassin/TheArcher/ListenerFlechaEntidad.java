/*
 * Applies the on-hit effect of a player's special arrow to the entity it damages. The arrow's type
 * is read from main.FlechaVolando by the arrow's UUID and removed at once, so one arrow gives at
 * most one effect here. Types that have no effect on a hit entity return after that removal. The
 * rest act on the target by removing the arrow and then adding potion effects, fire, extra damage,
 * velocity or blocks, with amounts read from the config section '<type>_Arrow.Effects'. Web also
 * schedules a delayed task that clears the webs it placed.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

class ListenerFlechaEntidad implements Listener {
	
	TheArcher main;
	ListenerFlechaEntidad(TheArcher instance) { main = instance; }

	//Flecha entidad
	@EventHandler
	void EfectoEnEntidad(final EntityDamageByEntityEvent e) {
		
		// A damage event that is already cancelled, such as one in a no-PvP area, still reaches
		// this handler; with DisableEffectOnNoPvP set, the arrow's entry is dropped so no effect
		// keyed on it fires afterwards.
		if (main.getConfig().getBoolean("DisableEffectOnNoPvP") && e.isCancelled()) {
			if (main.FlechaVolando.containsKey(e.getDamager().getUniqueId())) {
				main.FlechaVolando.remove(e.getDamager().getUniqueId());
			}
			return;
		}
		
		// Any NullPointerException below, or a ClassCastException when the target is not living,
		// ends the handler quietly with no further effect.
		try {
			
				// Only projectile damage from an arrow whose shooter is a player goes on; anything
				// else leaves FlechaVolando untouched.
				if(e.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) return;
				if(!(e.getDamager() instanceof Arrow)) return;
				
				Arrow flecha = (Arrow) e.getDamager();
			
				if (!(flecha.getShooter() instanceof Player)) return;
				
				UUID uuid = flecha.getUniqueId();
				
				Entity v = e.getEntity();
				
				// An arrow with no entry carries no special type and is ignored.
				if (!(main.FlechaVolando.containsKey(uuid))) return;
				
				String FlechaSeleccionada = main.FlechaVolando.get(uuid);
				
				// The entry is removed before the type checks, so even the types that return just
				// below lose their entry on this hit.
				main.FlechaVolando.remove(uuid);
				
				// These types have no entity effect in this handler; several of them act where the
				// arrow lands, in ListenerFlechaTerreno.
				if (FlechaSeleccionada.equals("Normal")) return;
				if (FlechaSeleccionada.equals("Fire")) return;
				if (FlechaSeleccionada.equals("Explosive")) return;
				if (FlechaSeleccionada.equals("Nuke")) return;
				if (FlechaSeleccionada.equals("ClusterBomb")) return;
				if (FlechaSeleccionada.equals("Torch")) return;
				if (FlechaSeleccionada.equals("Teleport")) return;
				if (FlechaSeleccionada.equals("Thunder")) return;
				if (FlechaSeleccionada.equals("Shotgun")) return;
				if (FlechaSeleccionada.equals("Gatling")) return;
                if (FlechaSeleccionada.equals("Mine")) return;
				
				// Effects are centred on the target's world and location, not the arrow's.
				World mundo = v.getWorld();
				Location l = v.getLocation();
				UUID Mundo = mundo.getUID();
				// Duration and strength come straight from PoisonTime and PoisonPower; a missing
				// key gives 0 through getInt.
				if (FlechaSeleccionada.equals("Poison")) {
					 flecha.remove();
					 Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8260);
					 ((LivingEntity) v).addPotionEffect(new PotionEffect(PotionEffectType.POISON,main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.PoisonTime"), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.PoisonPower")));
					 return;
				}
				// setFireTicks replaces any burn time the target already had with BurnTime instead
				// of adding to it.
				if (FlechaSeleccionada.equals("Incendiary")) {
					 flecha.remove();
					 ((LivingEntity) v).setFireTicks(main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.BurnTime"));
					 return;
				}
				// The configured Damage is dealt on top of the arrow's own hit, then the target is
				// set burning for BurnTime ticks.
				if (FlechaSeleccionada.equals("Napalm")) {
					 flecha.remove();
					 ((LivingEntity) v).damage(main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.Damage"));
					 ((LivingEntity) v).setFireTicks(main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.BurnTime"));
					 return;
				}
				// Same pattern as Poison, with SlowTime as the duration and SlowPower as the
				// strength of the slowness.
				if (FlechaSeleccionada.equals("Slowing")) {
					 flecha.remove();
					 Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8202);
					 ((LivingEntity) v).addPotionEffect(new PotionEffect(PotionEffectType.SLOW,main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.SlowTime"), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.SlowPower")));
					 return;
				}
				// Same pattern again, with DizzyTime and DizzyPower for the nausea effect.
				if (FlechaSeleccionada.equals("Dizzy")) {
					 flecha.remove();
					 Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8200);
					 ((LivingEntity) v).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION,main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.DizzyTime"), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.DizzyPower")));
					 return;
				}
				if (FlechaSeleccionada.equals("Web")) {
					 flecha.remove();
					 // The nine blocks form a 3x3 square at the target's foot level: vl0 is the
					 // block the target stands in and vl1 to vl8 are its neighbours at x and z
					 // offsets of -1, 0 and 1. For a target at (10, 64, 20), vl1 is (9, 64, 19)
					 // and vl8 is (11, 64, 21).
					 final Block vl0 = v.getLocation().getBlock();
					 final Block vl1 = v.getLocation().add(-1, 0, -1).getBlock();
					 final Block vl2 = v.getLocation().add(0, 0, -1).getBlock();
					 final Block vl3 = v.getLocation().add(1, 0, -1).getBlock();
					 final Block vl4 = v.getLocation().add(-1, 0, 0).getBlock();
					 final Block vl5 = v.getLocation().add(1, 0, 0).getBlock();
					 final Block vl6 = v.getLocation().add(-1, 0, 1).getBlock();
					 final Block vl7 = v.getLocation().add(0, 0, 1).getBlock();
					 final Block vl8 = v.getLocation().add(1, 0, 1).getBlock();
					 // All nine types are read before any web is placed, so puesta0 to puesta8
					 // record which cells were air at the moment of the hit; the cleanup task
					 // relies on these flags.
					 Material ma0 = vl0.getType();
					 Material ma1 = vl1.getType();
					 Material ma2 = vl2.getType();
					 Material ma3 = vl3.getType();
					 Material ma4 = vl4.getType();
					 Material ma5 = vl5.getType();
					 Material ma6 = vl6.getType();
					 Material ma7 = vl7.getType();
					 Material ma8 = vl8.getType();
					 final boolean puesta0 = ma0 == Material.AIR;
					 final boolean puesta1 = ma1 == Material.AIR;
					 final boolean puesta2 = ma2 == Material.AIR;
					 final boolean puesta3 = ma3 == Material.AIR;
					 final boolean puesta4 = ma4 == Material.AIR;
					 final boolean puesta5 = ma5 == Material.AIR;
					 final boolean puesta6 = ma6 == Material.AIR;
					 final boolean puesta7 = ma7 == Material.AIR;
					 final boolean puesta8 = ma8 == Material.AIR;
					 // Only air becomes web, so solid blocks, liquids and webs that were already
					 // there are not overwritten.
					 if (ma0 == Material.AIR) {
						 vl0.setType(Material.WEB);
					 }
					 if (ma1 == Material.AIR) {
						 vl1.setType(Material.WEB);
					 }
					 if (ma2 == Material.AIR) {
						 vl2.setType(Material.WEB);
					 }
					 if (ma3 == Material.AIR) {
						 vl3.setType(Material.WEB);
					 }
					 if (ma4 == Material.AIR) {
						 vl4.setType(Material.WEB);
					 }
					 if (ma5 == Material.AIR) {
						 vl5.setType(Material.WEB);
					 }
					 if (ma6 == Material.AIR) {
						 vl6.setType(Material.WEB);
					 }
					 if (ma7 == Material.AIR) {
						 vl7.setType(Material.WEB);
					 }
					 if (ma8 == Material.AIR) {
						 vl8.setType(Material.WEB);
					 }
					 // After WebDuration ticks, cells this hit turned into web that are still web
					 // are reset to air. Webs that were there before, and a cell changed to any
					 // other block in between, are left as they are.
					 main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
							 public void run(){
							 Material ma0 = vl0.getType();
							 Material ma1 = vl1.getType();
							 Material ma2 = vl2.getType();
							 Material ma3 = vl3.getType();
							 Material ma4 = vl4.getType();
							 Material ma5 = vl5.getType();
							 Material ma6 = vl6.getType();
							 Material ma7 = vl7.getType();
							 Material ma8 = vl8.getType();
							 if (puesta0 && ma0 == Material.WEB) {
								 vl0.setType(Material.AIR);
							 }
							 if (puesta1 && ma1 == Material.WEB) {
								 vl1.setType(Material.AIR);
							 }
							 if (puesta2 && ma2 == Material.WEB) {
								 vl2.setType(Material.AIR);
							 }
							 if (puesta3 && ma3 == Material.WEB) {
								 vl3.setType(Material.AIR);
							 }
							 if (puesta4 && ma4 == Material.WEB) {
								 vl4.setType(Material.AIR);
							 }
							 if (puesta5 && ma5 == Material.WEB) {
								 vl5.setType(Material.AIR);
							 }
							 if (puesta6 && ma6 == Material.WEB) {
								 vl6.setType(Material.AIR);
							 }
							 if (puesta7 && ma7 == Material.WEB) {
								 vl7.setType(Material.AIR);
							 }
							 if (puesta8 && ma8 == Material.WEB) {
								 vl8.setType(Material.AIR);
							 }
	
							}
						}, main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.WebDuration")*1);
					 	return;
				}
				// The damage is cancelled. The target keeps its horizontal velocity, and its Y
				// velocity is set to the arrow's speed, so an arrow moving at 3.0 blocks per tick
				// sets it to 3.0.
				if (FlechaSeleccionada.equals("Gravity")) {
						e.setCancelled(true);
						double speed = flecha.getVelocity().length();
						flecha.remove();
						Vector nv = v.getVelocity().setY(speed);
						v.setVelocity(nv);
						return;
				}
				// The hit is not cancelled but deals 0 damage, and it heals Healing_Percentage of
				// maximum health, capped at the maximum.
				if (FlechaSeleccionada.equals("Healing")) {
						e.setDamage(0);
						flecha.remove();
						LivingEntity le = (LivingEntity) v;
						int vida = le.getHealth();
						int vidaMax = le.getMaxHealth();
						// Multiplying before dividing keeps integer precision: with vidaMax 20 and
						// 25 percent, 20*25/100 = 5, and 33 percent gives 660/100 = 6 instead of
						// 0.
						int vidaCurar = (vidaMax*main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.Healing_Percentage") / 100);
						int vidaFinal = vida+vidaCurar;
						Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8229);
						// Example: health 17 plus 5 is 22, which is above 20, so health is set to
						// 20; health 10 simply becomes 15.
						if (vidaFinal > vidaMax) {
							le.setHealth(vidaMax);
							return;
						}
						le.setHealth(vida+vidaCurar);
						return;
				}
				// Surrounds the target with iron fences two blocks high: the eight cells around
				// its foot block and the eight above those, leaving its own column open. Only air
				// cells change, and nothing here removes the fences.
				if (FlechaSeleccionada.equals("Trap")) {
						flecha.remove();
						final List<Block> bloques = new ArrayList<Block>();
						bloques.add(v.getLocation().add(-1, 0, -1).getBlock());
						bloques.add(v.getLocation().add(0, 0, -1).getBlock());
						bloques.add(v.getLocation().add(1, 0, -1).getBlock());
						bloques.add(v.getLocation().add(-1, 0, 0).getBlock());
						bloques.add(v.getLocation().add(1, 0, 0).getBlock());
						bloques.add(v.getLocation().add(-1, 0, 1).getBlock());
						bloques.add(v.getLocation().add(0, 0, 1).getBlock());
						bloques.add(v.getLocation().add(1, 0, 1).getBlock());
						bloques.add(v.getLocation().add(-1, 1, -1).getBlock());
						bloques.add(v.getLocation().add(0, 1, -1).getBlock());
						bloques.add(v.getLocation().add(1, 1, -1).getBlock());
						bloques.add(v.getLocation().add(-1, 1, 0).getBlock());
						bloques.add(v.getLocation().add(1, 1, 0).getBlock());
						bloques.add(v.getLocation().add(-1, 1, 1).getBlock());
						bloques.add(v.getLocation().add(0, 1, 1).getBlock());
						bloques.add(v.getLocation().add(1, 1, 1).getBlock());
						for (Block bloque : bloques) {
							if (bloque.getType() != Material.AIR) continue;
							bloque.setType(Material.IRON_FENCE);
						}
						return;
				}
			} catch (NullPointerException | ClassCastException npe) {

		}
	}
}
