/*
 * Links to the economy service Vault registers and charges players through it. setupEconomy must
 * succeed before either charge method runs, because both call the stored provider directly.
 * cobrarServer only withdraws, while cobrarJugador withdraws from the buyer and deposits the same
 * amount to the seller.
 */
package com.gmail.josemanuelgassin.PlotManager;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;

class Util_VaultEco {

	_PlotManager main;
	Util_VaultEco(_PlotManager instance) {
		main = instance;
	}

	Economy pluginEconómico = null;

	/* Vincular con Vault */
	boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = main.getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			pluginEconómico = economyProvider.getProvider();
		}
		// Without a provider the whole plugin is disabled and false is returned.
		if (pluginEconómico == null) {
			main.logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", main.getDescription().getName()));
			main.getServer().getPluginManager().disablePlugin(main);
			return false;
		}
		return true;
	}

	// Cobrar al jugador sin pagar a nadie
	boolean cobrarServer(double pagar, String jn) {
		// A price of 0 returns false with no balance change. A price equal to the balance passes,
		// since only a larger price is refused.
		if(pagar != 0) { double dineroJugador = pluginEconómico.getBalance(jn);
		if(pagar > dineroJugador) { 
			return false;
		}
		EconomyResponse r = pluginEconómico.withdrawPlayer(jn, pagar);
		if (!r.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!"); return false; }
		return true;
		} return false;
	}

	// Cobrar al jugador y pagar al dueño
	boolean cobrarJugador(double pagar, String jn, String dueño) {
		if(pagar != 0) { double dineroJugador = pluginEconómico.getBalance(jn);
		if(pagar > dineroJugador) { 
			return false;
		}
		EconomyResponse r = pluginEconómico.withdrawPlayer(jn, pagar);
		if (!r.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!"); return false; }
		EconomyResponse r2 = pluginEconómico.depositPlayer(dueño, pagar);
		// If the deposit fails, the amount goes back to the buyer. Example: with a price of 100, a
		// buyer holding 150 ends at 50 and the seller gains 100.
		if (!r2.transactionSuccess()) { Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Deposit Money to Player!"); pluginEconómico.depositPlayer(jn, pagar); return false; }
		return true;
		} return false;
	}
}
