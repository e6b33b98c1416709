/*
 * Handles the plugin's admin command. onCommand accepts only the label ic with the single argument
 * reload and checks the interactioncontrol.admin node through noPerm. reload then makes the plugin
 * reload its config and language lines and confirms this to the sender.
 */
package com.gmail.josemanuelgassin.InteractionControl;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Comandos de InteractionControl.
 * 
 */
class Comandos implements CommandExecutor {

    // VARIABLES GLOBALES
    _InteractionControl main;

    // CONSTRUCTOR-DEFINICION
    /**
     * Comandos de InteractionControl.
     * 
     * @param instance
     * 
     */
    Comandos(_InteractionControl instance) {
        main = instance;
    }
    
    
    //
    // **********************************************************************************************
    //
    // ONCOMMAND
    //
    /* (non-Javadoc)
     * @see org.bukkit.command.CommandExecutor#onCommand(org.bukkit.command.CommandSender, org.bukkit.command.Command, java.lang.String, java.lang.String[])
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String comando,
        String[] args) {
      
        // Matches the label as typed, not cmd.getName(). Any other word or argument count falls
        // through to false.
        if ( comando.equalsIgnoreCase("ic") && args.length == 1 && args[0].equalsIgnoreCase("reload") ) {
            // noPerm returns true when the sender holds the node, so the negation means denied.
            // Returning true here stops the usage text from also being shown.
            if ( !noPerm(sender, "interactioncontrol.admin") ) return true;
            
            reload(sender);
            
            return true;
        }

        // False makes Bukkit show the command's usage from plugin.yml.
        return false;
    }

    
    
    //
    // **********************************************************************************************
    //
    // NO PERMISOS
    //
    boolean noPerm(CommandSender sender, String permiso) {
        if (sender.hasPermission(permiso)) {
            return true;
        }

        // The sender only gets the language line; nothing else happens.
        sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Missing.Permission"));
        return false;
    }

    
    
    //
    // **********************************************************************************************
    //
    // SUB COMANDOS
    //
    void reload(CommandSender sender) {
        // false selects the reloadConfig path in cargarCFG, which also rereads the language file
        // and reruns the version checks.
        main.cargarCFG(false);
        sender.sendMessage(main.label
            + main.u_SelectorIdiomas.líneas.get("Config.Reloaded"));
    }
    
    
}
