package com.gmail.josemanuelgassin.Wizards;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;

class Util_VaultEco {

	_Wizards main;

	 Util_VaultEco(_Wizards instance) {
		main = instance;
	}
	Economy pluginEconómico = null;

	/**
	 * If Vault or an economy provider is missing, the plugin is disabled and pluginEconómico stays
	 * null.
	 */
	boolean setupEconomy() {
		if (main.getServer().getPluginManager().getPlugin("Vault") == null) {
			main.logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", main.getDescription().getName()));
			main.getServer().getPluginManager().disablePlugin(main);
			return false;
		}

		// This local shadows the field; the field is set from its provider below.
		RegisteredServiceProvider<Economy> pluginEconómico = main.getServer().getServicesManager().getRegistration(Economy.class);
		if (pluginEconómico == null) {
			main.logger.severe(String.format("[%s] - Disabled due to no Vault Economy Compatible Plugin found!", main.getDescription().getName()));
			main.getServer().getPluginManager().disablePlugin(main);
			return false;
		}
		this.pluginEconómico = pluginEconómico.getProvider();

		return true;
	}

	/**
	 * Función para cobrar a un jugador sin pagar a nadie
	 *
	 * @param pagar Precio
	 * @param jn Nombre del jugador
	 * @return false si el precio es 0 o no tiene dinero suficiente
	 */
	boolean cobrarServer(double pagar, String jn) {
		// A price of 0 returns false without charging. Callers get the same false as for too
		// little money.
		if (pagar != 0){
			double dineroJugador = pluginEconómico.getBalance(jn);
			if (pagar > dineroJugador) {
				return false;
			}

			EconomyResponse r = pluginEconómico.withdrawPlayer(jn, pagar);
			if (!r.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!");
			}
			// Returns true even when Vault reports a failed withdrawal; that is only broadcast.
			return true;
		}
		return false;
	}

	/**
	 * Función para cobrar de un jugador a otro
	 *
	 * @param pagar Precio
	 * @param pagador Quién paga
	 * @param cobrador Quién recibe el pago
	 * @return false si el precio es 0 o no tiene dinero suficiente
	 */
	boolean cobrarJugador(double pagar, String pagador, String cobrador) {
		if (pagar != 0){
			double dineroJugador = pluginEconómico.getBalance(pagador);
			if (pagar > dineroJugador) {
				return false;
			}

			EconomyResponse r = pluginEconómico.withdrawPlayer(pagador, pagar);
			if (!r.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Withdraw Money from Player!");
			}

			// The deposit runs whatever the withdrawal result was.
			EconomyResponse r2 = pluginEconómico.depositPlayer(cobrador, pagar);
			if (!r2.transactionSuccess()) {
				Bukkit.broadcastMessage(main.label + ChatColor.RED + "Vault Error; Can't Deposit Money to Player!");
			}
			return true;
		}
		return false;
	}
}
