/*
 * Plugin entry point for stacked water and lava buckets. onEnable stores the instance in the
 * static plugin field and writes the default config if none exists. It then runs cargarPlugin,
 * which reloads the config into FC, builds the chat tag and registers BucketEmptyListener. After
 * that, both bucket items are passed to U_ItemStackSize.setMaxStackSize with 16, and success is
 * logged.
 */
package com.gmail.josemanuelgassin.BucketStacker;

import com.gmail.josemanuelgassin.BucketStacker.Utils.U_ItemStackSize;

import net.minecraft.server.v1_8_R3.Item;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class A extends JavaPlugin {
	
	public static final String PRE_TAG=ChatColor.DARK_RED+"["+ChatColor.GOLD;
	public static final String POS_TAG=ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - "+ChatColor.GREEN;
	private static final boolean PREFIJO_PERSONALIZABLE=false;
	public static A plugin;
	public static FileConfiguration FC;
	public static String tag;

	@Override
	public void onDisable() {
		Bukkit.getLogger().info("<<[ "+this.getDescription().getName()+" ]>>   [ Version ]=[ "+this.getDescription().getVersion()+" ]   [ Disabled! ]");	
	}

	@Override
	public void onEnable() {
		// The static cargar methods read plugin, so it must be set before cargarPlugin runs.
		plugin=(A)Bukkit.getPluginManager().getPlugin(this.getDescription().getName());
		this.saveDefaultConfig();
		if(cargarPlugin()){
			// 326 = water bucket, 327 = lava bucket
			U_ItemStackSize.setMaxStackSize(Item.getById(326), 16);
			U_ItemStackSize.setMaxStackSize(Item.getById(327), 16);
			Bukkit.getLogger().info("<<[ "+this.getDescription().getName()+" ]>>   [ Version ]=[ "+this.getDescription().getVersion()+" ]   [ Successfully Loaded! ]");	
		}else{
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}
	
	public static boolean cargarPlugin(){
		cargarConfig();
		cargarListeners();
		return true;
	}
	
	public static void cargarConfig(){
		plugin.reloadConfig();
		FC=plugin.getConfig();
		tag=ChatColor.DARK_RED+"[ "+ChatColor.GOLD+plugin.getDescription().getName()+ChatColor.DARK_RED+" ]"+ChatColor.WHITE+" - ";
	}

	public static void cargarListeners(){
		// Clearing this plugin's listeners first means a repeated call leaves one
		// BucketEmptyListener, not two that would each remove a bucket per emptying.
		if(!HandlerList.getRegisteredListeners(plugin).isEmpty()) HandlerList.unregisterAll(plugin);
		Bukkit.getPluginManager().registerEvents(new BucketEmptyListener(), plugin);
	}
}
