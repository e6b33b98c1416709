/*
 * Turns pressure plates, buttons and doors into traps: placing one checks the player's create
 * permission, and pressing or clicking one applies configured effects. A trap matches when its
 * configured Material ("wood", "stone" or "iron") equals the block's kind and its configured Block
 * id equals the id of the block a fixed depth below it. Both handlers compute that id, then pass
 * it with the trap list for the block kind to DetectorTrampa or DetectorEfectos. Those helpers
 * read the config and lists held by the plugin instance, so a reload there changes what matches
 * from the next event on.
 */
package com.gmail.josemanuelgassin.TrollTraps;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

class PlayerListener implements Listener {
	/**
	 * Plugin instance that supplies the config, the enabled trap lists, the chat label and the
	 * effects helper ef.
	 */
	TrollTraps main;
	
	PlayerListener(TrollTraps instance) {
		main = instance;
	}
	
	//Método que detectará la activacion de cualquiera de las trampas que se encuentren en el servidor y ejecutara sus efectos.
	@EventHandler
	void activarTrampa(PlayerInteractEvent e) {
		// Air clicks have no clicked block, so they return before b is dereferenced; block clicks
		// and physical presses on plates go on.
		if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_AIR))
			return;
		Block b = e.getClickedBlock();
		Material m = b.getType();
		// Plates look two blocks down, one below the block they rest on; a plate at y=64 reads the
		// id at y=62.
		int modificadorDeAltura = -2;
		int idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
		Player j = e.getPlayer();
		if (m == Material.WOOD_PLATE) {
			if(main.Placas.isEmpty()) {
				return;
			} else {
				DetectorEfectos("Pressure_Plate_Traps", j, idAbajo, b, "wood", main.Placas);
			}	
		}
		else if (m == Material.STONE_PLATE) {
			if(main.Placas.isEmpty()) {
				return;
			} else {
				DetectorEfectos("Pressure_Plate_Traps", j, idAbajo, b, "stone", main.Placas);
			}
		} 
		// Reached after the plate branches too, but m cannot then be a button or door, so nothing
		// runs twice; a button at y=64 reads y=61.
		modificadorDeAltura = -3;
		idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
		if (m == Material.WOOD_BUTTON) {
			if(main.Botones.isEmpty()) {
				return;
			} else {
				DetectorEfectos("Button_Traps", j, idAbajo, b, "wood", main.Botones);
			}	
		}
		else if (m == Material.STONE_BUTTON) {
			if(main.Botones.isEmpty()) {
				return;
			} else {
				DetectorEfectos("Button_Traps", j, idAbajo, b, "stone", main.Botones);
			}
		} 
		else if (m == Material.WOODEN_DOOR) {
			if(main.Puertas.isEmpty()) {
				return;
			} else {
				modificadorDeAltura = -3;
				// A lower door half has no door below it and gets offset -2, an upper half keeps
				// -3. Lower half at y=64 and upper at y=65 both read y=62, so either half triggers
				// the same trap.
				if (b.getLocation().add(0, -1, 0).getBlock().getType()!=Material.WOODEN_DOOR) {							// Si debajo no hay otra parte de la puerta, este es el bloque inferior
					modificadorDeAltura+=1;
				}
				idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
				DetectorEfectos("Door_Traps", j, idAbajo, b, "wood", main.Puertas);
			}
		}
	}
	
	@EventHandler
	void colocarTrampa(BlockPlaceEvent e) {
		Block b = e.getBlockPlaced();
		Material m = b.getType();
		int modificadorDeAltura = -2;
		int idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
		Player j = e.getPlayer();
		// False from DetectorTrampa means the player lacked a create permission, and the placement
		// is cancelled.
		boolean permiso;
		if (m == Material.WOOD_PLATE) {
			if(main.Placas.isEmpty()) {
				return;
			} else {
				permiso = DetectorTrampa("Pressure_Plate_Traps", j, idAbajo, b, "wood", main.Placas);
				if (!permiso) {
					e.setCancelled(true);
				}
			}	
		}
		else if (m == Material.STONE_PLATE) {
			if(main.Placas.isEmpty()) {
				return;
			} else {
				permiso = DetectorTrampa("Pressure_Plate_Traps", j, idAbajo, b, "stone", main.Placas);
				if (!permiso) {
					e.setCancelled(true);
				}
			}
		} 
		modificadorDeAltura = -3;
		idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
		if (m == Material.WOOD_BUTTON) {
			if(main.Botones.isEmpty()) {
				return;
			} else {
				permiso = DetectorTrampa("Button_Traps", j, idAbajo, b, "wood", main.Botones);
				if (!permiso) {
					e.setCancelled(true);
				}
			}	
		}
		else if (m == Material.STONE_BUTTON) {
			if(main.Botones.isEmpty()) {
				return;
			} else {
				permiso = DetectorTrampa("Button_Traps", j, idAbajo, b, "stone", main.Botones);
				if (!permiso) {
					e.setCancelled(true);
				}
			}
		} 
		else if (m == Material.WOODEN_DOOR) {
			if(main.Puertas.isEmpty()) {
				return;
			} else {
				// When the door list is empty the method has already returned, so the offset below
				// is always set by this branch.
				modificadorDeAltura = -3;
				if (b.getLocation().add(0, -1, 0).getBlock().getType()!=Material.WOODEN_DOOR) {							// Si debajo no hay otra parte de la puerta, este es el bloque inferior
					modificadorDeAltura+=1;
				}
			}
			idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
			permiso = DetectorTrampa("Door_Traps", j, idAbajo, b, "wood", main.Puertas);
			if (!permiso) {
				e.setCancelled(true);
			}
		}
		else if (m == Material.IRON_DOOR_BLOCK) {
			if(main.Puertas.isEmpty()) {
				return;
			} else {
				modificadorDeAltura = -3;
				if (b.getLocation().add(0, -1, 0).getBlock().getType()!=Material.IRON_DOOR_BLOCK) {							// Si debajo no hay otra parte de la puerta, este es el bloque inferior
					modificadorDeAltura+=1;
				}
			}
			idAbajo = b.getLocation().add(0, modificadorDeAltura, 0).getBlock().getType().getId();
			permiso = DetectorTrampa("Door_Traps", j, idAbajo, b, "iron", main.Puertas);
			if (!permiso) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Every listed trap whose material and depth block match gets a placed message. Returns false
	 * at the first match the player may not create. Callers cancel the placement on a false
	 * result.
	 */
	boolean DetectorTrampa(String TipoTrampa, Player j, int idAbajo, Block b, String material, List<String> lista) {
		for (String trampa : lista) {
			// Keys are built as section, trap name and field, for example
			// "Button_Traps.<name>.Block", so each list name must have its own entry under that
			// section.
			if (main.getConfig().getString(TipoTrampa+"."+trampa+".Material").equals(material) && main.getConfig().getInt(TipoTrampa+"."+trampa+".Block")==idAbajo) {
				if(!j.hasPermission("TrollTraps.create."+trampa)) {
					String mensajeNoPerm = main.getConfig().getString("Messages.No_Create_Permission").replaceAll("%trap", trampa);
					// Replacing & with § turns colour codes written in the config into chat
					// colours.
					j.sendMessage(main.label+ mensajeNoPerm.replaceAll("&", "§"));
					return false;
				}
				String mensajeTrampaColocada = main.getConfig().getString("Messages.Placed_Trap").replaceAll("%trap", trampa);
				j.sendMessage(main.label+ mensajeTrampaColocada.replaceAll("&", "§"));
			} 
		}
		return true;
	}
	
	/**
	 * Scans the list for traps matching the material and depth id. A bypass permission on any
	 * match sends a message and ends the whole scan, so later matches do not fire either.
	 */
	void DetectorEfectos(String TipoTrampa, Player j, int idAbajo, Block b, String material, List<String> lista) {
		for (String trampa : lista) {
			if (main.getConfig().getString(TipoTrampa+"."+trampa+".Material").equals(material) && main.getConfig().getInt(TipoTrampa+"."+trampa+".Block")==idAbajo) {
				if (j.hasPermission("TrollTraps.bypass."+trampa)) {
					String mensajeBypass = main.getConfig().getString("Messages.Bypass").replaceAll("%trap", trampa);
					j.sendMessage(main.label+ mensajeBypass.replaceAll("&", "§"));
					return;
				}
				//Efectos en si
				boolean activado = false;
				// Each effect runs only when its gating value is above zero: Power for poison,
				// Duration for fire, Damage for the others, so 0 or a missing key disables it.
				if (main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Poison.Power")>0) {
					main.ef.veneno(j, main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Poison.Duration"), main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Poison.Power"));
					activado = true;
				}
				if (main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Fire.Duration")>0) {
					main.ef.fuego(j, main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Fire.Duration"));
					activado = true;
				}
				if (main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Explosion.Damage")>0) {
					main.ef.explosion(j, main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Explosion.Power"), main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Explosion.Damage"));
					activado = true;
				}
				if (main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Thunder.Damage")>0) {
					main.ef.trueno(j, main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Thunder.Damage"));
					activado = true;
				}
				// The anvil effect does not set activado, so a trap whose only effect is the anvil
				// sends no trap message.
				if (main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Anvil.Damage")>0) {
					main.ef.yunke(j, b, main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Anvil.Duration"), main.getConfig().getInt(TipoTrampa+"."+trampa+".Effects.Anvil.Damage"));
				}
				// The trap's Message is sent once per matching trap, only if poison, fire,
				// explosion or thunder ran.
				if (activado) {
					j.sendMessage(main.label+main.getConfig().getString(TipoTrampa+"."+trampa+".Message").replaceAll("&", "§"));
				}
			}
		}
	}
	
	
}
