/*
 * Handles the /pg command. "reload" re-runs the plugin's load steps. "gun", "boots" and "cube"
 * build an item with Crafting_y_Recetas.crearObjeto and add it to the sender's inventory or to a
 * named online player's. "clear" removes one player's portals or every portal on the server
 * through Portales. Each subcommand first checks portalgun.admin through PortalGun.tienePerm, and
 * replies are PortalGun.getLabel() plus a line read by key from Util_Idiomas with %player filled
 * in.
 */
package com.gmail.josemanuelgassin.portalgun;

import com.gmail.josemanuelgassin.portalgun.operaciones.Crafting_y_Recetas;
import com.gmail.josemanuelgassin.portalgun.operaciones.Portales;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance is registered as the executor of "pg" by PortalGun.cargarComandos, on enable and
 * again on each reload.
 */
public class Comandos implements CommandExecutor{

    /**
     * Returns true once a subcommand has been recognised, even when a check stopped it, so Bukkit
     * only prints the usage text for input this method does not handle.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
        //=========================================   /pg   =========================================

        if(comando.equalsIgnoreCase("pg")){

            //reload

            if(args.length==1){
                // reload is accepted only with exactly one argument; "/pg reload x" falls through
                // the chain below, matches nothing and returns false.
                if(args[0].equalsIgnoreCase("reload")){
                    // tienePerm has already sent the missing-permission message, so returning true
                    // here avoids also showing the usage text.
                    if(!PortalGun.tienePerm(sender, "portalgun.admin")){return true;}
                    PortalGun.recargarPlugin(sender);
                    return true;
                }
            }

            //pg
                if(args.length>0){

                    //GUN

                    if(args[0].equalsIgnoreCase("gun")){              
                        if(!PortalGun.tienePerm(sender, "portalgun.admin")){return true;}
                        // Even when giving to another player, the sender must be a player, because
                        // the cast below and the confirmation message both use the sender as a
                        // Player; esJugador tells the console why it was refused.
                        if(!PortalGun.esJugador(sender)){return true;}

                        Player jugador = (Player)sender;
                        // The item is built once and used by whichever branch below runs.
                        ItemStack item = Crafting_y_Recetas.crearObjeto("PortalGun");

                        // "/pg gun" gives to the sender, "/pg gun name" gives to that player; with
                        // three or more arguments neither branch runs and the command still
                        // returns true without a message.
                        if(args.length==1){
                            jugador.getInventory().addItem(item);
                            // Pushes the changed inventory to the client so the new item shows at
                            // once.
                            jugador.updateInventory();

                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.GUN.YOURSELF"));
                        }

                        if(args.length==2){
                            String nombreObjetivo = args[1];
                            // Bukkit.getPlayer only finds online players, so an offline name
                            // yields null and the PLAYER.OFFLINE message.
                            Player objetivo = Bukkit.getPlayer(nombreObjetivo);
                            if(objetivo==null){
                                // The offline message shows the name exactly as typed, since no
                                // player was resolved.
                                jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("PLAYER.OFFLINE").replace("%player", nombreObjetivo));
                                return true;
                            }

                            objetivo.getInventory().addItem(item);
                            objetivo.updateInventory();

                            // The success message uses the online player's own name, which can
                            // differ from what was typed.
                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.GUN.OTHERS").replaceAll("%player", objetivo.getName()));
                        }
                        return true;
                    }

                    //BOOTS

                    else if(args[0].equalsIgnoreCase("boots")){
                        // Same flow as gun, with the Anti_Gravity_Boots item and the BOOTS message
                        // keys.
                        if(!PortalGun.tienePerm(sender, "portalgun.admin")){return true;}
                        if(!PortalGun.esJugador(sender)){return true;}

                        Player jugador = (Player)sender;
                        ItemStack item = Crafting_y_Recetas.crearObjeto("Anti_Gravity_Boots");

                        if(args.length==1){
                            jugador.getInventory().addItem(item);
                            jugador.updateInventory();

                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.BOOTS.YOURSELF"));
                        }

                        if(args.length==2){
                            String nombreObjetivo = args[1];
                            Player objetivo = Bukkit.getPlayer(nombreObjetivo);
                            if(objetivo==null){
                                jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("PLAYER.OFFLINE").replace("%player", nombreObjetivo));
                                return true;
                            }

                            objetivo.getInventory().addItem(item);
                            objetivo.updateInventory();

                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.BOOTS.OTHERS").replaceAll("%player", objetivo.getName()));
                        }
                        return true;
                    }

                    //CUBE

                    else if(args[0].equalsIgnoreCase("cube")){
                        // Same flow as gun, with the The_Cube item and the CUBE message keys.
                        if(!PortalGun.tienePerm(sender, "portalgun.admin")){return true;}
                        if(!PortalGun.esJugador(sender)){return true;}

                        Player jugador = (Player)sender;
                        ItemStack item = Crafting_y_Recetas.crearObjeto("The_Cube");

                        if(args.length==1){
                            jugador.getInventory().addItem(item);
                            jugador.updateInventory();

                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.CUBE.YOURSELF"));
                        }

                        if(args.length==2){
                            String nombreObjetivo = args[1];
                            Player objetivo = Bukkit.getPlayer(nombreObjetivo);
                            if(objetivo==null){
                                jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("PLAYER.OFFLINE").replace("%player", nombreObjetivo));
                                return true;
                            }

                            objetivo.getInventory().addItem(item);
                            objetivo.updateInventory();

                            jugador.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.CUBE.OTHERS").replaceAll("%player", objetivo.getName()));
                        }
                        return true;
                    }

                    //CLEAR

                    else if(args[0].equalsIgnoreCase("clear")){
                        // No player check here, so the console can also clear portals; messages go
                        // to sender rather than to a cast Player.
                        if(!PortalGun.tienePerm(sender, "portalgun.admin")){return true;}

                        // Exactly two arguments clear one player's portals; any other count, such
                        // as "/pg clear" or "/pg clear a b", clears every portal on the server.
                        if(args.length==2){
                            String nombreObjetivo = args[1];
                            Player objetivo = Bukkit.getPlayer(nombreObjetivo);
                            if(objetivo==null){
                               sender.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("PLAYER.OFFLINE").replace("%player", nombreObjetivo));
                                return true;
                            }
                            
                            // The player is resolved online first and then passed by UUID, so this
                            // form cannot reach a player who is offline.
                            Portales.borrarPortalesJugador(objetivo.getUniqueId(), false);
                            
                            sender.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.CLEAR.PLAYER").replaceAll("%player", objetivo.getName()));

                            
                        }else{
                            Portales.borrarTodosLosPortalesDelServer();
                            sender.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("COMMAND.SUCCESS.CLEAR.ALL"));
                        }
                        return true;
                    }         

                }
        }
        // Reached for any label other than "pg", for no arguments, and for an unknown subcommand.
        return false;
    }

}
