/*
 * Turns a player's bow shot into the special arrow type they have selected. The shoot-bow handler
 * first lets through non-players, players who toggled the feature off, shots that fail the lore
 * permission check or fall in a WorldGuard region, and plain "Normal" shots, then branches on the
 * selected name. Most branches check the cooldown for that player and type, take the configured
 * ammunition unless the player has the ammo bypass permission, tag the projectile's UUID with the
 * type name in the plugin's FlechaVolando map, and start the cooldown. Shotgun and Gatling spend
 * plain arrows counted in hotbar slots 1 to 4 and launch extra arrows, while Mob spends a spawn
 * egg. Helper methods read cost settings from the plugin config, check and start cooldowns kept by
 * the plugin's u_Goty object, and report missing ammunition.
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
 * Registered as a Bukkit listener, so JugadorDisparaFlecha runs for every EntityShootBowEvent on
 * the server.
 */
class Listener_Disparo implements Listener {
	/**
	 * Shared plugin instance. Every config read, selection lookup, map write, message string and
	 * cooldown call in this class goes through it.
	 */
	_TheArcher main;

	/** Guarda la instancia del objeto principal */
	Listener_Disparo(_TheArcher instance) {
		// The handler and all helpers dereference main, so it must be set before the listener
		// receives any event.
		this.main = instance;
	}

