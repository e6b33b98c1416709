// The stand-in server's log: every record goes to the console (standard output) and is appended
// to server.log in the working directory, as "[HH:mm:ss LEVEL]: message".
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class ServerLog extends Handler {
    private static boolean installed;

    private ServerLog() {
        setFormatter(new Formatter() {
            @Override
            public String format(LogRecord r) {
                StringBuilder sb = new StringBuilder();
                sb.append('[').append(new SimpleDateFormat("HH:mm:ss").format(new Date(r.getMillis()))).append(' ')
                        .append(r.getLevel().getName()).append("]: ").append(formatMessage(r)).append(System.lineSeparator());
                if (r.getThrown() != null) {
                    StringWriter sw = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(sw));
                    sb.append(sw);
                }
                return sb.toString();
            }
        });
    }

    /** Replaces the root logger's handlers with this one (once per process). */
    public static synchronized void install() {
        if (installed) return;
        installed = true;
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new ServerLog());
        root.setLevel(Level.INFO);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) return;
        String line = getFormatter().format(record);
        System.out.print(line);
        try (OutputStream out = new FileOutputStream("server.log", true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    @Override public void flush() { System.out.flush(); }
    @Override public void close() { }
}
