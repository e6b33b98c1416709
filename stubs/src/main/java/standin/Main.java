// The stand-in server's start: loads the plugin jars named on the command line from the working
// directory's plugins/ data folders, ticks 20 times a second and reads console lines:
//   join <name> | quit <name> | op <name> | as <name> /<command> [args] | as <name> <text> | stop
// and anything else is a command run by the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Main {
    private Main() { }

    public static void main(String[] args) throws InterruptedException {
        Server server = Server.start(false);
        List<File> jars = new ArrayList<>();
        for (String a : args) jars.add(new File(a));
        server.addBuiltInPlugin("Vault");
        server.addBuiltInPlugin("WorldGuard");
        server.loadPlugins(jars);
        server.getLogger().info("Done: " + server.getPluginManager().getPlugins().length + " plugins. Type stop to end.");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick(1);
                continue;
            }
            if (!run(server, line.trim())) break;
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console line; false for stop. */
    static boolean run(Server server, String line) {
        String[] w = line.split(" ", 3);
        try {
            switch (w[0]) {
                case "":
                    return true;
                case "stop":
                    return false;
                case "join":
                    server.join(w[1]);
                    return true;
                case "quit":
                    server.quit(w[1]);
                    return true;
                case "op":
                    server.op(w[1]);
                    return true;
                case "as":
                    Player p = server.getPlayerExact(w[1]);
                    if (p == null) server.getLogger().warning(w[1] + " is not online");
                    else p.chat(line.substring(4 + w[1].length()));
                    return true;
                default:
                    String cmd = line.startsWith("/") ? line.substring(1) : line;
                    if (!server.dispatchCommand(server.getConsoleSender(), cmd))
                        server.getConsoleSender().sendMessage("Unknown command. Type \"help\" for help.");
                    return true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            server.getLogger().warning("Usage: join|quit|op <name>, as <name> /<command> or text, stop, or a console command");
            return true;
        }
    }
}
