/*
 * Handles the "ta" command: "reload" reloads the configuration for holders of thearcher.admin, and
 * "toggle" lets a player holding thearcher.user switch arrow-type selection off or on for
 * themselves. The switch is the player's name in main.jugadoresDesToggleados, which the selection
 * listeners check before acting.
 */
package com.gmail.josemanuelgassin.TheArcher;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class Comandos implements CommandExecutor {

    _TheArcher main;

    Comandos(_TheArcher _main) {

        main = _main;

    }

    @Override
    public boolean onCommand(CommandSender sender, final Command cmd, final String commandLabel, final String[] args) {

        // Only the label "ta" with exactly one argument is handled; no arguments, extra arguments
        // or an unknown word fall through to return false, which Bukkit treats as a usage error.
        if (commandLabel.equalsIgnoreCase("ta") && args.length == 1) {

            if (args[0].equalsIgnoreCase("reload")) {
                // A failed permission check still returns true, so no usage text is shown on top
                // of it.
                if (!main.u_Goty.tienePerm(sender, "thearcher.admin")) {
                    return true;
                }
                main.u_Goty.recargarConfig(sender);

                return true;
            }

            if (args[0].equalsIgnoreCase("toggle")) {
                if (!main.u_Goty.tienePerm(sender, "thearcher.user")) {
                    return true;
                }
                // This check guards the Player cast below, so a console sender cannot toggle.
                if (!main.u_Goty.esJugador(sender)) {
                    return true;
                }

                String jn = ((Player) sender).getName();

                // A name not in the list means selection is active, so adding it switches
                // selection off and removing it switches it back on.
                if (!main.jugadoresDesToggleados.contains(jn)) {
                    main.jugadoresDesToggleados.add(jn);
                    sender.sendMessage(
                            main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Toggle.OFF"));
                    return true;
                }

                if (main.jugadoresDesToggleados.contains(jn)) {
                    main.jugadoresDesToggleados.remove(jn);
                    sender.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Command.Success.Toggle.ON"));
                    return true;
                }
            }
        }

        return false;

    }

}
