// Part of the stand-in of the Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A task that can schedule and cancel itself. Cancelling one never scheduled throws
 * IllegalStateException.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
        return task;
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        task = Bukkit.getScheduler().schedule(this, delay, 0);
        return task;
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public boolean isCancelled() {
        return task != null && task.isCancelled();
    }
}
