/*
 * Handles the player side of plot signs. Breaking a sell sign only checks permission. Breaking an
 * owner sign also drops its location from main.carteles and from the numbered entries of the
 * custom sign file, and the last entry is moved into the gap so the entries stay contiguous.
 * Left-clicking a sell sign either applies a status or price change queued in main.esperandoClic,
 * or runs a two-click purchase tracked in main.confirmar. The purchase charges the buyer, pays a
 * single previous owner if there is one, and makes the buyer the sole WorldGuard owner.
 */
package com.gmail.josemanuelgassin.PlotManager;

import com.sk89q.worldguard.domains.DefaultDomain;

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
	
	@EventHandler
	void romperBloque(BlockBreakEvent e) {
		// Events another listener already cancelled are ignored, so no removal message or file
		// change follows a blocked break.
		if(e.isCancelled()) {return;}
		Player j = e.getPlayer();
		Material m = e.getBlock().getType();
		// Only sign blocks get past this check, and the cast to Sign below relies on it.
		if(m != Material.WALL_SIGN && m != Material.SIGN_POST) { return;}
		Sign cartel = (Sign)e.getBlock().getState();
		//Sell Mode Sign
		if(cartel.getLine(0).equals(("§1§l> "+main.si.texto.get("Sell.Sign.Header"))+" <")) {
			// This branch changes no stored data. It only checks permission and reports the
			// removal, and the break goes ahead.
			if(!j.hasPermission("PlotManager.sign.owner")) {
				j.sendMessage(main.label+ChatColor.RED+main.si.texto.get("Sell.Sign.No.Permission.Break"));
				e.setCancelled(true);
				return;
			}
			j.sendMessage(main.label+ChatColor.GREEN+main.si.texto.get("Sell.Sign.Removed"));
			return;
		}
		//Sell Mode Sign
		
		//Owner Mode Sign
		if(cartel.getLine(0).equals(("§1§l( "+main.si.texto.get("Owner.Sign.Header"))+" )")) {
			// Keeps the block, and its stored entry, while the player has a pending purchase
			// confirmation or click action.
			if(main.confirmar.contains(j.getName()) || main.esperandoClic.containsKey(j.getName())) {
				e.setCancelled(true);
				return;
			}
			if(!j.hasPermission("PlotManager.sign.owner")) {
				j.sendMessage(main.label+ChatColor.RED+main.si.texto.get("Owner.Sign.No.Permission.Break"));
				e.setCancelled(true);
				return;
			}
			Block b = e.getBlock();
			Location l = b.getLocation();
			main.carteles.remove(l);
			//Buscar cartel guardado
			int n = 0;
			int numCarteles = 0;
			// Counts the stored entries, which are keyed 1, 2, 3 and so on. The loop stops at the
			// first index whose World lookup throws, so with entries 1 to 3 it ends with
			// numCarteles at 4.
			while(true) {
				numCarteles++;
				try {
					//Falla con NullPointerException cuando la entrada no existe
					main.getServer().getWorld(main.sc.getCustomsignconfig().getString(numCarteles+".World"));
				} catch (NullPointerException errorCartel) {
					break;
				}
			}
			// Finds the entry whose coordinates and world equal the broken block's location,
			// clears it and keeps its index in n. n stays 0 when nothing matches, and then the
			// file is left alone.
			for(int i=1; i<numCarteles; i++) {
				double x,y,z;
				World w;
				try {
					x = main.sc.getCustomsignconfig().getDouble(i+".X");
					y = main.sc.getCustomsignconfig().getDouble(i+".Y");
					z = main.sc.getCustomsignconfig().getDouble(i+".Z");
					w = main.getServer().getWorld(main.sc.getCustomsignconfig().getString(i+".World"));
				} catch (NullPointerException errorCoord) {
					continue;
				}
				if(l.getX()==x && l.getY()==y && l.getZ()==z && l.getWorld()==w) {
					main.sc.getCustomsignconfig().set(""+i, null);
					n = i;
					break;
				}
			}
			//Mover los datos del ultimo cartel al hueco liberado
			numCarteles = numCarteles-1;
			if(n != 0) {
			main.sc.getCustomsignconfig().set(n+".X", main.sc.getCustomsignconfig().getDouble(numCarteles+".X"));
			main.sc.getCustomsignconfig().set(n+".Y", main.sc.getCustomsignconfig().getDouble(numCarteles+".Y"));
			main.sc.getCustomsignconfig().set(n+".Z", main.sc.getCustomsignconfig().getDouble(numCarteles+".Z"));
			main.sc.getCustomsignconfig().set(n+".World", main.sc.getCustomsignconfig().getString(numCarteles+".World"));
			main.sc.saveCustomsignconfig();
			//Borrar ultimo
			main.sc.getCustomsignconfig().set(numCarteles++ +"", null);
			main.sc.saveCustomsignconfig();
			}
			//Buscar cartel guardado
			
			j.sendMessage(main.label+ChatColor.GREEN+main.si.texto.get("Owner.Sign.Removed"));
		}
		//Owner Mode Sign
	}
	
	@EventHandler
	void playerClic(PlayerInteractEvent e) {
		// Only left clicks are handled, and the material check that follows guards the cast to
		// Sign.
		if(e.getAction() != Action.LEFT_CLICK_BLOCK) { return; }
		Material m = e.getClickedBlock().getType();
		if(!m.equals(Material.WALL_SIGN) && !m.equals(Material.SIGN_POST)) {return;}
		Player j = e.getPlayer();
		String jn = j.getName();
		World mundo = j.getWorld();
		Sign cartel = (Sign)e.getClickedBlock().getState();
		if(cartel.getLine(0).equals(("§1§l> "+main.si.texto.get("Sell.Sign.Header"))+" <")) {
			//Comprobar tipo de modo
			String estadoAntiguo = "";
			if(cartel.getLine(2).contains(main.si.texto.get("Sell.Sign.Plot.OnSale"))) {
				estadoAntiguo = main.si.texto.get("Sell.Sign.Plot.OnSale");
			}
			if(cartel.getLine(2).contains(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
				estadoAntiguo = main.si.texto.get("Sell.Sign.Plot.Sold");
			}
			// An empty status means neither current label appears on the sign, so the click is
			// refused before any price or owner handling.
			if(estadoAntiguo.equals("")) {
				//El estado del cartel se borró en el idioma
				j.sendMessage(main.label+ChatColor.RED+"The Status Label has been changed in the language file, this sign must be replaced!");
				return;
			}
			double precio = Double.parseDouble(cartel.getLine(3).replaceAll("§6","").replaceAll("\\"+main.getConfig().getString("Currency_Symbol"), ""));
			String region = cartel.getLine(1).replaceAll("§b","");
			// The owner count picks the payment path below: 0 pays no one, 1 pays that owner, and
			// more than 1 refuses the sale.
			int numeroDueños = main.getWorldGuard().getRegionManager(mundo).getRegion(region).getOwners().getPlayers().size();
			String dueñoActual = dueñoRegion(mundo, region);
			// An empty string stands for no owner, so the equalsIgnoreCase checks below need no
			// null tests.
			if(dueñoActual == null) { dueñoActual = "";}
			//Si esperando clic
			if(main.esperandoClic.containsKey(jn)) {
				//Hacer el cambio con el cartel
				e.setCancelled(true);
				String acción = main.esperandoClic.get(jn);
				if(acción.equals("estado")) {
					if(!j.hasPermission("PlotManager.status.admin") && !dueñoActual.equalsIgnoreCase(jn)) {
						j.sendMessage(main.label+ChatColor.RED+main.si.texto.get("Sell.Sign.Command.Status.No.Permission.Others"));
						e.setCancelled(true);
						return;
					}
					String estadoNuevo = "";
					// Toggles between the two labels, green for on sale and red for sold. Removing
					// the player from esperandoClic makes the change apply to one click only.
					String color = "§2";
					if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
						estadoNuevo = main.si.texto.get("Sell.Sign.Plot.OnSale");
					}
					if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.OnSale"))) {
						estadoNuevo = main.si.texto.get("Sell.Sign.Plot.Sold");
						color = "§4";
					}
					cartel.setLine(2, color+estadoNuevo);
					cartel.update(true);
					main.esperandoClic.remove(jn);
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Status.Changed").replaceAll("%region", region).replaceAll("%status_old", estadoAntiguo)
							.replaceAll("%status_new", estadoNuevo).replaceAll("&", "§"));
					return;
				}
				if(acción.equals("precio")) {
					if(!j.hasPermission("PlotManager.price.admin") && !dueñoActual.equalsIgnoreCase(jn)) {
						j.sendMessage(main.label+ChatColor.RED+main.si.texto.get("Sell.Sign.Command.Price.No.Permission.Others"));
						e.setCancelled(true);
						return;
					}
					// main.nuevoPrecio must hold a value for this player whenever the action is
					// "precio", since unboxing a missing Double throws.
					double precioNuevo = main.nuevoPrecio.get(jn);
					// Rewritten in the same colour, number and symbol layout that the price
					// parsing above strips.
					cartel.setLine(3, "§6"+precioNuevo+main.getConfig().getString("Currency_Symbol"));
					cartel.update(true);
					main.esperandoClic.remove(jn);
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Price.Changed").replaceAll("%region", region).replaceAll("%price_old", ""+precio)
							.replaceAll("%price_new", ""+precioNuevo).replaceAll("&", "§"));
					return;
				}
			}
			//Si esperando clic
			if(dueñoActual.equalsIgnoreCase(jn)) {
				//El jugador ya es dueño de la region
				j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Player.Already.Owner").replaceAll("%region", region).replaceAll("&", "§"));
				return;
			}
			if(estadoAntiguo.equals(main.si.texto.get("Sell.Sign.Plot.Sold"))) {
				//La region no se venderá
				j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Region.Not.On.Sale").replaceAll("%region", region).replaceAll("&", "§"));
				return;
			}
			// More than one owner has no payment path below, so the sale stops here.
			if(numeroDueños > 1) {
				//Huy!!! Ya esta vendido! (o al menos, tiene varios dueños)
				j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Cannot.Buy.Various.Owners").replaceAll("%region", region).replaceAll("&", "§"));
				return;
			}
			//CONFIRMADO el sign puede venderse
			//Confirmar compra (compra en 2 clics)
			if(!main.confirmar.contains(jn)) {
				j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Confirmation").replaceAll("%region", region).replaceAll("%price", ""+precio)
						.replaceAll("%currency", main.getConfig().getString("Currency")).replaceAll("&", "§"));
				main.confirmar.add(jn);
				return;
			}
			main.confirmar.remove(jn);
			//Vamos con la compra. Cobrar si puede
			if(numeroDueños == 0) {
				// With no owner, the price is only withdrawn from the buyer and is paid to no
				// other account.
				if(!cobrarServer(precio, jn)) {
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", region)
							.replaceAll("%price", ""+precio).replaceAll("%currency", main.getConfig().getString("Currency"))
							.replaceAll("%balance", ""+main.co.redondear(main.econ.getBalance(jn))).replaceAll("&", "§"));
					return;
				}
			}
			if(numeroDueños == 1) {
				if(!cobrarDueño(precio, jn, dueñoActual)) {
					j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Not.Enough.Money").replaceAll("%region", region)
							.replaceAll("%price", ""+precio).replaceAll("%currency", main.getConfig().getString("Currency"))
							.replaceAll("%balance", ""+main.co.redondear(main.econ.getBalance(jn))).replaceAll("&", "§"));
					return;
				}
			}
			
			// A fresh domain replaces every previous owner with the buyer alone. Region members
			// are not changed by this call.
			DefaultDomain dueñoNuevoDomain = new DefaultDomain();
			dueñoNuevoDomain.addPlayer(jn);
			main.getWorldGuard().getRegionManager(mundo).getRegion(region).setOwners(dueñoNuevoDomain);
			String estadoNuevo = main.si.texto.get("Sell.Sign.Plot.Sold");
			String color = "§4";
			cartel.setLine(2, color+estadoNuevo);
			cartel.update(true);
			// Clears any leftover pending action for the buyer.
			main.esperandoClic.remove(jn);
			j.sendMessage(main.label+main.si.texto.get("Sell.Sign.Plot.Purchased").replaceAll("%region", region).replaceAll("%price", ""+precio)
					.replaceAll("%currency", main.getConfig().getString("Currency")).replaceAll("&", "§"));
		}
	}
	
	/**
	 * Returns the last name produced by iterating the owner set, or null when the set is empty.
	 * With exactly one owner, that owner is the result.
	 */
	String dueñoRegion(World mundo, String region) {
		//Obtener el nombre del dueño
		String dueñoActual = null;
		Set<String> dueños = null;
		dueños = main.getWorldGuard().getRegionManager(mundo).getRegion(region).getOwners().getPlayers();
		for(String jugador : dueños) { 
		    dueñoActual = jugador;
		}
		return dueñoActual;
	}
	
	//Cobrar a un jugador (compra vs server)
	boolean cobrarServer(double pagar, String jn) {
		// The balance is compared first, so a buyer who is short of funds is refused before any
		// withdrawal. A Vault failure is broadcast to the whole server.
		if(pagar != 0) {
			double dineroJugador = main.econ.getBalance(jn);
			if(pagar > dineroJugador) {
				return false;
			}
			EconomyResponse r = main.econ.withdrawPlayer(jn, pagar);
			if(!r.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label+ChatColor.RED+"Vault Error; Can't Withdraw Money from Player!");
				return false;
			}
			return true;
		}
		return false;
	}
	//Cobrar a un jugador (compra vs server)
	
	//Cobrar a un jugador y pagar a otro (compra vs vendedor)
	boolean cobrarDueño(double pagar, String jn, String dueño) {
		if(pagar != 0) {
			double dineroJugador = main.econ.getBalance(jn);
			if(pagar > dineroJugador) {
				return false;
			}
			EconomyResponse r = main.econ.withdrawPlayer(jn, pagar);
			if(!r.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label+ChatColor.RED+"Vault Error; Can't Withdraw Money from Player!");
				return false;
			}
			// If paying the owner fails, the withdrawn amount is deposited back to the buyer
			// before false is returned.
			EconomyResponse r2 = main.econ.depositPlayer(dueño, pagar);
			if(!r2.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label+ChatColor.RED+"Vault Error; Can't Deposit Money to Player!");
				main.econ.depositPlayer(jn, pagar);
				return false;
			}
			return true;
		}
		return false;
	}
	//Cobrar a un jugador y pagar a otro (compra vs vendedor)
}
