// Stand-in for Bukkit's BukkitTask: a scheduled task, run by the stand-in scheduler as the server ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    private final int taskId;
    private final Plugin owner;
    private final Runnable task;
    private final boolean sync;
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(int taskId, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() { return taskId; }
    public Plugin getOwner() { return owner; }

    void run() { task.run(); }
}
