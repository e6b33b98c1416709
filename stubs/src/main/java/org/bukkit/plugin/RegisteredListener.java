// Stand-in for Bukkit's RegisteredListener: one @EventHandler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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

    public Listener getListener() { return listener; }
    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }
    public boolean isIgnoringCancelled() { return ignoreCancelled; }
    public boolean handles(Event event) { return eventType.isInstance(event); }

    public void callEvent(Event event) throws InvocationTargetException, IllegalAccessException {
        if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
        method.invoke(listener, event);
    }
}
