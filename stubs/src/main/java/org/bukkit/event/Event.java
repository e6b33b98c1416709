// Stand-in for Bukkit's Event: the base of every event the plugin manager dispatches.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }

    public Event(boolean isAsync) { this.async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }

    public enum Result { DENY, DEFAULT, ALLOW }
}
