/*
 * Removes or counts items of one material and durability in a Bukkit inventory. quitarItems takes
 * is.getAmount() items out, first looking for a single stack that covers the whole amount and
 * otherwise draining matching stacks one by one; tieneSuficientesObjetos sums the matching amounts
 * so a caller can check before removing.
 */
package com.gmail.josemanuelgassin.RealJobs;

import java.util.Iterator;

import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class Util_Inventario implements Listener {

	_RealJobs main;

	Util_Inventario(_RealJobs instance) {
		main = instance;
	}

	void quitarItems(Inventory inv, ItemStack is) {

		int necesarios;
		Iterator<ItemStack> i;

		// COMPRUEBA SI VA A VACIAR UN STACK COMPLETAMENTE PARA HACERLO MAS RAPIDO.
		for(ItemStack item : inv.all(is.getType()).values()) {

			// Stacks of the same material but a different durability are left alone.
			if(item.getDurability() != is.getDurability()) continue;

			if(item.getAmount() > is.getAmount()) {
				item.setAmount(item.getAmount() - is.getAmount());
				return;
			}
			else if(item.getAmount() == is.getAmount()) {
				inv.setItem(inv.first(item), null);
				return;
			}
		}
		// EMPIEZA EL FOREACH RECOGIENDO ITEMS.
		necesarios = is.getAmount();
		i = inv.all(is.getType()).values().iterator();

		// If the matching stacks hold fewer items than asked, each one is cleared and the loop
		// ends with necesarios still above zero.
		while (i.hasNext()) {

			ItemStack item = i.next();

			if(item.getDurability() != is.getDurability()) {
				continue;
			}

			// Example: asking for 10 with matching stacks of 4 and 8, met in that order, clears
			// the 4 leaving 6, then cuts the 8 down to 2 and returns.
			if(item.getAmount() > necesarios) {

				inv.getItem(inv.first(item)).setAmount(item.getAmount() - necesarios);
				necesarios = 0;

			}
			else if(item.getAmount() == necesarios) {

				inv.setItem(inv.first(item), null);
				necesarios = 0;

			}
			else if(item.getAmount() < necesarios) {

				necesarios -= item.getAmount();
				inv.setItem(inv.first(item), null);

			}

			if (necesarios == 0) return;
		}
	}  

	boolean tieneSuficientesObjetos(Inventory inv, ItemStack is) {

		int total = 0;

		for(ItemStack items : inv.getContents()) {

			if(items != null) {

				if(items.getType() == is.getType() && items.getDurability() == is.getDurability()) {

					total += items.getAmount();

				}
			}
		}
		// A requested amount of zero or less is always met.
		if(total >= is.getAmount()) {
			return true;
		}
		else return false;
	}
}
