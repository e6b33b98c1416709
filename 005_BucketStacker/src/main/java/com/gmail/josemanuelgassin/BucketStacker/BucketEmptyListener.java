/*
 * Lets a player empty one filled water or lava bucket from a stack. The event's resulting item is
 * set to the held stack. A task one tick later then takes one bucket from the held slot and adds
 * an empty bucket to the inventory.
 */
package com.gmail.josemanuelgassin.BucketStacker;

import com.gmail.josemanuelgassin.BucketStacker.Utils.U_ItemStack;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class BucketEmptyListener implements Listener{
	
	@EventHandler
	void PlayerBucketEmptyEvent(PlayerBucketEmptyEvent e){
		if(!e.isCancelled()){
			final Player p=e.getPlayer();
			if(e.getBucket()==Material.WATER_BUCKET || e.getBucket()==Material.LAVA_BUCKET){
				// A single bucket is left to the default swap for an empty one.
				if(p.getItemInHand().getAmount()>1){
					e.setItemStack(p.getItemInHand());
					new BukkitRunnable() {

						@Override
						public void run() {
							U_ItemStack.restarDelItemStack(p.getInventory(),p.getItemInHand(), 1, p.getInventory().getHeldItemSlot());
							p.getInventory().addItem(new ItemStack(Material.BUCKET));
							p.updateInventory();
						}
					}.runTaskLater(A.plugin, 1L);
				}
			}
		}
	}

}
