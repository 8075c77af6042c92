// Part of the stand-in of the Minecraft server.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's ticks, in the order they were scheduled; a delay of 0 means the next
 * tick; any thread may schedule. Async tasks run one after another on a thread of their own.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "Async Task");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable work) {
        return schedule(work, 0, 0);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable work, long delay) {
        return schedule(work, delay, 0);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable work) {
        async.execute(() -> runLogged(work));
    }

    BukkitTask schedule(Runnable work, long delay, long period) {
        BukkitTask task = new BukkitTask(() -> runLogged(work), currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            task.runIfDue(currentTick);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    /**
     * Cancels every task and stops the async thread, once it is done with what it was handed.
     */
    public void shutdown() {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
        async.shutdown();
    }

    public void awaitAsync() {
        try {
            async.submit(() -> {}).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void runLogged(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            Bukkit.getLogger().log(Level.WARNING, "A task threw an exception", e);
        }
    }
}
