// Stand-in for Bukkit's BukkitTask (Minecraft 1.8.8 server API).
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Only getTaskId is offered here; Bukkit's task also has getOwner, isSync and cancel.
 */
public class BukkitTask {
    final int id;
    final JavaPlugin owner;
    final Runnable task;
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(int id, JavaPlugin owner, Runnable task, long nextRun, long period) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }
}
