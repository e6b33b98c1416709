/*
 * Lets a player holding a bow step through the enabled arrow types: a left click in the air moves
 * forward, and releasing sneak moves back. Both handlers read the ordered names in
 * main.TipoFlechaL and wrap around at either end. They skip types for which the player lacks the
 * TheArcher.user.<type> permission, and store the choice per player name in the static hueco map.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

import com.gmail.josemanuelgassin.TheArcher.TheArcher.TipoFlecha;

public class SwitchArrow implements Listener{
	
	TheArcher main;
	
	public SwitchArrow(TheArcher instance) {
		this.main = instance;
	}
	
	/**
	 * Current arrow type per player name. It is static, so every SwitchArrow instance shares it,
	 * and a player with no entry is treated as new.
	 */
	static HashMap<String, TipoFlecha> hueco = new HashMap<>();
	
	public String getNext(String uid) {
	    int idx = main.TipoFlechaL.indexOf(uid);
	    
	    // An empty string means there is no next entry, either because uid is the last name or
	    // because it is not in the list; callers turn it into Normal.
	    if (idx < 0 || idx+1 == main.TipoFlechaL.size())
            return "";

	    return main.TipoFlechaL.get(idx+1);
	}
	
	
	//cambio de flecha
	
	@EventHandler
	public void cambioFlechaAsc(PlayerInteractEvent e) {
	Player j = e.getPlayer();
		if (j.getItemInHand().getType() != Material.BOW) return;
		if (e.getAction() != Action.LEFT_CLICK_AIR) return;
		
		if (!hueco.containsKey(j.getName())) {    //Compruebo por primera vez
			hueco.put(j.getName(), TipoFlecha.Normal);
			j.sendMessage(main.label+ ChatColor.GREEN + main.si.entradas_idioma.get("Arrow.Type.Selected")+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE + main.si.entradas_idioma.get("Arrow.Type.Normal") + ChatColor.DARK_BLUE + " >");
		}else{	
			String FlechaSeleccionada = hueco.get(j.getName()).toString();
			String FlechaSiguiente = getNext(FlechaSeleccionada);
			// Wraps around: with the list [Normal, Fire, Poison] and Poison selected, getNext
			// returns the empty string and the choice goes back to Normal.
			if (FlechaSiguiente == "")
				FlechaSiguiente = "Normal";
		
		int vueltas = 0;
		while(!j.hasPermission("TheArcher.user."+ FlechaSiguiente + "")) {
			// Bounds the search when the player lacks every permission: after size+1 misses the
			// handler returns, and hueco keeps the old type.
			if (++vueltas > main.TipoFlechaL.size()) return;
			FlechaSiguiente = getNext(FlechaSiguiente);
			if (FlechaSiguiente == "")
				FlechaSiguiente = "Normal";
		}
			j.sendMessage(main.label + ChatColor.GREEN + main.si.entradas_idioma.get("Arrow.Type.Selected") + ChatColor.DARK_BLUE + " < " + ChatColor.BLUE + main.si.entradas_idioma.get("Arrow.Type."+FlechaSiguiente) + ChatColor.DARK_BLUE + " >");
			hueco.put(j.getName(), TipoFlecha.valueOf(FlechaSiguiente));
		}
	}
	
	public String getPrevious(String uid) {
	    int idx = main.TipoFlechaL.indexOf(uid);
	    
	    // idx <= 0 covers both the first entry and a name not in the list, such as a type disabled
	    // by a reload; the caller then jumps to the last enabled type.
	    if (idx <= 0)
            return "";

	    return main.TipoFlechaL.get(idx-1);
	}
	
	@EventHandler
	public void cambioFlechaDes(PlayerToggleSneakEvent e) {
	Player j = e.getPlayer();
		if (j.getItemInHand().getType() != Material.BOW) return;
		// isSneaking reports the new state, so this handler acts only when the player stops
		// sneaking.
		if (e.isSneaking()) return;
		
		if (!hueco.containsKey(j.getName())) {              //compruebo por primera vez
			hueco.put(j.getName(), TipoFlecha.Normal);
			j.sendMessage(main.label+ ChatColor.GREEN + main.si.entradas_idioma.get("Arrow.Type.Selected")+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE + main.si.entradas_idioma.get("Arrow.Type.Normal") + ChatColor.DARK_BLUE + " >");
		}else{	
		
			String FlechaSeleccionada = hueco.get(j.getName()).toString();
			String prev = getPrevious(FlechaSeleccionada);
			//vuelve a la ultima flecha activa
			if (prev == "")
				prev = main.TipoFlechaL.get(main.TipoFlechaL.size() - 1);
		
		int vueltas = 0;
		while(!j.hasPermission("TheArcher.user."+ prev + "")) {
			if (++vueltas > main.TipoFlechaL.size()) return;
			prev = getPrevious(prev);
			if (prev == "")
				prev = main.TipoFlechaL.get(main.TipoFlechaL.size() - 1);
		}
		
			j.sendMessage(main.label+ ChatColor.GREEN + main.si.entradas_idioma.get("Arrow.Type.Selected")+ ChatColor.DARK_BLUE + " < " + ChatColor.BLUE + main.si.entradas_idioma.get("Arrow.Type."+prev) + ChatColor.DARK_BLUE + " >");
			hueco.put(j.getName(), TipoFlecha.valueOf(prev));
		}
	}
}
