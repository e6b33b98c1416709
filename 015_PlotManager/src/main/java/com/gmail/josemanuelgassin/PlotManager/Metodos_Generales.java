/*
 * Keeps the plugin's owner and sell sign lists in step with the world. cartelOwner rewrites an
 * owner sign from the owners of its WorldGuard region, records its location in main.Carteles_Owner
 * and, when just placed, stores it through c_SignsOwner. miniSched runs cartelOwner for a
 * placement, and a repeating task re-runs it for every stored owner sign. A second repeating task,
 * while Cleaner.Enable is on, prunes main.Carteles_Sell and renumbers the stored sell entries.
 */
package com.gmail.josemanuelgassin.PlotManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

class Metodos_Generales {

	_PlotManager main;
	Metodos_Generales(_PlotManager instance) {
		main = instance;
	}

	void programadorOwnerSigns(){
		// The first run comes after 20 ticks, and the period converts hours to ticks: for example,
		// Auto_Synchronization 6 gives 6*20*60*60 = 432000 ticks.
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			@Override
			public void run() {
			actualizarCartelesOwner();
			}
		}, 20L, (main.CFG.getInt("Owner_Signs.Auto_Synchronization"))*20*60*60);
	}

	void actualizarCartelesOwner(){
		if(main.Carteles_Owner == null){return;}
		if(main.Carteles_Owner.isEmpty()){return;}
		for(Location l : main.Carteles_Owner){
			try{
				Block b = l.getBlock();
				cartelOwner(false, null, b, null, l.getWorld());
			}catch(NullPointerException ex){}
		}
	}

	void miniSched(final Boolean colocando, final Player j, final Block b, final String regionNom){
		// After 5 ticks the sign is rewritten as a placement, so j gets the message and the
		// location is saved.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {
			cartelOwner(true, j, b, regionNom, null);
			}
		}, 5L);
	}

	/**
	 * With colocando true, j must be non-null because it receives the message. With mundo null, j
	 * supplies the world.
	 */
	void cartelOwner(Boolean colocando, Player j, Block b, String regionNom, World mundo) {
		Sign cartel;
		try
		  {
		    cartel = ((Sign)b.getState());
		  }
		  catch (ClassCastException ex)
		  {
		    return;
		  }
		if(regionNom == null){regionNom = cartel.getLine(1).replaceAll("§b", "");}
		if(mundo == null){mundo = j.getWorld();}
		String dueño = main.u_SelectorIdiomas.líneas.get("Owner.Sign.No.Owner");
		String color = "§4";
		String tipoOwner = "ninguno";
		String fechaVarios = main.u_SelectorIdiomas.líneas.get("Owner.Sign.Various.Owners.Login");
		long lastLogin = 0;
		Date date = null;
		// The owner count picks the case. Zero keeps "ninguno", dark red and the no-owner text.
		// More than one gives "varios" in gray. Exactly one gives that player's name.
		int numeroDueños = main.u_WG.WorldGuard.getRegionManager(mundo).getRegion(regionNom).getOwners().size();
		
		if(numeroDueños > 1){
			dueño = main.u_SelectorIdiomas.líneas.get("Owner.Sign.Various.Owners.Label");
			tipoOwner = "varios";
			color = "§8";
		}
		if(numeroDueños == 1){
			Set<String> dueños = main.u_WG.WorldGuard.getRegionManager(mundo).getRegion(regionNom).getOwners().getPlayers();
			// With exactly one owner the set holds one name, so the loop leaves dueño set to it.
			for(String jugador : dueños){ dueño = jugador; }
			// Bukkit gives 0 for a player who never joined, so the shown date is then the epoch.
			lastLogin = main.getServer().getOfflinePlayer(dueño).getLastPlayed();
			date = new Date(lastLogin);
			tipoOwner = "uno";
			color = "";
		}
		cartel.setLine(0, "§1§l( " + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Header") + " )");
		cartel.setLine(1, "§b" + regionNom);
		cartel.setLine(2, color + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Owner.Label") + dueño);
		if(tipoOwner.equals("ninguno")){
			cartel.setLine(3, "§5" + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Last.Login.Label") + fechaVarios);
			if(colocando){
				j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Placed").replaceAll("%region", regionNom));
			}
		}
		if(tipoOwner.equals("uno")){
			cartel.setLine(3, "§5" + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Last.Login.Label") + main.df.format(date));
			if(colocando){
				j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Placed").replaceAll("%region", regionNom));
			}
		}
		if(tipoOwner.equals("varios")){
			cartel.setLine(3, "§5" + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Last.Login.Label") + fechaVarios);
			if(colocando){
				j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Owner.Sign.Placed.VariousOwners").replaceAll("%region", regionNom));
			}
		}
		cartel.update(true);
		Location l = b.getLocation();
		// The check keeps the list free of duplicates, since every refresh passes through here for
		// each stored location.
		if(!main.Carteles_Owner.contains(l)){
			main.Carteles_Owner.add(l);
		}
		if(colocando){
			main.c_SignsOwner.guardarCartelDeOwnerAFichero(l);
		}
	}

	/**
	 * First run after 1200 ticks, then every 72000 ticks; each run cleans only while Cleaner.Enable
	 * is on.
	 */
	void programadorSellSigns(){
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			@Override
			public void run() {
			if (main.CFG.getBoolean("Cleaner.Enable")) {limpiarCartelesSell();}
			}
		}, 1200L, 72000L);
	}

	/**
	 * Drops each stored sell sign whose block is no longer a sell sign, then rewrites
	 * Sell_Signs.yml as 1..n, since the loader stops at the first gap. A sign in an unloaded world
	 * is kept.
	 */
	void limpiarCartelesSell(){
		List<Location> borrar = new ArrayList<Location>();
		for(Location l : main.Carteles_Sell){
			try{
				Block b = l.getBlock();
				// The type is checked before the cast, because the state of a block that is not a
				// sign is not a Sign.
				if(b.getType() != Material.WALL_SIGN && b.getType() != Material.SIGN_POST){borrar.add(l); continue;}
				Sign cartel = (Sign)b.getState();
				if(!cartel.getLine(0).equals("§1§l> " + main.u_SelectorIdiomas.líneas.get("Sell.Sign.Header") + " <")){borrar.add(l);}
			}catch(NullPointerException ex){}
		}
		// With nothing to drop, the file is left untouched.
		if(borrar.isEmpty()){return;}
		main.Carteles_Sell.removeAll(borrar);
		// Reescribir el fichero sin los borrados, numerados de nuevo 1..n //
		int n = 0;
		for(int i = 1; main.c_SignsSell.LEER_CONFIG().isSet(i + ".World"); i++){
			String w = main.c_SignsSell.LEER_CONFIG().getString(i + ".World");
			double x = main.c_SignsSell.LEER_CONFIG().getDouble(i + ".X");
			double y = main.c_SignsSell.LEER_CONFIG().getDouble(i + ".Y");
			double z = main.c_SignsSell.LEER_CONFIG().getDouble(i + ".Z");
			// Each old key is cleared before anything is written, and n never exceeds i, so an
			// entry still to be read is never overwritten. For example, with entries 1, 2 and 3
			// and entry 2 dropped, 1 stays 1, 2 is cleared, and 3 is cleared and written as 2.
			main.c_SignsSell.LEER_CONFIG().set(String.valueOf(i), null);
			// Location equality compares the world and the coordinates. The world is looked up by
			// name, so it must be loaded for a match.
			if(borrar.contains(new Location(main.getServer().getWorld(w), x, y, z))){continue;}
			n++;
			main.c_SignsSell.LEER_CONFIG().set(n + ".X", x);
			main.c_SignsSell.LEER_CONFIG().set(n + ".Y", y);
			main.c_SignsSell.LEER_CONFIG().set(n + ".Z", z);
			main.c_SignsSell.LEER_CONFIG().set(n + ".World", w);
		}
		main.c_SignsSell.GUARDAR_CONFIG();
	}
}
