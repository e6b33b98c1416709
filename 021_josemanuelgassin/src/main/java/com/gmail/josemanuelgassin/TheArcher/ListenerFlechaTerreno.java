/*
 * Applies the landing effect of a player's special arrow where it hits. The arrow's type is read
 * from main.FlechaVolando by its UUID. Types with no landing effect here return and keep their
 * entry; the rest remove the entry and then the arrow before acting at the impact point. Their
 * effects are explosions, lightning, a torch, teleporting the shooter, or dropping a disguised
 * mine item that ListenerGeneral detonates on pickup.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

class ListenerFlechaTerreno implements Listener {
	
	TheArcher main;
	ListenerFlechaTerreno(TheArcher instance) { main = instance; }

	//Flecha terreno
	@EventHandler
	void EfectoEnTerreno(ProjectileHitEvent e) {
		
		try {
			
			Projectile pro = e.getEntity();
			// An arrow with no shooter or with a non-player shooter returns here, which also makes
			// the Player cast below valid.
			if (!(pro.getShooter() instanceof Player)) {
				return;
			}
			if(!(pro instanceof Arrow)) return;
			
			Player j = (Player) pro.getShooter();
			
			UUID uuid = pro.getUniqueId();
			
			if (!(main.FlechaVolando.containsKey(uuid))) {
				return;
			}
			
			String FlechaSeleccionada = main.FlechaVolando.get(uuid);
			
			// These types return without removing their FlechaVolando entry, because this handler
			// has no landing effect for them.
			if (FlechaSeleccionada.equals("Normal")) return;
			if (FlechaSeleccionada.equals("Fire")) return;
			if (FlechaSeleccionada.equals("Poison")) return;
			if (FlechaSeleccionada.equals("Incendiary")) return;
			if (FlechaSeleccionada.equals("Slowing")) return;
			if (FlechaSeleccionada.equals("Dizzy")) return;
			if (FlechaSeleccionada.equals("Web")) return;
			if (FlechaSeleccionada.equals("Shotgun")) return;
			if (FlechaSeleccionada.equals("Gatling")) return;
			if (FlechaSeleccionada.equals("Gravity")) return;
			if (FlechaSeleccionada.equals("Healing")) return;
			if (FlechaSeleccionada.equals("Trap")) return;
			
			// Removing the entry here means each tracked arrow triggers its landing effect once.
			main.FlechaVolando.remove(uuid);
			
			Location l = pro.getLocation();
			World mundo = pro.getWorld();
			
			// The explosion power comes from config. Only Napalm's explosion sets fire, and it breaks
			// blocks only if DestroyBlocks is true.
			if (FlechaSeleccionada.equals("Explosive")) {
				pro.remove();
				mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.ExplosionPower"), false,  main.getConfig().getBoolean(FlechaSeleccionada+"_Arrow" + ".Effects.DestroyBlocks"));
				return;
			}
			
			if (FlechaSeleccionada.equals("Napalm")) {
				pro.remove();
				mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.ExplosionPower"), true,  main.getConfig().getBoolean(FlechaSeleccionada+"_Arrow" + ".Effects.DestroyBlocks"));
				return;
			}
			
			if (FlechaSeleccionada.equals("Nuke")) {
				pro.remove();
				mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.ExplosionPower"), false,  main.getConfig().getBoolean(FlechaSeleccionada+"_Arrow" + ".Effects.DestroyBlocks"));
				return;
			}
			
			// Spawns ClusterAmount primed TNT with a 16-tick fuse, each 2 blocks above the impact
			// point on a copy of l, so the explosion below goes off at the impact point.
			if (FlechaSeleccionada.equals("ClusterBomb")) {
				pro.remove();
				int cantidad = main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.ClusterAmount");
				for (int i = 0; i < cantidad; i++) {
					 ((TNTPrimed) mundo.spawnEntity(l.clone().add(0D, 2D, 0D), EntityType.PRIMED_TNT)).setFuseTicks(16);
				}
				mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.getConfig().getInt(FlechaSeleccionada+"_Arrow" + ".Effects.ExplosionPower"), false,  main.getConfig().getBoolean(FlechaSeleccionada+"_Arrow" + ".Effects.DestroyBlocks"));
				return;
			}
			
			if (FlechaSeleccionada.equals("Thunder")) {
				pro.remove();
				l.getWorld().strikeLightning(l);
				return;
			}
			
			if (FlechaSeleccionada.equals("Torch")) {
				pro.remove();
				l.getBlock().setType(Material.TORCH);
				return;
			}
			
			if (FlechaSeleccionada.equals("Teleport")) {
				pro.remove();
				// The impact location takes the shooter's current yaw and pitch, so after the
				// teleport the player still faces the same way.
				l.setYaw(j.getLocation().getYaw());
				l.setPitch(j.getLocation().getPitch());
				j.teleport(l);
				UUID mundoUUID = j.getWorld().getUID();
				Bukkit.getServer().getWorld(mundoUUID).playEffect(l, Effect.ENDER_SIGNAL, 0);
				return;
			}
			
			if (FlechaSeleccionada.equals("Mine")) {
				pro.remove();
				// The item uses the material id from Mine_Arrow.Special.Disguise_As and has
				// durability 99; ListenerGeneral treats only that material with durability 99 as a
				// mine.
				ItemStack is = new ItemStack(Material.getMaterial(main.getConfig().getInt("Mine_Arrow" + ".Special.Disguise_As")), 1, (short) 99);
                // l.add moves the drop point half a block along each axis, and the item's velocity
                // is then set to zero.
                Entity enSuelo = l.getWorld().dropItem(l.add(0.5,0.5,0.5), is);
                enSuelo.setVelocity(new Vector(0,0,0));
                return;
			}
			
		} catch (NullPointerException npe) {
			
			return;
			
		}
	}
}
