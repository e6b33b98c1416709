/*
 * Wraps the Vault economy service. setupEconomy finds the registered Economy provider and stores
 * it in PE_Final; the other methods charge, pay, transfer or read balances by player name through
 * that provider. setupEconomy must succeed first, because the rest call PE_Final directly.
 */
package com.gmail.josemanuelgassin.RealJobs;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

class Util_VaultEco {

	_RealJobs main;

	Util_VaultEco(_RealJobs instance) {
		main = instance;
	}

	public Economy PE_Final = null;

	/**
	 * Returns false and disables the plugin when Vault is absent or no plugin registers an Economy
	 * provider, leaving PE_Final null.
	 */
	boolean setupEconomy()
	{
		if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
			main.logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", main.getDescription().getName()));
			Bukkit.getPluginManager().disablePlugin(main);
			return false;
		}
		
		RegisteredServiceProvider<Economy> plE = Bukkit.getServicesManager().getRegistration(Economy.class);
		
		if(plE == null ){
			main.logger.severe(String.format("[%s] - Disabled due to no Vault Economy Compatible Plugin found!", main.getDescription().getName())); 
			Bukkit.getPluginManager().disablePlugin(main);
			return false;
		}
		else PE_Final = plE.getProvider();
		return true;
	}

	boolean serverCobraJugador(double pagar, String jn) 
	{

		// An amount of zero reports false. A balance lower than the amount also returns false
		// without touching the account.
		if(pagar != 0.00) {

			double fondosJugador = PE_Final.getBalance(jn);
			if(pagar <= fondosJugador) {

				EconomyResponse r = PE_Final.withdrawPlayer(jn, pagar);

				// When Vault refuses the withdrawal, the error is logged and the method falls
				// through to return false.
				if(r.transactionSuccess()) return true;
				else main.logger.severe("Vault Error; Can't Withdraw Money from Player!");
			}
			else return false;
		}
		else return false; return false;
	}

	boolean serverPagaJugador(double pagar, String jn) 
	{

		// Zero reports false as with charging. There is no balance check, since money is only
		// added.
		if(pagar != 0.00) {

			EconomyResponse r = PE_Final.depositPlayer(jn, pagar);

			if(r.transactionSuccess()) return true;
			else main.logger.severe("Vault Error; Can't Deposit Money to Player!");
		}
		else return false; return false;
	}

	/**
	 * Moves money in two steps: a balance check and withdrawal from pagador, then a deposit to
	 * cobrador. Returns true only if both succeed, and logs whichever Vault step fails.
	 */
	boolean jugadorPagaJugador(double pagar, String pagador, String cobrador) 
	{
		if(pagar != 0.00) {

			double dineroJugador = PE_Final.getBalance(pagador);

			if(pagar <= dineroJugador) {

				EconomyResponse r = PE_Final.withdrawPlayer(pagador, pagar);

				if(r.transactionSuccess() == true) {

					EconomyResponse r2 = PE_Final.depositPlayer(cobrador, pagar);

					if(r2.transactionSuccess() == true) return true;
					else 
					{ 
						main.logger.severe("Vault Error; Can't Deposit Money to Player!"); 

						return false; 
					}
				}
				else 
				{ 
					main.logger.severe("Vault Error; Can't Withdraw Money from Player!"); 

					return false; 
				}
			}
			else return false;
		}
		else return false;
	}

	double obtenerFondosJugador(String jn) {

		return PE_Final.getBalance(jn);

	}
}
