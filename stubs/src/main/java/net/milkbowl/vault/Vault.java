// Stand-in for the Vault plugin: installed by the stand-in server as a built-in plugin
// (Server.addBuiltInPlugin("Vault")); on enable it registers an in-memory Economy service.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Economy(), this, ServicePriority.Normal);
    }
}
