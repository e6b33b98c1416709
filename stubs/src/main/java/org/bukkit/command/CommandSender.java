// Stand-in for Bukkit's CommandSender: players and the console.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
    void setOp(boolean value);
    Server getServer();
}
