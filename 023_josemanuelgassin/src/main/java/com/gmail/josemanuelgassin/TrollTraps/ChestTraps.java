/*
 * Detects trap chests, whose full 27-slot contents match a combination stored in config under
 * Chest_Traps.<name> for a name in main.Cofres. Closing a chest inventory runs the matcher in mode
 * "crear", which confirms the placement or breaks the chest when the player lacks the create
 * permission. Right-clicking a single chest runs it in mode "abrir". That mode lets holders of the
 * bypass permission through with a message; for anyone else it empties and removes the chest,
 * spawns the configured entities and sends the trap message.
 */
package com.gmail.josemanuelgassin.TrollTraps;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

class ChestTraps implements Listener
{
    TrollTraps main;
    ChestTraps(TrollTraps instance)
    {
        main = instance;
    }

    @EventHandler
    void AbrirCofre(PlayerInteractEvent e)
    {        
        // Only right-clicks on a block get past this, so getClickedBlock below has a block to
        // read.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block b = e.getClickedBlock();
        
        if (b.getType() != Material.CHEST) return;
        
        Player j = e.getPlayer();
        
        // The four horizontal neighbours are read because a chest beside another chest forms a
        // double chest; the next check returns on any of them, so opening only springs traps in
        // single chests.
        Material bpos1 = b.getLocation().add(-1,0,0).getBlock().getType();
        Material bpos2 = b.getLocation().add(1,0,0).getBlock().getType();
        Material bpos3 = b.getLocation().add(0,0,-1).getBlock().getType();
        Material bpos4 = b.getLocation().add(0,0,1).getBlock().getType();
        
        if (bpos1 == Material.CHEST || bpos2 == Material.CHEST || bpos3 == Material.CHEST || bpos4 == Material.CHEST) return;
        
        // The block's own inventory holds 27 slots for a single chest, the count the matcher needs
        // for a full match.
        Inventory inv = ((Chest)b.getState()).getBlockInventory();
                                
        boolean trampaExistente = detectorCofre(j, inv, "abrir");
        
        if (!trampaExistente) return;                    
    }
    
    @EventHandler
    void crearCofreTrampa(InventoryCloseEvent e)
    {        
        Inventory inv = e.getInventory();
        
        if (inv.getType() != InventoryType.CHEST) return;
        
        // The cast assumes the entity closing the inventory is a player.
        Player j = (Player)e.getPlayer();
        
        boolean trampaExistente = detectorCofre(j, inv, "crear");
        
        if (!trampaExistente) return;
    }
    
    boolean detectorCofre(Player j, Inventory inv, String funcion)
    {
        // Trap names are tried in order; the first whose combination matches in full decides the
        // outcome and returns, so a later name with the same combination never takes effect.
        for (String cofre : main.Cofres)
        {
            String ruta = "Chest_Traps." + cofre + ".Combination.Slot_";
            int slotsCoincididos = 0; // 27 slots coincididos son 1 trampa
            for (int i = 0; i < inv.getSize(); i++)
            {
                int cofreID;
                int cofreData;
                
                // An empty slot has no item, so the null dereference is caught and the slot counts
                // as ID 0, data 0.
                try
                {
                    cofreID = inv.getItem(i).getTypeId();
                    cofreData = inv.getItem(i).getData().getData();
                }
                
                catch (NullPointerException ex)
                {
                    cofreID = 0;
                    cofreData = 0;
                }
                
                int trampaID;
                int trampaData;
                
                try
                {
                    // Paths look like Chest_Traps.<name>.Combination.Slot_<i>.ID; a missing key
                    // reads as 0, which matches an empty slot.
                    trampaID = main.getConfig().getInt(ruta + i + ".ID");
                    trampaData = main.getConfig().getInt(ruta + i + ".Data");
                }
                
                catch (NullPointerException ex)
                {
                    trampaID = 0;
                    trampaData = 0;
                }
                                
                // Scanning stops at the first mismatch, so the count is the length of the matching
                // prefix: slots 0 to 9 matching and slot 10 differing leaves 10, not a trap.
                if ((cofreID != trampaID) || (cofreData != trampaData))
                {
                    break;
                }
                
                else
                {
                    slotsCoincididos++;
                }
            }
            
            // Exactly 27 matching slots in a single chest, its full size, marks a trap.
            if (slotsCoincididos == 27 && inv.getHolder() instanceof Chest)
            {
                if (funcion.equals("crear"))
                {
                    if (!j.hasPermission("TrollTraps.create." + cofre))
                    {
                        InventoryHolder holder = inv.getHolder();
                        Chest chest = (Chest)holder;
                        
                        // Breaking it naturally removes the chest and drops it with its contents,
                        // so the combination does not stay placed without permission.
                        chest.getBlock().breakNaturally();
                            
                        // %trap becomes the trap name and each & becomes the section sign used for
                        // colour codes.
                        String mensajeNoPerm = main.getConfig().getString("Messages.No_Create_Permission").replaceAll("%trap", cofre);
                        j.sendMessage(main.label + mensajeNoPerm.replaceAll("&", "§"));
                        
                        return false;
                    }
                    
                    else
                    {
                        String mensajeTrampaColocada = main.getConfig().getString("Messages.Placed_Trap").replaceAll("%trap", cofre);
                        j.sendMessage(main.label + mensajeTrampaColocada.replaceAll("&", "§"));
                        
                        return true;
                    }
                }

                else if (funcion.equals("abrir"))
                {
                    // A player holding this trap's bypass node only gets a message, and the chest
                    // is left intact.
                    if (j.hasPermission("TrollTraps.bypass." + cofre))
                    {
                        String mensajeBypass = main.getConfig().getString("Messages.Bypass").replaceAll("%trap", cofre);
                        j.sendMessage(main.label + mensajeBypass.replaceAll("&", "§"));
                        
                        return false;
                    }
                    
                    inv.clear(); //No se dropea lo del inventario
                    InventoryHolder holder = inv.getHolder();
                    Chest chest = (Chest)holder;
                    chest.setTypeId(0); //Tampoco se dropea el bloque cofre (drop solo perdiendo items).
                    // Forcing the update writes the snapshot's new type to the world, which
                    // removes the chest block.
                    chest.update(true);

                    Location l = chest.getLocation();
                    // The Entity value must name an EntityType constant; otherwise valueOf throws,
                    // and the chest is already gone by then.
                    EntityType en = EntityType.valueOf(main.getConfig().getString("Chest_Traps." + cofre + ".Entity"));
                    int cantidad = main.getConfig().getInt("Chest_Traps." + cofre + ".Amount");

                    // An Amount of zero or below spawns nothing; each entity appears at the
                    // chest's former location.
                    for (int i = 0; i < cantidad; i++)
                    {
                        Entity se = chest.getWorld().spawnEntity(l, en);
                        // Spawned pig zombies are made angry so that they are hostile at once.
                        if (se instanceof PigZombie)
                        {
                            PigZombie z = (PigZombie)se;
                            z.setAngry(true);
                        }
                    }

                    j.sendMessage(main.label + main.getConfig().getString("Chest_Traps." + cofre + ".Message").replaceAll("&", "§"));
                    
                    return true;
                }
            }
        }
        
        // Reached when no trap name matched all 27 slots, or when the holder was not a single
        // chest.
        return false;
    }
}
