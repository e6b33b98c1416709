/*
 * Applies the effects of a player's selected special arrow across three Bukkit events. When a
 * player shoots a bow, the type selected in SwitchArrow.hueco for that player's name is stored in
 * the static flechas map under the projectile's UUID. The configured cost item is taken from the
 * inventory, and Shotgun and Gatling launch extra arrows. When that arrow hurts an entity or hits
 * anything, the type is looked up again by UUID to pick a potion, fire, web, explosion, lightning,
 * torch or teleport effect. The hit handlers ignore arrows with no entry, so the shoot handler
 * must record first. Costs and strengths come from config keys shaped "<Type>_Arrow.<setting>",
 * and chat text comes from main.si.entradas_idioma.
 */
package com.gmail.josemanuelgassin;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class ShootListener implements Listener {
	
	/**
	 * Plugin instance supplying the config, the scheduler and the language entries used by every
	 * handler here.
	 */
	TheArcher main;
	/**
	 * The arrow type each shot was fired as, keyed by the arrow's UUID.
	 */
	static HashMap<UUID, String> flechas = new HashMap<UUID, String>();

	public ShootListener(TheArcher instance) {
		main = instance;
	}

	
	/**
	 * Chat prefix for the messages sent to players; it ends in yellow, so the text appended after
	 * it starts yellow.
	 */
	String ylabel=ChatColor.DARK_RED+"["+ChatColor.GOLD+" The Archer "+ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - "+ChatColor.YELLOW;

	/*Disparo de flecha normal y especiales*/
	@SuppressWarnings("deprecation")
	@EventHandler
	public void JugadorDisparaFlecha(EntityShootBowEvent e) throws IOException {
		// Any NullPointerException in the handler ends it quietly. For example, a player with no
		// entry in SwitchArrow.hueco throws at toString(), so the arrow flies as a plain shot with
		// nothing recorded, and both hit handlers later ignore it.
		try{
		// Only player shots are handled; arrows from other shooters are never recorded, so they
		// never get an effect.
		if (e.getEntityType() != EntityType.PLAYER) {
			return;
		}
		
		final Player j = (Player) e.getEntity();
		Entity pro = e.getProjectile();
		

		// The selection is read by player name when the bow is shot. The type fired is kept under
		// the arrow's UUID, so the hit handlers below use it and not a later selection.
		String FlechaSeleccionada = SwitchArrow.hueco.get(j.getName())
				.toString();
		flechas.put(pro.getUniqueId(), FlechaSeleccionada);


		// A Normal arrow is recorded but has no cost and no shoot-time effect, and both hit
		// handlers skip it.
		if (FlechaSeleccionada.equals("Normal")) {
			return;
		}
		
		PlayerInventory inventory = j.getInventory();
		// gastar decides whether the cost is checked and charged; players with ta.admin.free skip
		// both.
		boolean gastar = true;
		
		if (j.hasPermission("ta.admin.free")) {
			gastar = false;
		}

		if (FlechaSeleccionada.equals("Fire")) {

			// The cost comes from "<Type>_Arrow.ItemMatCost" and "<Type>_Arrow.ItemAmountCost".
			// contains() needs at least that many across all stacks, so with a cost of 3 and only
			// 2 held, the shot is cancelled and no arrow flies.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				// The cost is only taken after the check passes, so a cancelled shot takes
				// nothing.
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			// The arrow is set burning for 200 ticks, ten seconds at the game's 20 ticks per
			// second, before the hit handlers see it.
			pro.setFireTicks(200);
			return;
			

		} else if (FlechaSeleccionada.equals("Poison")) {
			
			// Only the cost is handled here; the poison effect is applied when the arrow damages a
			// living entity.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Incendiary")) {

			// Charged like Fire and also set burning; the hit handler then sets the target on fire
			// for BurnTime.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			pro.setFireTicks(200);
			return;

		} else if (FlechaSeleccionada.equals("Explosive")) {

			// Only the cost is handled here; the explosion happens in the terrain hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Napalm")) {

			// Set burning like Fire; on impact the entity handler adds damage and fire, and the
			// terrain handler makes a fire-starting explosion.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			pro.setFireTicks(200);
			return;

		} else if (FlechaSeleccionada.equals("Slowing")) {

			// Only the cost is handled here; the slowness comes from the entity hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Dizzy")) {
			
			// Only the cost is handled here; the confusion effect comes from the entity hit
			// handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Nuke")) {
			
			// Only the cost is handled here; the explosion with the Nuke power comes from the
			// terrain hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("ClusterBomb")) {
			
			// Only the cost is handled here; the TNT and explosion come from the terrain hit
			// handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Torch")) {
			
			// Only the cost is handled here; the torch is placed by the terrain hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("EagleEye")) {
			
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Teleport")) {
			
			// Only the cost is handled here; the player is moved to the impact point by the
			// terrain hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Web")) {

			// Only the cost is handled here; the webs are placed by the entity hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Thunder")) {
			
			// Only the cost is handled here; the lightning strikes in the terrain hit handler.
			Material mat = this.mat(FlechaSeleccionada + "_Arrow");
			int cantidad = this.cantidad(FlechaSeleccionada + "_Arrow");

			if (gastar && !inventory.contains(mat, cantidad)) {
				this.sinMunicion(j, mat.toString(), cantidad);
				e.setCancelled(true);
				return;
			} else if (gastar) {
				inventory.removeItem(new ItemStack(mat, cantidad));
			}

			return;

		} else if (FlechaSeleccionada.equals("Shotgun")) {

			// Counts slots 1 to 4 holding arrows, giving 0 to 4. An empty slot returns null and
			// is skipped. Arrows in 1, 2 and 4 with 3 empty count as 3.
			int cargador = 0;
			try{
			if (inventory.getItem(1) != null && inventory.getItem(1).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
		
			if (inventory.getItem(2) != null && inventory.getItem(2).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
		
			if (inventory.getItem(3) != null && inventory.getItem(3).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
			
			if (inventory.getItem(4) != null && inventory.getItem(4).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
			}catch(NullPointerException e1){}

			// The configured cost is not used here: one plain arrow is charged per loaded slot.
			// removeItem takes by type from anywhere in the inventory, so 3 loaded slots remove 3
			// arrows in total.
			if (cargador > 0) {
				if (gastar) {
					inventory.removeItem(new ItemStack(Material.ARROW, cargador));
				}

				// Vector.getRandom gives components in [0,1); shifted by 0.5 they spread each
				// pellet around the aim. For example, velocity (2,0,0) and random (0.4,0.8,0.2) give
				// (1.9,0.3,-0.3). The bow's own arrow still flies, so cargador + 1 arrows leave in
				// total.
				for (int i = 0; i < cargador; i++) {
					Vector provel = pro.getVelocity();
					Vector vran = Vector.getRandom().subtract(new Vector(0.5, 0.5, 0.5));
					Vector provel2 = provel.clone().add(vran);
					j.launchProjectile(Arrow.class).setVelocity(provel2);
				}
				return;
				
			} else {
				// With no arrows in slots 1 to 4, the shot is cancelled even for ta.admin.free
				// players, because this check does not depend on gastar.
				j.sendMessage(ylabel+main.si.entradas_idioma.get("No.Item")+ChatColor.DARK_RED+" ( "+ChatColor.YELLOW+main.si.entradas_idioma.get("No.Munition")+ChatColor.DARK_RED+" )");
				e.setCancelled(true);
				return;
			}
			

		} else if (FlechaSeleccionada.equals("Gatling")) {

			// Slots are counted the same way as for Shotgun, giving a burst of 0 to 4 arrows.
			int cargador = 0;
			try{
			if (inventory.getItem(1) != null && inventory.getItem(1).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
		
			if (inventory.getItem(2) != null && inventory.getItem(2).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
		
			if (inventory.getItem(3) != null && inventory.getItem(3).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
			
			if (inventory.getItem(4) != null && inventory.getItem(4).getType() == Material.ARROW) {
				cargador = cargador + 1;
			}
			}catch(NullPointerException e1){}

			if (cargador > 0) {
				if (gastar) {
					inventory.removeItem(new ItemStack(Material.ARROW, cargador));
				}
				
				// One-element arrays let the anonymous Runnable change the remaining count and
				// read its own task id, since captured locals must be final.
				final int[] restantes = {cargador};
				final int[] tarea = new int[1];
				
				// getForce is the bow's draw from 0 to 1, so a full draw launches burst arrows at
				// three times the unit look direction.
				final double force= e.getForce()*3;
				
				   // Every 2 ticks after a 2-tick delay, one arrow is fired along the player's
				   // current facing, so turning during the burst steers later arrows. With
				   // cargador 3, arrows leave at ticks 2, 4 and 6, and the run that reaches 0
				   // cancels the task.
				   tarea[0]=main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
						  public void run() {
							if (restantes[0] > 0) {
								restantes[0] = restantes[0] - 1;
								Vector vec=j.getLocation().getDirection();
								j.launchProjectile(Arrow.class).setVelocity(new Vector(vec.getX(),vec.getY(),vec.getZ()).multiply(force));
							}
							
							if(restantes[0]==0){
							 // tarea[0] already holds the id here, because it is assigned when
							 // scheduling returns, which is before the first run 2 ticks later.
							 Bukkit.getScheduler().cancelTask(tarea[0]);
							}
						  }
					}, 2L, 2L);
				   
				return;
				
			
			} else {
				j.sendMessage(ylabel+main.si.entradas_idioma.get("No.Item")+ChatColor.DARK_RED+" ( "+ChatColor.YELLOW+main.si.entradas_idioma.get("No.Munition")+ChatColor.DARK_RED+" )");
				e.setCancelled(true);
				return;
			}
		}
		else{
			return;
          }
		}catch(NullPointerException e1){
			return;
		}

	}

	/* Final para entidades */
	@EventHandler(priority=EventPriority.MONITOR)
	public void EfectoEnEntidad(EntityDamageByEntityEvent e) {
		// MONITOR priority runs after other handlers, so isCancelled shows their final choice, for
		// example a protection plugin blocking PvP. With DisableEffectOnNoPvP true, such hits get
		// no effect; with false, effects apply even when the damage was cancelled.
		if (main.getConfig().getBoolean("DisableEffectOnNoPvP") && e.isCancelled()) {
			return;
		}
		try{
		// Only projectile damage matters, and the checks below narrow it further to arrows shot by
		// a player.
		if (e.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
			return;
		}
		
	
		EntityDamageByEntityEvent evi = e;
		if (!(evi.getDamager() instanceof Arrow)){
			return;
	    }
		Arrow flecha= (Arrow) evi.getDamager();
		if (!(flecha.getShooter() instanceof Player)){
			return;
	    }
		    
		Entity v = e.getEntity();
	
		 
	
		 final Player j = (Player) flecha.getShooter();
		 
		 // The type comes from what was recorded at shoot time, not from the shooter's current
		 // selection; an arrow with no entry gets nothing.
		 String FlechaSeleccionada = flechas.get(flecha.getUniqueId());
		 if (FlechaSeleccionada == null) return;

		// Flecha normal no afecta
		if (FlechaSeleccionada.equals("Normal")) {
			// The types below act at shoot time or on impact in EfectoEnTerreno, so hurting an
			// entity does nothing more for them here.
			return;		
		// Explosiva no se activa al herir a un objetivo, solo al chocar
		} else if (FlechaSeleccionada.equals("Explosive")) {
			return;
		// La flecha antorcha no se activa al herir a un objetivo, solo al chocar
		} else if (FlechaSeleccionada.equals("Torch")) {
			return;
		} else if (FlechaSeleccionada.equals("EagleEye")) {
			return;
		
		} else if (FlechaSeleccionada.equals("Teleport")) {
			return;
		} else if (FlechaSeleccionada.equals("Shotgun")) {
			return;
		} else if (FlechaSeleccionada.equals("Gatling")) {
			return;
		} else if (FlechaSeleccionada.equals("Nuke")) {
			return;
		} else if (FlechaSeleccionada.equals("Thunder")) {
			return;
		} else if (FlechaSeleccionada.equals("ClusterBomb")) {
			return;
		}
	
		
		
		// Effects below cast the target to LivingEntity, so other entities are dropped, except for
		// Web, which only uses the target's location.
		if (!(v instanceof LivingEntity) && !FlechaSeleccionada.equals("Web")) {
			return;
		}
		World mundo = v.getWorld();
		final Location l = v.getLocation();
		final UUID Mundo = mundo.getUID();
		
	
        if (FlechaSeleccionada.equals("Poison")) {
        	
              // The arrow entity is removed before the effect is applied.
              flecha.remove();
      		// The potion-break particle is played at the target's location in its world.
      		// PoisonTime is a duration in ticks and PoisonPower is the amplifier, where 0 is level
      		// I.
      		Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8260);
      		((LivingEntity) v)
      				.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 
      						main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.PoisonTime"), main
      								.getConfig().getInt(
      				FlechaSeleccionada + "_Arrow" + ".Effects.PoisonPower")));
      		return;
      		
        }else if (FlechaSeleccionada.equals("Incendiary")) {
        	
               // BurnTime is in ticks, replacing whatever fire time the target had.
               flecha.remove();
    	       ((LivingEntity) v).setFireTicks(
    				main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.BurnTime"));
    	       return;
    		  
		  }else if (FlechaSeleccionada.equals("Explosive")) {

			  flecha.remove();
			  ((LivingEntity) v).damage(main.getConfig().getInt(
					FlechaSeleccionada + "_Arrow" + ".Effects.ExplosionPower"));
			  return;
			 
		  } else if (FlechaSeleccionada.equals("Napalm")) {
			  
			  // Direct damage from Effects.Damage is applied first, then fire for Effects.BurnTime
			  // ticks.
			  flecha.remove();
				((LivingEntity) v).damage(main.getConfig().getInt(
						FlechaSeleccionada + "_Arrow" + ".Effects.Damage"));
				((LivingEntity) v).setFireTicks(main.getConfig().getInt(
						FlechaSeleccionada + "_Arrow" + ".Effects.BurnTime"));
				return;
				
		  } else if (FlechaSeleccionada.equals("Slowing")) {
			  
			  flecha.remove();
			  // Same pattern as Poison, with SlowTime as ticks and SlowPower as the amplifier of
			  // the slowness effect.
			  Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8202);
			  ((LivingEntity) v)
				.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 
						main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.SlowTime"), main
								.getConfig().getInt(
				FlechaSeleccionada + "_Arrow" + ".Effects.SlowPower")));
			  
			  return;
			 
		  }  else if (FlechaSeleccionada.equals("Dizzy")) {
			  
			  flecha.remove();
				// Same pattern as Poison, applying the confusion effect for DizzyTime ticks at
				// DizzyPower.
				Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8200);
				((LivingEntity) v)
					.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 
							main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.DizzyTime"), main
									.getConfig().getInt(
					FlechaSeleccionada + "_Arrow" + ".Effects.DizzyPower")));
				
				return;
				
			
		} else if (FlechaSeleccionada.equals("Web")) {

			flecha.remove();
			
			  // The nine blocks form a 3 by 3 square at the target's feet level, centred on the
			  // block it stands in.
			  final Block vl5 = v.getLocation().getBlock();
			  final Block vl6 = v.getLocation().add(-1, 0, -1).getBlock();
			  final Block vl7 = v.getLocation().add(0, 0, -1).getBlock();
			  final Block vl8 = v.getLocation().add(1, 0, -1).getBlock();
			  final Block vl0 = v.getLocation().add(-1, 0, 0).getBlock();
			  final Block vl1 = v.getLocation().add(1, 0, 0).getBlock();
			  final Block vl2 = v.getLocation().add(-1, 0, 1).getBlock();
			  final Block vl3 = v.getLocation().add(0, 0, 1).getBlock();
			  final Block vl4 = v.getLocation().add(1, 0, 1).getBlock();

			  Material ma5 = vl5.getType();
			  Material ma6 = vl6.getType();
			  Material ma7 = vl7.getType();
			  Material ma8 = vl8.getType();
			  Material ma0 = vl0.getType();
			  Material ma1 = vl1.getType();
			  Material ma2 = vl2.getType();
			  Material ma3 = vl3.getType();
			  Material ma4 = vl4.getType();

			  // These flags remember which blocks were air before the webs, and the delayed task
			  // reads them to decide what it may clear.
			  final boolean pu5 = ma5 == Material.AIR;
			  final boolean pu6 = ma6 == Material.AIR;
			  final boolean pu7 = ma7 == Material.AIR;
			  final boolean pu8 = ma8 == Material.AIR;
			  final boolean pu0 = ma0 == Material.AIR;
			  final boolean pu1 = ma1 == Material.AIR;
			  final boolean pu2 = ma2 == Material.AIR;
			  final boolean pu3 = ma3 == Material.AIR;
			  final boolean pu4 = ma4 == Material.AIR;

			  // Only air is replaced, so existing blocks in the square are never overwritten.
			  if (ma5 == Material.AIR){
			   vl5.setType(Material.WEB);
			  }
			  if (ma6 == Material.AIR){
			 vl6.setType(Material.WEB);
			  }
			  if (ma7 == Material.AIR){
			 vl7.setType(Material.WEB);
			  }
			  if (ma8 == Material.AIR){
			 vl8.setType(Material.WEB);
			  }
			  if (ma0 == Material.AIR){
			 vl0.setType(Material.WEB);
			  }
			  if (ma1 == Material.AIR){
			 vl1.setType(Material.WEB);
			  }
			  if (ma2 == Material.AIR) {
			  vl2.setType(Material.WEB);
			  }
			  if (ma3 == Material.AIR){
			  vl3.setType(Material.WEB);
			  }
			  if (ma4 == Material.AIR){
			  vl4.setType(Material.WEB);
			  }
			  
			  // The clearing runs WebDuration ticks later; multiplying by 1l widens the int to the
			  // long delay the scheduler takes.
			  main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
		           public void run() {
		          
		        	   // Only webs placed by this hit in these nine blocks are cleared when
		        	   // the delay ends.
		        	   Material ma5 = vl5.getType();
					   Material ma6 = vl6.getType();
					   Material ma7 = vl7.getType();
					   Material ma8 = vl8.getType();
					   Material ma0 = vl0.getType();
					   Material ma1 = vl1.getType();
					   Material ma2 = vl2.getType();
					   Material ma3 = vl3.getType();
					   Material ma4 = vl4.getType();

					   // A block that was air and still holds web goes back to air. One that a
					   // player changed in the meantime, for example to stone, is left as it is.
					   if (pu5 && ma5 == Material.WEB){
					 	   vl5.setType(Material.AIR);
					 	  }
					   if (pu6 && ma6 == Material.WEB){
					 	 vl6.setType(Material.AIR);
					 	  }
					   if (pu7 && ma7 == Material.WEB){
					 	 vl7.setType(Material.AIR);
					 	  }
					   if (pu8 && ma8 == Material.WEB){
					 	 vl8.setType(Material.AIR);
					 	  }
					   if (pu0 && ma0 == Material.WEB){
					 	 vl0.setType(Material.AIR);
					 	  }
					   if (pu1 && ma1 == Material.WEB){
					 	 vl1.setType(Material.AIR);
					 	  }
					   if (pu2 && ma2 == Material.WEB){
						  vl2.setType(Material.AIR);
						  }
					   if (pu3 && ma3 == Material.WEB){
						  vl3.setType(Material.AIR);
						  }
					   if (pu4 && ma4 == Material.WEB){
						  vl4.setType(Material.AIR);
						  }
		        	   
		        	   
		           }
		      }, main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.WebDuration") * 1l);
			  
             return;
		 }
		}catch(NullPointerException e1){
			
		}
	}
	
	
	/* Collisión de flechas especiales con el terreno */
	 @EventHandler
	public void EfectoEnTerreno (ProjectileHitEvent e){
		 // As in the other handlers, a NullPointerException anywhere ends this one with no effect.
		 try{
		  final Projectile pro = e.getEntity();

		   // The shooter check runs before the Player cast below, and arrows fired by other
		   // shooters are ignored.
		   if (!(pro.getShooter() instanceof Player))
		   {
		  	       return;
		   }
		   
		  if (!(pro instanceof Arrow))
		  {
		      return;
		  }
		   Player j=(Player) pro.getShooter();
		   Location l=pro.getLocation();
		   World mundo = pro.getWorld();

		 // Only arrows recorded at shoot time are handled; types without a branch here fall to the
		 // final else and do nothing.
		 String FlechaSeleccionada=flechas.get(pro.getUniqueId());
		 if (FlechaSeleccionada == null) return;
		 
		 if (FlechaSeleccionada.equals("Explosive")){
			 pro.remove();
			 // ExplosionPower is read as an int and used as the explosion's power at the arrow's
			 // position.
			 mundo.createExplosion(l, main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.ExplosionPower"));
		     return;
		 }else if (FlechaSeleccionada.equals("Napalm")){
			
			 pro.remove();
			 // The third argument true makes this explosion start fires, which is the only
			 // difference from Explosive.
			 mundo.createExplosion(l, main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.ExplosionPower"), true);
		     return;
			 
		 }else if (FlechaSeleccionada.equals("Nuke")){
			   pro.remove();
			  mundo.createExplosion(l, main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.ExplosionPower"));
		    return;
			 
		 }else if (FlechaSeleccionada.equals("ClusterBomb")){
			   pro.remove();
	    	// ClusterAmount is read from config on every loop pass; with 4, four primed TNT are
	    	// spawned.
	    	for(int i=0; i < main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.ClusterAmount"); i++){
	    	   // Each TNT spawns 2 blocks above the impact on a copy of l, so the
	    	   // explosion below goes off at the impact point.
	    	   TNTPrimed tnt = (TNTPrimed) mundo.spawnEntity(l.clone().add(0, 2, 0), EntityType.PRIMED_TNT);
	    	 // A 16-tick fuse makes each TNT go off 0.8 seconds after impact, after the immediate
	    	 // blast below.
	    	 tnt.setFuseTicks(16);
	    	}
	    	// This blast goes off at the impact point at once, before the TNT spawned above it.
	    	mundo.createExplosion(l, main.getConfig().getInt(FlechaSeleccionada + "_Arrow" + ".Effects.ExplosionPower"));
	        return;
		  
		   }else if (FlechaSeleccionada.equals("Thunder")){
			  
			   pro.remove();
			   // The lightning strikes at the arrow's final location, in that location's world.
			   l.getWorld().strikeLightning(l);
			   return;
			 
		   }else if (FlechaSeleccionada.equals("Torch")){
			  pro.remove();
			  // The torch replaces whatever block the arrow's location falls in.
			  Block bl=l.getBlock();
			  bl.setType(Material.TORCH);
		      return;
			 
		  }else if (FlechaSeleccionada.equals("Teleport")){
			 pro.remove();
			 // The shooter is moved to where the arrow landed. The effect is then played at the
			 // player's location read after the teleport.
			 j.teleport(l);
			 
				final UUID Mundo = j.getWorld().getUID();
				final Location l2 = j.getLocation();
		  		Bukkit.getServer().getWorld(Mundo).playEffect(l2, Effect.ENDER_SIGNAL, 0);
		    return;
			 
		  }else{
              return;
          }
		 }catch(NullPointerException e1){
			
		 }
		 
	 }
	 
	 
	 
	/**
	 * Looks up the cost material by the name at "<arrow>.ItemMatCost"; Material.getMaterial gives
	 * null for a name it does not know.
	 */
	public Material mat(String arrow){
		
		return Material.getMaterial(main.getConfig().getString(arrow+".ItemMatCost"));
	}
	
	/**
	 * Reads the cost amount at "<arrow>.ItemAmountCost"; Bukkit's getInt gives 0 when the key is
	 * missing.
	 */
	public int cantidad(String arrow){
		
		return main.getConfig().getInt(arrow+".ItemAmountCost");
	}
	
	/**
	 * Sends the out-of-ammo message with the missing cost, for example a cost of 3 ARROW shows the
	 * No.Item text followed by "( x3 ARROW )".
	 */
	public void sinMunicion(Player j,String mat,int cantidad){
		j.sendMessage(ylabel+main.si.entradas_idioma.get("No.Item")+ChatColor.DARK_RED+" ( "+ChatColor.YELLOW+"x"+ChatColor.RED+cantidad+" "+mat+ChatColor.DARK_RED+" )");
		
	}
	 
	
}
