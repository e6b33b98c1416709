/*
 * Tracks which arrow type a player has selected, in one of two stores picked by the "Enable_Lore"
 * flag from main.FC: the first lore line of the held item, or main.hueco keyed by player name.
 * That lore line is the localized "Arrow.Type.Selected" text, " < ", the localized type name and "
 * >". A first line counts as this marker when it contains the Selected text. obtenerFlechaDeLore
 * maps a marker back to a TipoFlecha by substring match. temporizadorC4 schedules the delayed C4
 * explosion.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

class Metodos_Generales {
	
	_TheArcher main;
	Metodos_Generales(_TheArcher instance){
		main = instance;
	}
	
	/**
	 * Drops the marker line if it is first and writes the lore back; an item with no lore gets an
	 * empty list set.
	 */
	void resetearLore(ItemStack is){
		ItemMeta meta = is.getItemMeta();
		List<String> lores = new ArrayList<String>();
		if(meta.hasLore()){
			lores = meta.getLore();
			if(lores.get(0).contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected"))){
				lores.remove(0);
			}
		}
		meta.setLore(lores);
		is.setItemMeta(meta);
	}
	
	/**
	 * Replaces the marker or inserts the new line on top, so ["Sharp"] becomes [lore, "Sharp"] and
	 * [old marker, "Sharp"] becomes [lore, "Sharp"].
	 */
	void ponerLore(ItemStack is, String lore){
		ItemMeta meta = is.getItemMeta();
		List<String> lores = new ArrayList<String>();
		if(meta.hasLore()){
			lores = meta.getLore();
			if(lores.get(0).contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected"))){
				lores.remove(0);
			}
		}
		lores.add(0, lore);
		meta.setLore(lores);
		is.setItemMeta(meta);
	}
	
	/**
	 * Returns the first line when it is a marker and "" when it is not; a null list gives the
	 * default Normal marker text, which is not written onto the item.
	 */
	String leerLore(List<String> loreList){
		String lore = "";
		try{
			if(loreList.get(0).contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected"))){
				lore = loreList.get(0);
			}
		}catch(NullPointerException ex){
			lore = main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected")+ ChatColor.DARK_BLUE+" < " + 
					main.u_SelectorIdiomas.líneas.get("Arrow.Type.Normal") + ChatColor.DARK_BLUE+" >";
		}
		
		return lore;
	}
	
	/**
	 * Returns a TipoFlecha name. In map mode, a player's first call stores Normal. In lore mode,
	 * an item without a recognizable marker gets the Normal marker written and "" returned for
	 * that call.
	 */
	String leerFlechaSeleccionada(Player j){
		String FlechaSeleccionada = "";

		if(!main.FC.getBoolean("Enable_Lore")){
			if(main.hueco.containsKey(j.getName())){
				FlechaSeleccionada = main.hueco.get(j.getName()).toString();
			}else{
				main.hueco.put(j.getName(), _TheArcher.TipoFlecha.Normal);
				FlechaSeleccionada = _TheArcher.TipoFlecha.Normal.toString();
			}
		}else if(main.FC.getBoolean("Enable_Lore")){
			String lore = leerLore(j.getItemInHand().getItemMeta().getLore());
			try{
				// obtenerFlechaDeLore returns null when no type matches, and the toString call
				// then throws, which turns into "".
				FlechaSeleccionada = obtenerFlechaDeLore(lore).toString();
			}catch(NullPointerException ex){
				FlechaSeleccionada = "";
			}
			if(FlechaSeleccionada.equals("")){
				ponerLore(j.getItemInHand(), main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected")+ ChatColor.DARK_BLUE+" < " + 
						main.u_SelectorIdiomas.líneas.get("Arrow.Type.Normal") + ChatColor.DARK_BLUE+" >");
				return "";
			}
		}
		return FlechaSeleccionada;
	} 
	
	/**
	 * In map mode nombreFlecha must match a TipoFlecha constant name exactly, or valueOf throws
	 * IllegalArgumentException; in lore mode it selects the "Arrow.Type." + nombreFlecha text.
	 */
	void establecerFlechaSeleccionada(Player j, String nombreFlecha){
		if(main.FC.getBoolean("Enable_Lore")){
			ItemStack is = j.getItemInHand();
				main.m_Generales.ponerLore(is,  main.u_SelectorIdiomas.líneas.get("Arrow.Type.Selected") + ChatColor.DARK_BLUE+" < " + 
						main.u_SelectorIdiomas.líneas.get("Arrow.Type." + nombreFlecha) + ChatColor.DARK_BLUE+" >");
		}else{
			main.hueco.put(j.getName(), _TheArcher.TipoFlecha.valueOf(nombreFlecha));
		}
	}
	
	/**
	 * The checks run in a fixed order and the first substring match wins, so if one localized name
	 * contains a name checked earlier, the earlier type is returned; null when nothing matches.
	 */
	_TheArcher.TipoFlecha obtenerFlechaDeLore(String lore){
		if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Normal"))){
			return _TheArcher.TipoFlecha.Normal;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Fire"))){
			return _TheArcher.TipoFlecha.Fire;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Poison"))){
			return _TheArcher.TipoFlecha.Poison;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Incendiary"))){
			return _TheArcher.TipoFlecha.Incendiary;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Explosive"))){
			return _TheArcher.TipoFlecha.Explosive;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Napalm"))){
			return _TheArcher.TipoFlecha.Napalm;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Slowing"))){
			return _TheArcher.TipoFlecha.Slowing;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Dizzy"))){
			return _TheArcher.TipoFlecha.Dizzy;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Nuke"))){
			return _TheArcher.TipoFlecha.Nuke;	
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.ClusterBomb"))){
			return _TheArcher.TipoFlecha.ClusterBomb;
					
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Torch"))){
			return _TheArcher.TipoFlecha.Torch;
						
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.EagleEye"))){
			return _TheArcher.TipoFlecha.EagleEye;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Teleport"))){
			return _TheArcher.TipoFlecha.Teleport;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Web"))){
			return _TheArcher.TipoFlecha.Web;
		
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Thunder"))){
			return _TheArcher.TipoFlecha.Thunder;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Shotgun"))){
			return _TheArcher.TipoFlecha.Shotgun;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Gatling"))){
			return _TheArcher.TipoFlecha.Gatling;
				
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Gravity"))){
			return _TheArcher.TipoFlecha.Gravity;
				
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Healing"))){
			return _TheArcher.TipoFlecha.Healing;
				
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Trap"))){
			return _TheArcher.TipoFlecha.Trap;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Mine"))){
			return _TheArcher.TipoFlecha.Mine;
					
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Mob"))){
			return _TheArcher.TipoFlecha.Mob;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.C4"))){
			return _TheArcher.TipoFlecha.C4;
			
		}else if(lore.contains(main.u_SelectorIdiomas.líneas.get("Arrow.Type.Redstone"))){
			return _TheArcher.TipoFlecha.Redstone;
			
		}
		return null;
	}

	
	// ----- SISTEMAS ESPECIALES (MULTITAREAS) ------
	
	void temporizadorC4(final Entity en){
		// The delay is Explosion_Delay seconds times 20 ticks, so 3 gives 60 ticks. The explosion
		// uses the entity's position when the task runs, and any exception skips the rest of the
		// task.
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			@Override
			public void run() {
				try{
					World w = en.getWorld();
					Location l = en.getLocation();
					w.createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt("C4_Arrow.Effects.ExplosionPower"), false, main.FC.getBoolean("C4_Arrow.Effects.DestroyBlocks"));
					en.remove();
				}catch(Exception ex){
					return;
				}
			}
		},main.FC.getInt("C4_Arrow.Effects.Explosion_Delay")*20);
	}
	
}
