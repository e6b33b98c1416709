/*
 * Reacts to players breaking and left-clicking signs whose first line matches the sale or owner
 * header built from the language texts. Breaking a sale sign needs the owner-sign permission.
 * Breaking an owner sign also removes its stored location from the sign config held by main.sc,
 * filling the gap with the last entry. Left-clicking a sale sign either finishes a status or price
 * change queued by Commands in esperandoClic, or runs a two-click purchase. In that purchase the
 * first click records the player in confirmar, and the second charges the buyer through Vault,
 * gives them the WorldGuard region, marks the sign sold and updates the per-player plot counts
 * held by main.pc.
 */
package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;

import java.util.Set;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

class InteractListener implements Listener {
	
	PlotManager main;
	
	InteractListener(PlotManager instance) {
		main = instance;
	}
	
	/****** BREAK EVENT ******/
	
	@EventHandler
	void romperBloque(BlockBreakEvent e) {
		// Breaks already cancelled by another listener are ignored, so they cause no messages and
		// no config changes.
		if(e.isCancelled()) { return; }
		
		Player j = e.getPlayer();
		Material m = e.getBlock().getType();
		
		if(m != Material.WALL_SIGN && m != Material.SIGN_POST) { return; }
		
		// The block type was checked to be a wall sign or sign post, so its state can be cast to
		// Sign.
		Sign cartel = (Sign) e.getBlock().getState();
		
		/*** EL CARTEL ES UN CARTEL DE VENTA ***/

		if(cartel.getLine(0).equals("§1§l"+"> "+main.si.texto.get("Sell.Sign.Header")+" <")) {
			
			if(!j.hasPermission("PlotManager.sign.owner")) {
				j.sendMessage(main.label + ChatColor.RED + main.si.texto.get("Sell.Sign.No.Permission.Break")); e.setCancelled(true);
				return;
			}
			
			// The break itself is not cancelled, so the sign is destroyed; nothing is stored or
			// removed for sale signs here.
			j.sendMessage(main.label + ChatColor.GREEN + main.si.texto.get("Sell.Sign.Removed")); return;
		}
		
		/*** EL CARTEL ES UN CARTEL DE VENTA ***/

		
		
		
		/*** EL CARTEL ES UN CARTEL DE OWNER ***/
		
		if(cartel.getLine(0).equals("§1§l( "+main.si.texto.get("Owner.Sign.Header")+" )")) {
			
			// Breaking is cancelled without a message while the player has a purchase confirmation
			// or a pending click action.
			if(main.confirmar.contains(j.getName()) || main.esperandoClic.containsKey(j.getName())) { e.setCancelled(true); return; }
			
			/*** SIN PERMISOS ***/
			if(!j.hasPermission("PlotManager.sign.owner")) {
				j.sendMessage(main.label + ChatColor.RED + main.si.texto.get("Owner.Sign.No.Permission.Break"));
				e.setCancelled(true); return;
			}
			
			/*** GET LOCATION ***/
			Block b = e.getBlock(); Location l = b.getLocation(); main.carteles.remove(l);
			
			/*** REMOVE FROM DATABASE ***/
			if(true) {
				// Count stored signs until a missing world entry makes getWorld throw
				int numCarteles = 0;
				while(true) { numCarteles++;
				
				try {
				main.getServer().getWorld
				(main.sc.getCustomsignconfig().getString(numCarteles+".World"));
				}catch(IllegalArgumentException e1) {
					
					break;
				}
				}
				// Stored entries are numbered from 1, and the counting loop stops at the first
				// number whose World key is absent. numCarteles therefore ends one past the last
				// entry; for example, with entries 1 to 4 it ends at 5.
				int idReemplazar = 0;
				// Scans every stored entry for the broken sign's coordinates and world, clears the
				// whole matching entry and remembers its number.
				for(int i = 1; i < numCarteles; i++) {
					try {
					double x = main.sc.getCustomsignconfig().getDouble(i+".X");
					double y = main.sc.getCustomsignconfig().getDouble(i+".Y");
					double z = main.sc.getCustomsignconfig().getDouble(i+".Z");
					
					World w = main.getServer().getWorld
							(main.sc.getCustomsignconfig().getString(i+".World"));
					
					if(l.getX() == x && l.getY() == y && l.getZ() == z && l.getWorld() == w) {
						main.sc.getCustomsignconfig().set(i+"", null); idReemplazar = i; break;
					}}catch(NullPointerException e2) { /*Misma array posicion*/	}
				}
				
				// numCarteles is now the number of the last stored entry, 4 in the example above.
				numCarteles--;
				
				// The freed slot is refilled with the last entry's coordinates and world, and the
				// last entry is then cleared. This keeps the numbering contiguous for the counting
				// loop; for example, removing entry 2 of 4 copies 4 into 2 and deletes 4. When
				// nothing matched, the config is left unchanged.
				if(idReemplazar != 0) {
				// Replace Sign
				main.sc.getCustomsignconfig().set(idReemplazar+".X",
						main.sc.getCustomsignconfig().getDouble(numCarteles+".X"));
				main.sc.getCustomsignconfig().set(idReemplazar+".Y",
						main.sc.getCustomsignconfig().getDouble(numCarteles+".Y"));
				main.sc.getCustomsignconfig().set(idReemplazar+".Z",
						main.sc.getCustomsignconfig().getDouble(numCarteles+".Z"));		
				main.sc.getCustomsignconfig().set(idReemplazar+".World",
						main.sc.getCustomsignconfig().getString(numCarteles+".World"));
				main.sc.saveCustomsignconfig();
				// Replace Sign
				
				main.sc.getCustomsignconfig().set((numCarteles++)+"", null); main.sc.saveCustomsignconfig();
				}
			}
			
			/*** REMOVE FROM DATABASE ***/
			
			j.sendMessage(main.label + ChatColor.GREEN + main.si.texto.get("Owner.Sign.Removed")); return;
		}
		
		/*** EL CARTEL ES UN CARTEL DE OWNER ***/
	}
	
