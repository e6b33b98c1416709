/*
 * Detonates mine arrows. When a player picks up an item of the Mine_Arrow.Special.Disguise_As
 * material with durability 99, the pickup is cancelled and the item is removed. An explosion then
 * goes off where the item lay, using the configured ExplosionPower and DestroyBlocks and setting
 * no fire.
 */
package com.gmail.josemanuelgassin.TheArcher;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

class ListenerGeneral implements Listener {
	
	TheArcher main;
	ListenerGeneral(TheArcher instance) { main = instance; }

	//Activar flecha mina
	@EventHandler
	void activarFlechaMina(PlayerPickupItemEvent e) {
		
		Entity en = e.getItem();
		
		ItemStack is = e.getItem().getItemStack();
		if (is.getType() == Material.getMaterial(main.getConfig().getInt("Mine_Arrow" + ".Special.Disguise_As"))) {
			// Items of that material with any durability other than 99 are picked up as usual.
			if(is.getDurability() != 99) return;
			e.setCancelled(true);
			// The location is read before the item is removed, so the explosion happens where the
			// item lay.
			Location l = en.getLocation();
            en.remove();
            l.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), main.getConfig().getInt("Mine_Arrow" + ".Effects.ExplosionPower"), false, main.getConfig().getBoolean("Mine_Arrow" + ".Effects.DestroyBlocks"));
        }
	}
}
