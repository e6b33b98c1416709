// Stand-in for Bukkit's PlayerDeathEvent: a player's death, with its message and what is kept.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's class, this stub has no keepInventory and no new level or experience settings.
 */
public class PlayerDeathEvent extends EntityDeathEvent {
    private String deathMessage;
    private boolean keepLevel;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(player, drops, droppedExp);
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
    public boolean getKeepLevel() { return keepLevel; }
    public void setKeepLevel(boolean keepLevel) { this.keepLevel = keepLevel; }
}