	/****** BREAK EVENT ******/
	
	
	
	
	
	/****** CLICK IZQUIERDO EVENT ******/
	
	@EventHandler
	void playerClic(PlayerInteractEvent e) {
		// Only left clicks on a block pass, so getClickedBlock is not null below.
		if(e.getAction() != Action.LEFT_CLICK_BLOCK) { return; }
		Material m = e.getClickedBlock().getType();
		if(!m.equals(Material.WALL_SIGN) && !m.equals(Material.SIGN_POST)) { return; }
		
		Player j = e.getPlayer(); String jn = j.getName();
		World mundo = j.getWorld(); Sign cartel = (Sign) e.getClickedBlock().getState();
		
		if(cartel.getLine(0).equals("§1§l"+"> "+main.si.texto.get("Sell.Sign.Header")+" <")) {
			/*** Estado cartel ***/
			String estadoAntiguo = "";
			if(cartel.getLine(2).contains(main.si.texto.get("Sell.Sign.Plot.OnSale"))) {
				estadoAntiguo = main.si.texto.get("Sell.Sign.Plot.OnSale");
			}if(cartel.getLine(2).contains(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
				estadoAntiguo = main.si.texto.get("Sell.Sign.Plot.Sold");
			}
			
			if(estadoAntiguo.equals("")) {
				j.sendMessage(main.label + ChatColor.RED + "The Status Label has been changed in the language file, this sign must be replaced!"); return;
			}			
			double precio = Double.parseDouble
					(cartel.getLine(3).replaceAll("§6", "").replaceAll("\\"+main.getConfig().getString("Currency_Symbol"), ""));
			String region = cartel.getLine(1).replaceAll("§b", "");
			
			int numeroDueños = main.getWorldGuard().getRegionManager(mundo).getRegion(region)
			.getOwners().getPlayers().size();
					
			// dueñoRegion returns null when there is no owner; that case becomes "", so the name
			// comparisons below do not need a null check.
			String dueñoActual = dueñoRegion(mundo, region);
			
			if(dueñoActual == null) { dueñoActual = ""; }
			
			/*** TRIGGERS ***/
			if(main.esperandoClic.containsKey(jn)) { e.setCancelled(true); String acción = main.esperandoClic.get(jn);
			
			/*** CAMBIAR ESTADO DEL CARTEL ***/
			if(acción.equals("estado")) {
				// A pending action consumes the click: the event is cancelled and the purchase
				// below is skipped. Without the admin permission, only a player whose name matches
				// the current owner, ignoring case, may change the sign.
				if(!j.hasPermission("PlotManager.status.admin")) if(!dueñoActual.equalsIgnoreCase(jn)) {
					j.sendMessage(main.label + ChatColor.RED + main.si.texto.get("Sell.Sign.Command.Status.No.Permission.Others"));
					e.setCancelled(true); return;
				}
				
				// Toggles between the two states, using §2 for on sale and §4 for sold. The marker
				// is then removed so the next click is a normal one.
				String estadoNuevo = ""; String color = "§2";
				if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
					estadoNuevo = main.si.texto.get("Sell.Sign.Plot.OnSale");
				}if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.OnSale"))) {
					estadoNuevo = main.si.texto.get("Sell.Sign.Plot.Sold"); color = "§4";
				}
				cartel.setLine(2, color+estadoNuevo); cartel.update(true); main.esperandoClic.remove(jn);
				j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Status.Changed").replaceAll("%region", region).
						replaceAll("%status_old", estadoAntiguo).replaceAll("%status_new", estadoNuevo).replaceAll("&", "§"));
				return;
			}
			
			/*** CAMBIAR PRECIO DEL CARTEL ***/
			if(acción.equals("precio")) {
				if(!j.hasPermission("PlotManager.price.admin")) if(!dueñoActual.equalsIgnoreCase(jn)) {
					j.sendMessage(main.label + ChatColor.RED + main.si.texto.get("Sell.Sign.Command.Price.No.Permission.Others"));
					e.setCancelled(true); return;
				} double precioNuevo = main.nuevoPrecio.get(jn);
				// The new price is written as §6, the number and the currency symbol, the same
				// format the parse above reads back. The nuevoPrecio entry stays until the next
				// /plot price overwrites it.
				cartel.setLine(3, "§6"+precioNuevo+main.getConfig().getString("Currency_Symbol")); cartel.update(true);
				main.esperandoClic.remove(jn);
				j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Price.Changed").replaceAll("%region", region).
						replaceAll("%price_old", precio+"").replaceAll("%price_new", precioNuevo+"").replaceAll("&", "§"));
				return;
			}
			
			} /*** CLICK NORMAL (comprar) ***/
			
			// Each refusal returns before confirmar is touched, so a refused click never starts a
			// confirmation.
			if(!j.hasPermission("PlotManager.user")) {
				j.sendMessage(main.label + main.si.texto.get("No.Permission.To.Buy").replaceAll("&", "§")); return;
			} if(dueñoActual.equalsIgnoreCase(jn)) {
				j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Player.Already.Owner").replaceAll("%region", region).replaceAll("&", "§")); return;
			} if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
				j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Region.Not.On.Sale").replaceAll("%region", region).replaceAll("&", "§")); return;
			}
			
			/*** Verificar el numero de plots que posee ***/
			int maxPlots = main.getConfig().getInt("Max_Plots"); int numPlots = main.pc.getCustomPlotConfig().getInt(jn.toLowerCase());
			// The limit is the lowest i below Max_Plots for which the player holds
			// PlotManager.plots.i, otherwise Max_Plots. For example, with Max_Plots 5 and plots.2
			// the limit is 2, while plots.0 or no such permission gives 5. The player's current
			// count is read from the plot config under the lower-cased name.
			int plotsPermitidas = maxPlots;
			
			for(int i = 0; i < maxPlots; i++) {
				if(j.hasPermission("PlotManager.plots."+i)) { plotsPermitidas = i; break; }
			} if(plotsPermitidas==0) { plotsPermitidas = maxPlots; }
			
			if(numPlots >= plotsPermitidas) {
				j.sendMessage(main.label + main.si.texto.get("Max.Plots.Reached").replaceAll("%maxPlots", plotsPermitidas+"")
						.replaceAll("&", "§")); return;
			}
			
			/*** NO SE PUEDE COMPRAR UNA REGION CON VARIOS PROPIETARIOS ***/
			if(numeroDueños > 1) {
				// Payment goes either to the server or to one owner, so regions with several
				// owners cannot be bought.
				j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Cannot.Buy.Various.Owners").replaceAll("%region", region).
						replaceAll("&", "§")); return;
			}
			
			// The first valid click only sends the confirmation and records the player; the
			// purchase runs on the next click.
			if(!main.confirmar.contains(jn)) { j.sendMessage(main.label +
					main.si.texto.get("Sell.Sign.Confirmation").replaceAll("%region", region).replaceAll("%price", precio+"")
					.replaceAll("%currency", main.getConfig().getString("Currency")).replaceAll("&", "§")); main.confirmar.add(jn); return;
			}
			
			/*** COMPRAR ***/
			
			main.confirmar.remove(jn);
			
			// With no owner, the price is only withdrawn from the buyer; with one owner, it is
			// moved to that owner. On failure the shown balance is rounded to two decimals by
			// Commands.redondear.
			if(numeroDueños == 0) { if(!cobrarServer(precio, jn)) { j.sendMessage(main.label +
					main.si.texto.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", region).replaceAll("%price", precio+"").
					replaceAll("%currency", main.getConfig().getString("Currency"))
					.replaceAll("%balance", main.co.redondear(main.econ.getBalance(jn))+"").
					replaceAll("&", "§")); return;
			}} if(numeroDueños == 1) { if(!cobrarDueño(precio, jn, dueñoActual)) { j.sendMessage(main.label +
					main.si.texto.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", region).replaceAll("%price", precio+"").
					replaceAll("%currency", main.getConfig().getString("Currency"))
					.replaceAll("%balance", main.co.redondear(main.econ.getBalance(jn))+"").
					replaceAll("&", "§")); return;
			}}
			
			// Nuevo dueño de la region
			DefaultDomain dueñoNuevoDomain = new DefaultDomain();
			// The new domain holds only the buyer, so setOwners replaces all previous owners.
			dueñoNuevoDomain.addPlayer(jn);
			main.getWorldGuard().getRegionManager(mundo).getRegion(region).setOwners(dueñoNuevoDomain);
			
			if(main.getConfig().getBoolean("Erase_Old_Members")) {
				// Eliminar miembros anteriores
				DefaultDomain sinMiembrosDomain = new DefaultDomain();
				// When Erase_Old_Members is set, an empty domain replaces the members, so players
				// added by the previous owner lose access.
				main.getWorldGuard().getRegionManager(mundo).getRegion(region).setMembers(sinMiembrosDomain);
			}
			
			// Estado del cartel
			String estadoNuevo = main.si.texto.get("Sell.Sign.Plot.Sold"); String color = "§4";
			// update(true) forces the new text onto the block.
			cartel.setLine(2, color+estadoNuevo); cartel.update(true);
			main.esperandoClic.remove(jn);
			
			// Guardar region
			try { main.getWorldGuard().getGlobalRegionManager().get(mundo).save(); } catch(ProtectionDatabaseException ex) { ex.printStackTrace(); }
			
			// Actualizar archivo de plots
			numPlots++; main.pc.getCustomPlotConfig().set(jn.toLowerCase(), numPlots);
			// The buyer's count was incremented above. The previous owner's count is decremented
			// but kept at 0 or more, and both are then saved in one call.
			if(!dueñoActual.equals("")) { int numPlotsAD = main.pc.getCustomPlotConfig().getInt(dueñoActual);
			if(numPlotsAD > 0) { numPlotsAD--; }
			main.pc.getCustomPlotConfig().set(dueñoActual, numPlotsAD); }
			
			main.pc.saveCustomPlotConfig();
			
			// Felicitaciones por tu compra
			j.sendMessage(main.label + main.si.texto.get("Sell.Sign.Plot.Purchased").replaceAll("%region", region).
					replaceAll("%price", precio+"").replaceAll("%currency", main.getConfig().getString("Currency")).
					replaceAll("&", "§")); return;
		}
	}
	
	/****** CLICK IZQUIERDO EVENT ******/
	
	
	
	
	
	
	String dueñoRegion(World mundo, String region) {
		// Returns the last name yielded by the owner set, or null when it is empty. It identifies
		// the owner only when the region has at most one.
		String dueñoActual = null; Set<String> dueños = null;
	
		dueños = main.getWorldGuard().getRegionManager(mundo).getRegion(region).getOwners().getPlayers();
		for(String jugador : dueños) { dueñoActual = jugador; }
		
		return dueñoActual;
	}
	
	/**
	 * Checks the balance before withdrawing. It returns false when funds are short or Vault
	 * reports a failed withdrawal.
	 */
	boolean cobrarServer(double pagar, String jn) {
		if(pagar != 0) { double dineroJugador = main.econ.getBalance(jn);
		if(pagar > dineroJugador) { 
			return false;
		}
		EconomyResponse r = main.econ.withdrawPlayer(jn, pagar);
		if (!r.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!"); return false; }
		return true;
		} return false;
	}
	
	/**
	 * Withdraws from the buyer first, then deposits to the owner. If the deposit fails, the amount
	 * is deposited back to the buyer and false is returned, so the region is not transferred.
	 */
	boolean cobrarDueño(double pagar, String jn, String dueño) {
		if(pagar != 0) { double dineroJugador = main.econ.getBalance(jn);
		if(pagar > dineroJugador) { 
			return false;
		}
		EconomyResponse r = main.econ.withdrawPlayer(jn, pagar);
		if (!r.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!"); return false; }
		EconomyResponse r2 = main.econ.depositPlayer(dueño, pagar);
		if (!r2.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Deposit Money to Player!"); main.econ.depositPlayer(jn, pagar); return false; }
		return true;
		} return false;
	}
}
