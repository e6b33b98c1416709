// Stand-in for Vault's Economy service: balances held in memory by lowercased player name
// (a player never paid has 0).
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

/**
 * This is a concrete class that keeps its own balances, whereas in Vault Economy is an interface
 * implemented by an economy plugin.
 */
public class Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String playerName) {
        Double b = balances.get(playerName.toLowerCase());
        return b == null ? 0 : b;
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (getBalance(playerName) < amount) return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE, "Insufficient funds");
        balances.put(playerName.toLowerCase(), getBalance(playerName) - amount);
        return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
    }

    public EconomyResponse depositPlayer(String playerName, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE, "Cannot deposit negative funds");
        balances.put(playerName.toLowerCase(), getBalance(playerName) + amount);
        return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
    }
}
