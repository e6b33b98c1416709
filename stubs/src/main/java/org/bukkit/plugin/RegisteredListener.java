// Stand-in for Bukkit's RegisteredListener: one @EventHandler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final Class<?> eventType;
    private final EventPriority priority;
    private final boolean ignoreCancelled;
    private final Plugin plugin;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled, Plugin plugin) {
        this.listener = listener;
        this.method = method;
        this.eventType = method.getParameterTypes()[0];
        this.priority = priority;
        this.ignoreCancelled = ignoreCancelled;
        this.plugin = plugin;
    }

    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }
    /**
     * Events that, as in Bukkit, keep a handler list of their own: their handlers are not reached
     * by their subclasses' events. Every other event reaches the handlers of its superclasses too
     * (EntityDamageByEntityEvent reaches EntityDamageEvent handlers).
     */
    private static final Set<String> OWN_HANDLER_LIST = new HashSet<>(Arrays.asList(
            "PlayerTeleportEvent", "PlayerPortalEvent", "EntityPortalEvent"));

    public boolean handles(Event event) {
        for (Class<?> c = event.getClass(); c != eventType; c = c.getSuperclass())
            if (c == null || OWN_HANDLER_LIST.contains(c.getSimpleName())) return false;
        return true;
    }

    public void callEvent(Event event) throws InvocationTargetException, IllegalAccessException {
        if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
        method.invoke(listener, event);
    }
}
