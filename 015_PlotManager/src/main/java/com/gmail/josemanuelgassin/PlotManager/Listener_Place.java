package com.gmail.josemanuelgassin.PlotManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

class Listener_Place implements Listener {
	
	_PlotManager main;
	
	Listener_Place(_PlotManager instance) {
		main = instance;
	}
	
	@EventHandler
	public void ponerSign(SignChangeEvent e) {
		if(e.getLine(0).equals(main.CFG.getString("Header"))) {
			Player j = e.getPlayer();
			String linea1 = e.getLine(1);
			// An empty type line is refused before the type is compared.
			if(e.getLine(1).equals("")) {
				j.sendMessage(main.label+ChatColor.RED+main.u_SelectorIdiomas.líneas.get("Sign.ERROR.No.Sign.Type"));
				e.setCancelled(true);
				return;
			}
			String regionNom = e.getLine(2);
			String precio = e.getLine(3);
			if(linea1.equalsIgnoreCase("Sell")) {
				//Mode Sell
				//Permiso venta
				if(!j.hasPermission("PlotManager.sign.sell")) {
					j.sendMessage(main.label+ChatColor.RED+main.u_SelectorIdiomas.líneas.get("Sell.Sign.No.Permission.Place"));
					e.setCancelled(true);
					return;
				}
				//Permiso venta
				//Comprobar region y precio
				if(e.getLine(2).equals("")) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.ERROR.Invalid.Region").replaceAll("&", "§"));
					e.setCancelled(true);
					return;
				}
				if(main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getRegion(regionNom) == null) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.ERROR.Invalid.Region2").replaceAll("&", "§"));
					e.setCancelled(true);
					return;
				}
				if(!main.u_Goty.esDouble(precio)) { //Si NO es un Double el precio
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.ERROR.Invalid.Price").replaceAll("&", "§"));
					e.setCancelled(true);
					return;
				}
				String estado = main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.OnSale");
				String color = "§2";
				boolean yaTieneOwner = false;
				// A region with any members or owners is labelled sold in red, otherwise on sale
				// in green. The flag also picks which placement message is sent.
				if(main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getRegion(regionNom).hasMembersOrOwners()) { //Tiene miembros || propiertarios
					estado = main.u_SelectorIdiomas.líneas.get("Sell.Sign.Plot.Sold");
					color = "§4";
					yaTieneOwner = true;
				}
				//Comprobar region y precio
				//Cartel OK
				e.setLine(0,"§1§l> "+main.u_SelectorIdiomas.líneas.get("Sell.Sign.Header")+" <");
				e.setLine(1,"§b"+regionNom);
				e.setLine(2,color+estado);
				// The price text is kept as typed and followed by the configured currency symbol,
				// so "10" becomes gold "10" plus that symbol.
				e.setLine(3,"§6"+precio+main.CFG.getString("Currency_Symbol"));
				Location loc = e.getBlock().getLocation();
				// The location is written to file and added to main.Carteles_Sell only when
				// comprobarLocalización returns false for it.
				if(!main.c_SignsSell.comprobarLocalización(loc)) { main.c_SignsSell.guardarCartelDeSellAFichero(loc); main.Carteles_Sell.add(loc); }
				if(!yaTieneOwner) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.Placed").replaceAll("%region", regionNom).replaceAll("%price", precio)
							.replaceAll("%currency", main.CFG.getString("Currency")).replaceAll("&", "§"));
				}
				if(yaTieneOwner) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.Placed.HasOwner").replaceAll("%region", regionNom).replaceAll("%price", ""+precio)
							.replaceAll("%currency", main.CFG.getString("Currency")).replaceAll("&", "§"));
				}
				//Cartel OK
				return;
				//Mode Sell
			}
			if(linea1.equalsIgnoreCase("Owner")) {
				//Mode Owner
				//Permiso owner
				if(!j.hasPermission("PlotManager.sign.owner")) {
					j.sendMessage(main.label+ChatColor.RED+main.u_SelectorIdiomas.líneas.get("Owner.Sign.No.Permission.Place"));
					e.setCancelled(true);
					return;
				}
				//Permiso owner
				//Comprobar region
				if(e.getLine(2).equals("")) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.ERROR.Invalid.Region").replaceAll("&", "§"));
					e.setCancelled(true);
					return;
				}
				if(main.u_WG.WorldGuard.getRegionManager(j.getWorld()).getRegion(regionNom) == null) {
					j.sendMessage(main.label+main.u_SelectorIdiomas.líneas.get("Sell.Sign.ERROR.Invalid.Region2").replaceAll("&", "§"));
					e.setCancelled(true);
					return;
				}
				//Comprobar region
				//Timer
				main.m_Generales.miniSched(true, j, e.getBlock(), regionNom);
				//Timer
				//Mode Owner
				return;
			}
			//Si no es ni venta ni Owner
			//Fallo			
			j.sendMessage(main.label+ChatColor.RED+main.u_SelectorIdiomas.líneas.get("Sign.ERROR.No.Sign.Type"));
			e.setCancelled(true);
		}
	}
	
}
