// Stand-in for Bukkit's BukkitScheduler (CraftScheduler): sync and async tasks all run on the tick that is due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    private synchronized BukkitTask schedule(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        // CraftScheduler also refuses a disabled plugin with IllegalPluginAccessException, while
        // this stub schedules its task.
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (task == null) throw new IllegalArgumentException("Task cannot be null");
        BukkitTask t = new BukkitTask(nextId++, plugin, task, sync, currentTick + Math.max(1, delay), period);
        tasks.put(t.getTaskId(), t);
        return t;
    }

    /** Advances one tick, running every task that is due (in the order they were scheduled). */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (BukkitTask t : tasks.values()) if (!t.cancelled && t.nextRun <= currentTick) due.add(t);
        }
        due.sort(Comparator.comparingInt(BukkitTask::getTaskId));
        for (BukkitTask t : due) {
            if (t.cancelled) continue;
            if (t.period <= 0) t.cancelled = true;
            else t.nextRun = currentTick + t.period;
            try {
                t.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + t.getTaskId() + " for "
                        + t.getOwner().getDescription().getFullName() + " generated an exception", e);
            }
        }
        synchronized (this) {
            tasks.values().removeIf(t -> t.cancelled);
        }
    }

    public long getCurrentTick() { return currentTick; }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1).getTaskId(); }
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, Math.max(1, period)).getTaskId(); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
    /**
     * A period below 1 becomes 1 here, so the task repeats every tick, while CraftScheduler turns
     * any period of -1 or below into a task that runs once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, Math.max(1, period)); }

    public synchronized void cancelTask(int taskId) {
        BukkitTask t = tasks.get(taskId);
        if (t != null) t.cancelled = true;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks.values()) if (t.getOwner() == plugin) t.cancelled = true;
    }

    public synchronized void cancelAllTasks() {
        for (BukkitTask t : tasks.values()) t.cancelled = true;
    }

    public synchronized List<BukkitTask> getPendingTasks() {
        List<BukkitTask> out = new ArrayList<>();
        for (BukkitTask t : tasks.values()) if (!t.cancelled) out.add(t);
        return out;
    }
}
