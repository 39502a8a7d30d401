// Stand-in for Bukkit's scheduler (Minecraft 1.8.8 server API): tasks run on the main thread at the ticks
// they are due (a delay of 0 is the next tick); asynchronous tasks run on threads of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    public synchronized BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // A period of 0 runs the task only once here, whereas Bukkit treats it as 1 and repeats
        // the task every tick.
        BukkitTask t = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    /**
     * The thread starts at once and the returned task is never stored, so cancelling it does
     * nothing; Bukkit instead queues the task for a pooled thread at the next tick.
     */
    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, "Async task of " + plugin.getName());
        thread.setDaemon(true);
        thread.start();
        return new BukkitTask(nextId++, plugin, task, -1, -1);
    }

    public <T> Future<T> callSyncMethod(JavaPlugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        runTask(plugin, future);
        return future;
    }

    public synchronized void cancelTask(int taskId) {
        for (BukkitTask t : tasks)
            if (t.id == taskId) t.cancelled = true;
    }

    public synchronized void cancelTasks(JavaPlugin plugin) {
        for (BukkitTask t : tasks)
            if (t.owner == plugin) t.cancelled = true;
    }

    /** Runs one tick: every task that is due, in the order they were scheduled. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (BukkitTask t : tasks)
                if (t.nextRun <= currentTick) due.add(t);
        }
        for (BukkitTask t : due) {
            if (t.cancelled) continue;
            try {
                t.task.run();
            } catch (Throwable e) {
                Bukkit.print("Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
                e.printStackTrace(Bukkit.getOut());
            }
            synchronized (this) {
                if (t.period > 0) t.nextRun = currentTick + t.period;
                else t.cancelled = true;
            }
        }
    }
}
