/*
 * Handles bow shots by players. It reads the arrow type the shooter has selected, checks the lore
 * permission, cooldown and ammunition cost, and then either cancels the shot or lets it fly. A
 * shot that goes ahead is stored in main.FlechaVolando under the projectile's UUID, together with
 * the arrow name. Most special types run the same steps in order: cooldown check, cost read from
 * the "<Name>_Arrow" config section, inventory check, payment, registration, then starting the
 * cooldown. Shotgun and Gatling instead count arrows in hotbar slots 1 to 4 and fire extra arrows.
 * Cooldown state is shared through main.cdh.cdList: meterCD adds entries and mirarCD reads them.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * Bukkit listener that holds the plugin instance. Config, cooldowns, messages and the in-flight
 * arrow map are all reached through that instance.
 */
class ShootListener implements Listener {
	/**
	 * Plugin instance given to the constructor. Every config read, cooldown entry and message text
	 * in this class goes through it.
	 */
	TheArcher main;
	
	ShootListener(TheArcher instance) {
	main = instance;
	}

/**
 * Returning without cancelling lets the bow's own arrow fly unchanged. Cancelling the event
 * removes the shot. Any NullPointerException raised in the body is caught at the end and only ends
 * the handler, so the shot is then left uncancelled.
 */
@EventHandler void JugadorDisparaFlecha (EntityShootBowEvent e) {
	try {
	// Only players go on, which makes the cast to Player on the next line valid.
	if (e.getEntityType()!=EntityType.PLAYER) return;
	Player j = (Player) e.getEntity();
	String jn = j.getName();
	Entity pro = e.getProjectile();
	// The UUID of the bow's own projectile becomes the key in FlechaVolando for every special
	// type.
	UUID uuid = pro.getUniqueId();
	// The selected name is matched below with case-sensitive equals against fixed names. A name
	// that matches none of them falls through to the final else and leaves a plain shot.
	String FlechaSeleccionada = main.leerFlechaSeleccionada(j);
	/** ------------------------------------------- **/
	// Comprobar Permiso Si se ha configurado por LORE el uso de flechas
	if (main.getConfig().getBoolean("Enable_Lore") && !j.hasPermission("TheArcher.user."+FlechaSeleccionada))
		{ main.resetearLore(j.getItemInHand());
			// The shot is not cancelled. The player fires an ordinary arrow after the held item's
			// lore is reset, and nothing is recorded in FlechaVolando.
			return;
		}
	
	/** ------------------------------------------- **/
	//	Caso Normal
	if(FlechaSeleccionada.equals("Normal")) return;
					
	/** -------------------------------------------- **/
	// Caso Especiales
		PlayerInventory inventory = j.getInventory();
		// Administrator Free Ammo
		boolean gastar = true;
		// Players with TheArcher.admin.Free skip both the ammo check and the removal. The cooldown
		// still applies to them unless they also hold the CoolDown permission.
		if(j.hasPermission("TheArcher.admin.Free"))
			gastar=false;
		
		/** -------------------------------------------- **/
		//FuegoArquero
		if(FlechaSeleccionada.equals("Fire")) {
			// The cooldown is checked before any cost, so a player on cooldown pays nothing and
			// gets only the cooldown message that mirarCD sends.
			if(!mirarCD(j,FlechaSeleccionada))
				{e.setCancelled(true); return;}
			// Cost item and amount come from keys such as Fire_Arrow.ItemIDCost and
			// Fire_Arrow.ItemAmountCost.
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			// Bukkit's getInt returns 0 when the CoolDown key is absent, and that 0 is then passed
			// on to meterCD.
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
				if(gastar==true && ! inventory.contains(mat,cantidad)) 
				{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			// Payment happens only after contains has confirmed the full amount. removeItem can
			// take it from several stacks, for example 3 items taken as 2 plus 1.
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			// 200 fire ticks sets the projectile burning for 10 seconds at 20 ticks per second.
			pro.setFireTicks(200);
			// The arrow is registered only after a successful payment, so a cancelled shot never
			// enters FlechaVolando.
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			// Players with TheArcher.admin.CoolDown can fire this type again at once, because no
			// cdList entry is added for them.
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
		
		/** -------------------------------------------- **/
		//PoisonArquero 
		}else if(FlechaSeleccionada.equals("Poison")) {
			// Same steps as Fire, except that the projectile is not set on fire.
			if(!mirarCD(j,FlechaSeleccionada))
				{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
				if(gastar==true && ! inventory.contains(mat,cantidad)) 
				{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
				}
			return;
		
		/** -------------------------------------------- **/
		// Incendiaria
		}else if(FlechaSeleccionada.equals("Incendiary")) {
			if(!mirarCD(j,FlechaSeleccionada))
				{e.setCancelled(true); return;}
			
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			
		if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
		// Incendiary, like Fire and Napalm, also sets the projectile burning for 200 ticks before
		// registering it.
		pro.setFireTicks(200);
		main.FlechaVolando.put(uuid, FlechaSeleccionada);
		if (!j.hasPermission("TheArcher.admin.CoolDown")) {
			meterCD(cd,jn,FlechaSeleccionada); 
			}
		return;
		
		/** -------------------------------------------- **/
		// Explosiva
		}else if(FlechaSeleccionada.equals("Explosive")) {
			// Explosive follows the Poison steps exactly: no fire ticks, only cost, registration
			// and cooldown.
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
		
		/** -------------------------------------------- **/
		// Napalm
		}else if(FlechaSeleccionada.equals("Napalm")) {
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			// Napalm sets the same 200 fire ticks as Fire.
			pro.setFireTicks(200);
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

		/** -------------------------------------------- **/
		// Ralentizadora
		}else if(FlechaSeleccionada.equals("Slowing")) {
			// Slowing, Dizzy, Nuke, ClusterBomb, Torch, EagleEye, Teleport, Web and Thunder all
			// use the Poison steps with their own config section.
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

		/** -------------------------------------------- **/
		// Mareo
		}else if(FlechaSeleccionada.equals("Dizzy")) {
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

		/** -------------------------------------------- **/
		// Nuclear
		}else if(FlechaSeleccionada.equals("Nuke")) {
			// Nuke reads its cost from the Nuke_Arrow section, like the others.
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}

			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

		/** -------------------------------------------- **/
		// Cluster Bomb
		}else if(FlechaSeleccionada.equals("ClusterBomb")) {
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

	/** -------------------------------------------- **/
		// Antorchas
		}else if(FlechaSeleccionada.equals("Torch")) {
			// Torch follows the same check, pay and register steps.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
			
			/** -------------------------------------------- **/
			// Mirilla
			}else if(FlechaSeleccionada.equals("EagleEye")) {
				if(!mirarCD(j, FlechaSeleccionada))
				{e.setCancelled(true); return;}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
				//Hay suficiente material para ejecutar el poder.
				if(gastar==true && ! inventory.contains(mat,cantidad)) 
				{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
		
				if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
				
				main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("TheArcher.admin.CoolDown")) {
					meterCD(cd,jn,FlechaSeleccionada); 
				}
				return;


		/** -------------------------------------------- **/
		// Teleport
		}else if(FlechaSeleccionada.equals("Teleport")) {
			// Teleport registers only the projectile UUID with the arrow name, the same as every
			// other type here.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
				}
			return;
			
			/** -------------------------------------------- **/
			// Web
			}else if(FlechaSeleccionada.equals("Web")) {
				if(!mirarCD(j, FlechaSeleccionada))
				{e.setCancelled(true); return;}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
				//Hay suficiente material para ejecutar el poder.
				if(gastar==true && ! inventory.contains(mat,cantidad)) 
				{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
		
				if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
				main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("TheArcher.admin.CoolDown")) {
					meterCD(cd,jn,FlechaSeleccionada); 
					}
				return;

		/** -------------------------------------------- **/
		// Thunder
		}else if(FlechaSeleccionada.equals("Thunder")) {
			// Thunder follows the same check, pay and register steps.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}

			if(gastar==true) inventory.removeItem(new ItemStack(mat, cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
				}
			return;
			
		/** -------------------------------------------- **/
		// Escopeta
		}else if(FlechaSeleccionada.equals("Shotgun")) {
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			// Shotgun has no ItemIDCost lookup. Its only cost is plain arrows.
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			// cargador counts slots, not arrows. Each of hotbar slots 1 to 4 (slot 0 is skipped)
			// that holds ARROW adds one, whatever its stack size. For example, 64 arrows in slot 1
			// and 5 in slot 3 give cargador = 2.
			int cargador = 0;
			try {
				for (int i=1; i<5; i++) {
					if (inventory.getItem(i)!=null && inventory.getItem(i).getType()==Material.ARROW) cargador++;
				}
			} catch (NullPointerException ex) {}
	
			if (cargador>0) {
				// One arrow is removed per counted slot, from anywhere in the inventory. Free-ammo
				// admins keep theirs.
				if(gastar==true) inventory.removeItem(new ItemStack(Material.ARROW,cargador));
				// Each counted slot launches one extra arrow from the player. Because the event is
				// not cancelled, the bow's own arrow also flies, so cargador = 2 gives three
				// arrows.
				for (int i=0; i<cargador; i++) {
					// The bow projectile's velocity is read on each pass and is the same every
					// time. Only the random offset differs between pellets.
					Vector provel = pro.getVelocity();
					Vector vran = Vector.getRandom().subtract(new Vector(0.5, 0.5, 0.5));
					// The pellet velocity is the bow shot plus a random vector with components in
					// [-0.5, 0.5), so each pellet keeps the shot's speed and spreads around the aim.
					Vector provel2 = provel.clone().add(vran);
					((Arrow)j.launchProjectile(Arrow.class)).setVelocity(provel2);
				}
				
				// The cooldown starts and then only the bow's own projectile UUID is registered.
				// The launched pellets are not added to FlechaVolando.
				if (!j.hasPermission("TheArcher.admin.CoolDown")) {
					meterCD(cd,jn,FlechaSeleccionada); 
				}
				main.FlechaVolando.put(uuid, FlechaSeleccionada);
			} else {
					// If none of slots 1 to 4 holds arrows, the player gets the no-ammo message
					// and the whole shot is cancelled.
					j.sendMessage(main.label + main.si.texto.get("No.Item") + ChatColor.DARK_RED + " ( "+ main.si.texto.get("No.Munition")+ChatColor.DARK_RED+" )");
					e.setCancelled(true); 
					return;
			}
			return;
		
		/** -------------------------------------------- **/
		// GatlingGun
		}else if(FlechaSeleccionada.equals("Gatling")) {
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			// Uses the same slot count as Shotgun, so up to 4 burst arrows.
			int cargador = 0;
			try {
			for (int i=1; i<5; i++) {
				if (inventory.getItem(i)!=null && inventory.getItem(i).getType()==Material.ARROW) cargador++;
			}
			} catch (NullPointerException ex) {}
			
			if (cargador>0) {
				// All burst arrows are paid for at once, before the first one is launched.
				if(gastar==true) inventory.removeItem(new ItemStack(Material.ARROW,cargador));
				// The repeating task below counts restante down, one arrow per run.
				final int[] restante = {cargador};
				// The task id is stored in an array so the anonymous Runnable, which can only
				// capture effectively final locals, can cancel its own task.
				final int[] tarea = new int[1];
				// getForce gives the bow draw between 0 and 1, and this scales it by 3. A full
				// draw gives a speed factor of 3.0 and a half draw gives 1.5.
				final double force = e.getForce()*3F;
				// Runs every 2 ticks after a 2-tick delay. With cargador = 3, arrows leave at
				// ticks 2, 4 and 6, and the task cancels itself in the same run that fires the
				// last one.
				tarea[0] = main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
					public void run() {
					if (restante[0]>0) {
						restante[0] --;
						// The look direction is read on every run, so each burst arrow follows
						// where the player faces at that moment, not at the original shot.
						Vector vec = j.getLocation().getDirection();
						((Arrow)j.launchProjectile(Arrow.class)).setVelocity((new Vector(vec.getX(), vec.getY(), vec.getZ())).multiply(force));
						}
					if (restante[0]==0) Bukkit.getScheduler().cancelTask(tarea[0]);	
					}
				}, 2, 2);

				// The cooldown and registration happen right away, while the scheduled burst is
				// still firing.
				if (!j.hasPermission("TheArcher.admin.CoolDown")) {
					meterCD(cd,jn,FlechaSeleccionada); 
				}
				// Only the bow's original projectile is registered. Burst arrows launched by the
				// task are not.
				main.FlechaVolando.put(uuid, FlechaSeleccionada);
			} else {
					j.sendMessage(main.label + main.si.texto.get("No.Item") + ChatColor.DARK_RED + " ( "+ main.si.texto.get("No.Munition")+ChatColor.DARK_RED+" )");
					e.setCancelled(true); 
					return;
			}
			return;
		

		/** -------------------------------------------- **/
		// Gravedad
		}else if(FlechaSeleccionada.equals("Gravity")) {
			// Gravity uses the standard steps with the Gravity_Arrow section.
			if(!mirarCD(j,FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
				{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
			
		/** -------------------------------------------- **/
		// Sistema Sanador
		}else if(FlechaSeleccionada.equals("Healing")) {
			// Healing uses the standard steps with the Healing_Arrow section.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada);
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;

	/** -------------------------------------------- **/
		// Sistema de trampas
		}else if(FlechaSeleccionada.equals("Trap")) {
			// Trap uses the standard steps with the Trap_Arrow section.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada); 
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
			
	/** -------------------------------------------- **/
		// Sistema de minas
		}else if(FlechaSeleccionada.equals("Mine")) {
			// Mine is the last named type. Any other selected name reaches the final else and
			// returns, leaving a plain shot.
			if(!mirarCD(j, FlechaSeleccionada))
			{e.setCancelled(true); return;}
			Material mat = mat(FlechaSeleccionada + "_Arrow");
			int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
			int cd = main.getConfig().getInt(FlechaSeleccionada + "_Arrow.CoolDown");
			//Hay suficiente material para ejecutar el poder.
			if(gastar==true && ! inventory.contains(mat,cantidad)) 
			{sinMunicion(j,mat.toString(),cantidad); e.setCancelled(true); return;}
			
			if(gastar==true) inventory.removeItem(new ItemStack(mat,cantidad));
			main.FlechaVolando.put(uuid, FlechaSeleccionada); 
			if (!j.hasPermission("TheArcher.admin.CoolDown")) {
				meterCD(cd,jn,FlechaSeleccionada); 
			}
			return;
			
		/** -------------------------------------------- **/
		// Por si en algún momento se escribe mal nombre
		}else return;

	} catch (NullPointerException ex) {return;}
	}

	/** -------------------------------------------- **/
	// ---------  Sub-Metodos -----------------------//

	// Localizador de Materiales
	Material mat(String arrow) {
	// Reads the numeric item id at "<arrow>.ItemIDCost", for example Fire_Arrow.ItemIDCost, and
	// looks the Material up by that id. An absent key is read as 0.
	return Material.getMaterial(main.getConfig().getInt(arrow+".ItemIDCost")); }

	// Localizador de cantidad de material
	int cantidad(String arrow) {
	// Amount at "<arrow>.ItemAmountCost". An absent key gives 0.
	return main.getConfig().getInt(arrow+".ItemAmountCost"); }

	// Coloca en la lista el jugador y el poder en cd
	void meterCD(int cd, String jn, String flechaN) {
	// The key is the player name and arrow name joined directly: a player named P firing Fire
	// gives "PFire". It is added before calling cdh.CoolDown, so mirarCD blocks the next shot at
	// once.
	main.cdh.cdList.add(jn + flechaN);
	main.cdh.CoolDown(cd, jn, flechaN); }

	// Devuelve boolean
	boolean mirarCD(Player j, String flechaN) {
	// Builds the same name-plus-arrow key as meterCD, so both must keep building it the same way.
	// Returns false and sends the cooldown text when an entry exists.
	if (main.cdh.cdList.contains(j.getName()+flechaN)) 
	{j.sendMessage(main.label + main.si.texto.get("Arrow.On.CoolDown")); return false;}
	else return true; }
	
	// enviar mensaje de falta de material
	void sinMunicion(Player j, String mat, int cantidad) {
	// Produces, for example, the label, then the No.Item text, then " ( x3 ARROW )". The material
	// text is the Material enum name, because callers pass mat.toString().
	j.sendMessage(main.label+main.si.texto.get("No.Item")+ChatColor.DARK_RED+" ( " + ChatColor.YELLOW + "x"+ChatColor.RED+cantidad +" "+mat+ChatColor.DARK_RED+" )");
	}

}
