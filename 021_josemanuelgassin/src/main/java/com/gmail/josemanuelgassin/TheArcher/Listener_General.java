/*
 * Turns a dropped item into a mine: a pickup of an item with the "Mine_Arrow.Special.Disguise_As"
 * material and durability 99, as dropped by the Mine arrow, is cancelled, and the item is removed
 * and explodes where it lay.
 */
package com.gmail.josemanuelgassin.TheArcher;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

class Listener_General implements Listener{
	
	_TheArcher main;
	Listener_General(_TheArcher instance){
		main = instance;
	}
	
	@EventHandler
	void activarFlechaMina(PlayerPickupItemEvent e){
		Entity en = e.getItem();
		ItemStack is = e.getItem().getItemStack();
		if(is.getType() == Material.getMaterial(main.FC.getInt("Mine_Arrow.Special.Disguise_As"))){
			if(is.getDurability() == 99){
				// Cancelling keeps the item out of the inventory, and the location is read before
				// removal so the blast happens where the item lay.
				e.setCancelled(true);
				Location l = en.getLocation();
				en.remove();
				l.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), main.FC.getInt("Mine_Arrow.Effects.ExplosionPower"), false, main.FC.getBoolean("Mine_Arrow.Effects.DestroyBlocks"));
			}
		}
	}
	
}