	/** Gestiona el disparo y las propiedades de cada tipo de flecha */
	@EventHandler
	void JugadorDisparaFlecha(EntityShootBowEvent e) {
		// Any NullPointerException thrown anywhere below is caught and ignored. The handler then
		// stops at that point, and the event keeps whatever cancelled state it already had.
		try {
			// Only player shooters are handled, which makes the cast on the next line safe to
			// perform.
			if (e.getEntityType() != EntityType.PLAYER)
				return;
			Player j = (Player) e.getEntity();
			String jn = j.getName();
			// Players listed here by name get vanilla shots, and the event is left untouched.
			if (this.main.jugadoresDesToggleados.contains(jn))
				return;
			Entity pro = e.getProjectile();
			// This UUID is the key under which the arrow type name is stored in FlechaVolando once
			// a special shot succeeds.
			UUID uuid = pro.getUniqueId();
			String FlechaSeleccionada = this.main.m_Generales.leerFlechaSeleccionada(j);
			// With Enable_Lore on, a non-Normal type needs the permission
			// "thearcher.arrow.<type>", for example "thearcher.arrow.Fire". Without it, the lore
			// of the held item is reset and the shot goes ahead uncancelled, as an ordinary arrow
			// that is never registered.
			if (this.main.FC.getBoolean("Enable_Lore") && (!FlechaSeleccionada.equals("Normal")
					&& (!j.hasPermission("thearcher.arrow." + FlechaSeleccionada)))) {
				this.main.m_Generales.resetearLore(j.getItemInHand());
				return;
			} else if (FlechaSeleccionada.equals("Normal")) {
				return;
			} else if (this.main.FC.getBoolean("Enable_WorldGuard_Hook") && this.main.u_WG.jugadorEnRegión(j)) {
				j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("Restricted.Region"));
				return;
			}
			PlayerInventory inventory = j.getInventory();
			// With the ammo bypass permission, gastar is false, so both the ammunition check and
			// its removal are skipped in every branch.
			boolean gastar = true;
			if (j.hasPermission("thearcher.ammo.bypass"))
				gastar = false;
			// When true, running out of ammunition switches the selection back to Normal and lets
			// this shot fly as a plain arrow. When false, running out cancels the shot.
			boolean cambioAutomáticoFlechaNormal = this.main.FC.getBoolean("Enable_Normal-Arrow-Toggle");
			if (FlechaSeleccionada.equals("Fire")) {
				// The cooldown is checked before ammunition, so a shot made during a cooldown is
				// cancelled without spending anything.
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				// Config keys are built from the type name. For "Fire", the cost is read from
				// "Fire_Arrow.ItemIDCost" and "Fire_Arrow.ItemAmountCost", and the cooldown from
				// "Fire_Arrow.CoolDown".
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				// contains(mat, cantidad) asks for at least that many items of that material in
				// total across the inventory. For example, a cost of 3 is met by stacks of 2 and
				// 1.
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					// The selection change only affects later shots. This shot is not cancelled
					// and not registered, so it flies as a normal arrow.
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				// The projectile is set alight for 200 ticks, which is ten seconds at the usual 20
				// ticks per second.
				pro.setFireTicks(200);
				// Registration happens only after payment, so FlechaVolando only ever gets an
				// entry for a shot that passed the cooldown and ammunition checks.
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				// Holders of the cooldown bypass permission never get a cooldown entry, so mirarCD
				// always lets them shoot.
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Poison")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Incendiary")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				// Like Fire, the Incendiary projectile is set burning for 200 ticks.
				pro.setFireTicks(200);
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Explosive")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Napalm")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				// Napalm is the only one of the remaining standard branches that ignites its
				// projectile.
				pro.setFireTicks(200);
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Slowing")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Dizzy")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Nuke")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("ClusterBomb")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Torch")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("EagleEye")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Teleport")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Web")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Thunder")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Shotgun")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				// Read before ammunition is counted, but it is used only once the shot succeeds.
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				// Cuenta las flechas en las ranuras 1 a 4; una ranura vacía se salta
				int cargador = 0;
				try {
					// Only indexes 1 to 4 are read, so index 0 never counts and the load is at
					// most 4. An empty slot or one holding something other than arrows is skipped
					// without stopping the count. For example, arrows in 1, 2 and 4 with 3 empty
					// give 3.
					if (inventory.getItem(1) != null && inventory.getItem(1).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(2) != null && inventory.getItem(2).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(3) != null && inventory.getItem(3).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(4) != null && inventory.getItem(4).getType() == Material.ARROW)
						cargador++;
				} catch (NullPointerException exception) {
				}
				// The count is of slots, not arrows. A single slot holding 64 arrows still adds
				// only 1, and that is also the number of arrows spent.
				if (cargador > 0) {
					// removeItem takes arrows from any part of the inventory that holds them, not
					// necessarily from the slots that were counted.
					if (gastar)
						inventory.removeItem(new ItemStack[] { new ItemStack(Material.ARROW, cargador) });
					// Each extra arrow flies at the bow's velocity plus a random vector whose
					// components are in [-0.5, 0.5), so the pellets spread around the aim. For
					// example, velocity (2, 0, 0) and random (0.4, 0.8, 0.2) give (1.9, 0.3, -0.3).
					// The original projectile still flies, so the shot totals cargador + 1 arrows.
					for (int i = 0; i < cargador; i++) {
						// The velocity is read fresh on each pass, and each random offset is added
						// to a clone, so one pellet's spread does not carry over into the next.
						Vector provel = pro.getVelocity();
						Vector vran = Vector.getRandom().subtract(new Vector(0.5, 0.5, 0.5));
						Vector provel2 = provel.clone().add(vran);
						j.launchProjectile(Arrow.class).setVelocity(provel2);

					}
					// The cooldown is started only when at least one extra arrow was fired. An
					// empty load cancels the shot without starting a cooldown.
					if (!j.hasPermission("thearcher.cooldown.bypass"))
						meterCD(cd, jn, FlechaSeleccionada);
					// Only the bow's own projectile is tagged as Shotgun. The extra arrows from
					// launchProjectile get no FlechaVolando entry.
					this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				} else {
					// An empty load gets a generic no-munition message, with no material or
					// amount, because no configured cost applies here.
					j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("No.Item") + ChatColor.DARK_RED
							+ " ( " + this.main.u_SelectorIdiomas.líneas.get("No.Munition") + ChatColor.DARK_RED + " )");
					e.setCancelled(true);
				}
				return;
			} else if (FlechaSeleccionada.equals("Gatling")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				// Only the cooldown setting is read. The ammunition is plain arrows from slots 1
				// to 4.
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				// Cuenta las flechas en las ranuras 1 a 4; una ranura vacía se salta
				int cargador = 0;
				// Same slot-by-slot count as Shotgun, from 0 up to 4. Empty or non-arrow slots are
				// skipped.
				try {
					if (inventory.getItem(1) != null && inventory.getItem(1).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(2) != null && inventory.getItem(2).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(3) != null && inventory.getItem(3).getType() == Material.ARROW)
						cargador++;
					if (inventory.getItem(4) != null && inventory.getItem(4).getType() == Material.ARROW)
						cargador++;
				} catch (NullPointerException exception) {
				}
				if (cargador > 0) {
					// The whole burst is paid for up front. For example, a load of 3 removes 3
					// arrows before any extra arrow is launched.
					if (gastar)
						inventory.removeItem(new ItemStack[] { new ItemStack(Material.ARROW, cargador) });
					// Each burst counts down its own arrows and cancels its own task.
					final int[] restante = { cargador };
					// Single-element arrays let the anonymous Runnable change the counter and read
					// the task id, because captured locals cannot be reassigned.
					final int[] tarea = new int[1];
					// Bukkit gives getForce as a draw strength from 0 to 1, so a full draw gives a
					// speed multiplier of 3.0 and a half draw gives 1.5.
					final double force = (e.getForce() * 3.0F);
					// Dispara una flecha cada 2 ticks hasta vaciar el cargador
					tarea[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.main, new Runnable() {
						@Override
						public void run() {
							// With a load of 3, the runs at ticks 2, 4 and 6 each launch one
							// arrow. The third run brings the counter to 0 and cancels the task
							// within the same run.
							if (restante[0] > 0) {
								restante[0] -= 1;
								// The direction is read on each run, so every arrow in the burst
								// follows where the player is looking at that moment rather than
								// the original aim.
								Vector vec = j.getLocation().getDirection();
								j.launchProjectile(Arrow.class).setVelocity(
										new Vector(vec.getX(), vec.getY(), vec.getZ()).multiply(force));
							}
							// This check runs after the decrement, so the task stops on the run
							// that fires the last arrow instead of waiting one more cycle.
							if (restante[0] == 0)
								Bukkit.getScheduler().cancelTask(tarea[0]);
						}
					}, 2L, 2L);
					// The cooldown starts when the burst is scheduled, not when it finishes.
					if (!j.hasPermission("thearcher.cooldown.bypass"))
						meterCD(cd, jn, FlechaSeleccionada);
					// As with Shotgun, only the bow's own projectile is registered. The burst
					// arrows are not.
					this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				} else {
					j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("No.Item") + ChatColor.DARK_RED
							+ " ( " + this.main.u_SelectorIdiomas.líneas.get("No.Munition") + ChatColor.DARK_RED + " )");
					e.setCancelled(true);
				}
				return;
			} else if (FlechaSeleccionada.equals("Gravity")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Healing")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Trap")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Mine")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Mob")) {
				ItemStack is = inventory.getItem(1);
				// A missing egg is reported even if the player is also on cooldown, because this
				// check comes before mirarCD. In both cases the shot is cancelled.
				if ((is == null) || (is.getType() != Material.MONSTER_EGG)) {
					j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("No.Item") + ChatColor.DARK_RED
							+ " ( " + this.main.u_SelectorIdiomas.líneas.get("No.Mob.Egg") + ChatColor.DARK_RED + " )");
					e.setCancelled(true);
					return;
				}
				// The cooldown is checked only once an egg has been found. A shot that fails here
				// spends nothing.
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				// Mob is registered before payment and before the cooldown starts. Unlike the
				// standard branches, nothing after this point can stop the shot.
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				// The egg's durability value is converted with EntityType.fromId, and the result
				// is stored under the same projectile UUID in the second map, FlechaMob.
				this.main.FlechaMob.put(uuid, EntityType.fromId(is.getDurability()));
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				// A one-item clone keeps the egg's type and data, so removeItem takes exactly one
				// matching egg rather than the whole stack in the slot.
				ItemStack gastarHuevo = is.clone();
				gastarHuevo.setAmount(1);
				// With the ammo bypass permission, the egg stays in the inventory but the shot is
				// still registered.
				if (gastar)
					inventory.removeItem(new ItemStack[] { gastarHuevo });
				return;
			} else if (FlechaSeleccionada.equals("C4")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			} else if (FlechaSeleccionada.equals("Redstone")) {
				if (!mirarCD(j, FlechaSeleccionada)) {
					e.setCancelled(true);
					return;
				}
				Material mat = mat(FlechaSeleccionada + "_Arrow");
				int cantidad = cantidad(FlechaSeleccionada + "_Arrow");
				int cd = this.main.FC.getInt(FlechaSeleccionada + "_Arrow" + ".CoolDown");
				if ((gastar) && (!inventory.contains(mat, cantidad))) {
					sinMunicion(j, mat.toString(), cantidad, cambioAutomáticoFlechaNormal);
					if (cambioAutomáticoFlechaNormal)
						this.main.m_Generales.establecerFlechaSeleccionada(j, "Normal");
					else
						e.setCancelled(true);
					return;
				}
				if (gastar)
					inventory.removeItem(new ItemStack[] { new ItemStack(mat, cantidad) });
				this.main.FlechaVolando.put(uuid, FlechaSeleccionada);
				if (!j.hasPermission("thearcher.cooldown.bypass"))
					meterCD(cd, jn, FlechaSeleccionada);
				return;
			}
		} catch (NullPointerException ignored) {
		}
	}

	/** Devuelve la materia-prima correspondiente a una flecha */
	Material mat(String arrow) {
		// The cost material comes from a numeric item id in the config, looked up with
		// Material.getMaterial(int). For example, "Fire_Arrow" reads "Fire_Arrow.ItemIDCost".
		return Material.getMaterial(this.main.FC.getInt(arrow + ".ItemIDCost"));
	}

	/** Devuelve la cantidad correspondiente a una flecha */
	int cantidad(String arrow) {
		// Bukkit's getInt returns 0 when the key is missing, so an unconfigured amount is 0.
		return this.main.FC.getInt(arrow + ".ItemAmountCost");
	}

	/** Inicia el cooldown correspondiente */
	void meterCD(int cd, String jn, String flechaN) {
		// The cooldown key joins the player name and the type name with no separator. For example,
		// "Archer" and "Fire" give "ArcherFire", so each type has its own cooldown per player.
		this.main.u_Goty.iniciarCoolDownComplejo(jn + flechaN, cd);
	}

	/** Revisa si el jugador está en cooldown */
	boolean mirarCD(Player j, String flechaN) {
		// The key must be built exactly as in meterCD, or a cooldown that was started would never
		// be found here.
		String clave = j.getName() + flechaN;
		// Returning false tells every caller to cancel the shot. Returning true means no cooldown
		// entry exists for this player and type.
		if (this.main.u_Goty.enCoolDown.contains(clave)) {
			int segundosRestantes = this.main.u_Goty.coolDownRestante.get(clave).intValue();
			// replaceAll treats its first argument as a regex. "%seconds" contains no special
			// characters, so it matches literally, and every placeholder is filled with the
			// remaining value.
			j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("Arrow.On.CoolDown").replaceAll(
					"%seconds", new StringBuilder().append(segundosRestantes).toString()));
			return false;
		}
		return true;
	}

	/** Gestiona el hecho de no tener munición */
	void sinMunicion(final Player j, String mat, int cantidad, boolean cambioAutomáticoFlechaNormal) {
		// The message shows the cost as amount and material enum name. For example, cantidad 3 and
		// "COAL" give "( x3 COAL )".
		j.sendMessage(this.main.label + this.main.u_SelectorIdiomas.líneas.get("No.Item") + ChatColor.DARK_RED
				+ " ( " + ChatColor.YELLOW + "x" + ChatColor.RED + cantidad + " " + mat + ChatColor.DARK_RED
				+ " )");
		// Only when the automatic switch is on is the player also told that their selection went
		// back to Normal.
		if (cambioAutomáticoFlechaNormal)
			j.sendMessage(this.main.label
					+ this.main.u_SelectorIdiomas.líneas.get("Normal.Arrow.Auto.Toggle"));
		// The inventory is re-sent to the client 5 ticks later, a quarter of a second, after the
		// shot has been cancelled or allowed as a plain arrow.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this.main, new Runnable() {
			@Override
			public void run() {
				j.updateInventory();
			}
		}, 5L);
	}
}
