/*
 * Turns a player's arrow landing into a terrain effect. A hit counts only for an arrow shot by a
 * player whose UUID is a key in main.FlechaVolando, and the stored type name picks the effect.
 * Types handled elsewhere return at once and keep their entry. Every other type drops its entry,
 * then explodes, strikes lightning, places a block, teleports the shooter, drops a disguised item,
 * spawns a mob or hands the arrow to main.m_Generales.temporizadorC4. Settings come from main.FC
 * under "<type>_Arrow" keys, and a NullPointerException anywhere only logs a warning.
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

class Listener_FlechaTerreno implements Listener{
	
	_TheArcher main;
	Listener_FlechaTerreno(_TheArcher instance){
		main = instance;
	}
	
	@EventHandler
	void EfectoEnTerreno(ProjectileHitEvent e){
		try{
		
		Projectile pro = e.getEntity();
		// The shooter check comes before the cast to Player below, so hits from mobs or dispensers
		// leave the handler before any cast.
		if(!(pro.getShooter() instanceof Player))return;
		if(!(pro instanceof Arrow))return;
		Player j = (Player) pro.getShooter();
		UUID uuid = pro.getUniqueId();
		// Only arrows registered at launch under their UUID get an effect; any other arrow is
		// ignored.
		if(!main.FlechaVolando.containsKey(uuid))return;
		String FlechaSeleccionada = main.FlechaVolando.get(uuid);

		// These types return while their main.FlechaVolando entry is still in the map.
		if(FlechaSeleccionada.equals("Normal"))return;
		else if(FlechaSeleccionada.equals("Fire"))return;
		else if(FlechaSeleccionada.equals("Poison"))return;
		else if(FlechaSeleccionada.equals("Incendiary"))return;
		else if(FlechaSeleccionada.equals("Slowing"))return;
		else if(FlechaSeleccionada.equals("Dizzy"))return;
		else if(FlechaSeleccionada.equals("Web"))return;
		else if(FlechaSeleccionada.equals("Shotgun"))return;
		else if(FlechaSeleccionada.equals("Gatling"))return;
		else if(FlechaSeleccionada.equals("Gravity"))return;
		else if(FlechaSeleccionada.equals("Healing"))return;
		else if(FlechaSeleccionada.equals("Trap"))return;
		
		// The entry is removed before any effect runs, so a later hit event for the same arrow
		// finds no key and does nothing.
		main.FlechaVolando.remove(uuid);
		Location l = pro.getLocation();
		World mundo = pro.getWorld();
		
		//BOMBAS
		if(FlechaSeleccionada.equals("Explosive")){
			pro.remove();
			// Explosion power and block breaking are read from keys such as
			// "Explosive_Arrow.Effects.ExplosionPower"; the false argument means the explosion
			// sets no fire.
			mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt(FlechaSeleccionada+"_Arrow.Effects.ExplosionPower"), false, main.FC.getBoolean(FlechaSeleccionada+"_Arrow.Effects.DestroyBlocks"));
		}
		
		else if(FlechaSeleccionada.equals("Napalm")){
			pro.remove();
			// Same as the explosive branch except the fire argument is true.
			mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt(FlechaSeleccionada+"_Arrow.Effects.ExplosionPower"), true, main.FC.getBoolean(FlechaSeleccionada+"_Arrow.Effects.DestroyBlocks"));
		}
		
		else if(FlechaSeleccionada.equals("Nuke")){
			pro.remove();
			mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt(FlechaSeleccionada+"_Arrow.Effects.ExplosionPower"), false, main.FC.getBoolean(FlechaSeleccionada+"_Arrow.Effects.DestroyBlocks"));
		}
		
		else if(FlechaSeleccionada.equals("ClusterBomb")){
			pro.remove();
			// A ClusterAmount of 0 or less spawns no TNT, and only the central explosion happens.
			int cantidad = main.FC.getInt(FlechaSeleccionada+"_Arrow.Effects.ClusterAmount");
			for(int i = 0;i<cantidad;i++){
				// Each TNT spawns 2 blocks above the impact point on a copy of l, so l stays at the
				// impact point and the explosion below happens there.
				TNTPrimed tnt = (TNTPrimed) mundo.spawnEntity(l.clone().add(0D, 2D, 0D), EntityType.PRIMED_TNT);
				// 16 ticks at 20 ticks per second is 0.8 seconds after the impact.
				tnt.setFuseTicks(16);
			}
			mundo.createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt(FlechaSeleccionada+"_Arrow.Effects.ExplosionPower"), false, main.FC.getBoolean(FlechaSeleccionada+"_Arrow.Effects.DestroyBlocks"));
		}

		//OTRAS FLECHAS
		else if(FlechaSeleccionada.equals("Thunder")){
			pro.remove();
			l.getWorld().strikeLightning(l);
		}
		
		else if(FlechaSeleccionada.equals("Torch")){
			pro.remove();
			l.getBlock().setType(Material.TORCH);
		}
		
		else if(FlechaSeleccionada.equals("Teleport")){
			pro.remove();
			// Copying the shooter's yaw and pitch onto l keeps the player facing the same way
			// after the teleport.
			l.setYaw(j.getLocation().getYaw());
			l.setPitch(j.getLocation().getPitch());
			j.teleport(l);
			UUID mundoUUID = j.getWorld().getUID();
			// After the teleport the shooter's world is the arrow's world, so the effect plays
			// where the player lands.
			Bukkit.getServer().getWorld(mundoUUID).playEffect(l, Effect.ENDER_SIGNAL, 0);
		}
		
		else if(FlechaSeleccionada.equals("Mine")){
			pro.remove();
			// Durability 99 marks the item as a mine, and Listener_General explodes a picked-up
			// item of this material only when its durability is 99.
			ItemStack is = new ItemStack(Material.getMaterial(
					main.FC.getInt("Mine_Arrow.Special.Disguise_As")),1, (short) 99);
			// l.add changes l itself, so an impact at (10.2, 64.0, 5.7) drops the item at (10.7,
			// 64.5, 6.2); zero velocity keeps it there.
			Entity enSuelo = l.getWorld().dropItem(l.add(0.5D,0.5D,0.5D), is);
			enSuelo.setVelocity(new Vector(0,0,0));
		}
		
		else if(FlechaSeleccionada.equals("Mob")){
			// Without an entity type in main.FlechaMob under the same UUID, the method returns and
			// the arrow stays; its main.FlechaVolando entry is already gone.
			if(!main.FlechaMob.containsKey(uuid))return;
			pro.getWorld().spawnEntity(pro.getLocation(), main.FlechaMob.get(uuid));
			pro.remove();
		}
		
		else if(FlechaSeleccionada.equals("C4")){
			// The arrow is not removed here; temporizadorC4 explodes at the arrow's position once
			// the delay has passed, then removes it.
			main.m_Generales.temporizadorC4(pro);
		}
		
		else if(FlechaSeleccionada.equals("Redstone")){
			pro.remove();
			l.getBlock().setType(Material.REDSTONE_TORCH_ON);
		}

		}catch(NullPointerException ex){
			Bukkit.getLogger().warning("TheArcher: arrow terrain effect could not be applied: " + ex);
			return;
		}
	}
	
}
