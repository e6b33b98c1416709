// Stand-in for the server console (CraftConsoleCommandSender): holds every permission; what it
// receives is kept (for tests) and printed.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class Console implements ConsoleCommandSender {
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public Console(Server server) { this.server = server; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.getLogger().info(ChatColor.stripColor(message));
    }

    /** Every message the console has received, oldest first. */
    public List<String> getReceivedMessages() { return messages; }

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { }
    @Override public Server getServer() { return server; }
}
