/*
 * Plugin entry point holding the state that the listeners and the command share. onEnable stores
 * the description and runs cargarCFG(true), then registers both listeners and the ic executor; ic
 * reload reruns cargarCFG(false). cargarCFG reads the language lines before the version checkers,
 * because langVersionChecker looks its keys up in that map. Only then does it copy the config
 * values into the flag fields.
 */
package com.gmail.josemanuelgassin.InteractionControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin principal InteractionControl.
 * 
 */
public class _InteractionControl extends JavaPlugin {

    // VARIABLES GLOBALES
    Logger logger = Logger.getLogger("Minecraft");
    /**
     * Set in onEnable before cargarCFG, since both version checkers compare against its version.
     */
    PluginDescriptionFile pdfFile;
    /**
     * Must stay above the helpers below: field initializers run in order, so moving it after them
     * would pass them null.
     */
    _InteractionControl main = this;
    Util_VersionChecker u_VersionChecker = new Util_VersionChecker(main);
    Util_SelectorIdiomas u_SelectorIdiomas = new Util_SelectorIdiomas(main);
    Comandos co = new Comandos(main);
    
    boolean modo_restrictivo;
    boolean notificaciones;
    boolean ignorarOPs;

    /**
     * Prefix placed before every message sent to players.
     */
    String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " Interaction Control " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";
    List<String> Lista_Mundos_Sin_Mobs_Invocados = new ArrayList<String>();
    
    
    
    @Override
    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        
        logger.info(new StringBuilder("<<[ ").append(pdfFile.getName()).append(" ]>> ").append(" [ Version ]=[ ").append(pdfFile.getVersion()).append(" ] [ Disabled! ]").toString());
    }
    
    
    
    @Override
    public void onEnable() {
        // Must come before cargarCFG, which reaches pdfFile through the version checkers.
        pdfFile = this.getDescription();
        
        cargarCFG(true);
        
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new Listener_General(this), this);
        pm.registerEvents(new Listener_Mobs(this), this);
        this.getCommand("ic").setExecutor(co);
        
        logger.info(new StringBuilder("<<[ ").append(pdfFile.getName()).append(" ]>> ").append(" [ Version ]=[ ").append(pdfFile.getVersion()).append(" ] [ Successfully Loaded! ]").toString());
    }
    
    
    
    // Config reloader. -----------------------
    void cargarCFG(boolean inicio) {
        if (inicio) this.saveDefaultConfig();
        if (!inicio) this.reloadConfig();

        // Selector de Idioma, Version checkers y reloaders
        try {
            u_SelectorIdiomas.leerIdioma(pdfFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        u_VersionChecker.configVersionChecker();
        u_VersionChecker.langVersionChecker();
        
        // Asignación de variables.
        modo_restrictivo = this.getConfig().getBoolean("Restrictive_Mode");
        notificaciones = this.getConfig().getBoolean("Notify_Players");
        // Replaces the list object rather than clearing it; the spawn listener reads it fresh
        // through main each time.
        Lista_Mundos_Sin_Mobs_Invocados = this.getConfig().getStringList("Mob_Summoning_World_BlackList");
        ignorarOPs = this.getConfig().getBoolean("Ignore_OPs");
    }
    
    
}
