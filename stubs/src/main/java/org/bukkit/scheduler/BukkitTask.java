// Part of the stand-in of the Minecraft server.
package org.bukkit.scheduler;

/**
 * A task handed to the scheduler: when it runs next, and every how many ticks (0 for once).
 */
public class BukkitTask {
    private final Runnable work;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable work, long nextTick, long period) {
        this.work = work;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs the task if it is due at this tick; a one-off task is then done.
     */
    void runIfDue(long tick) {
        if (cancelled || tick < nextTick) return;
        if (period > 0) nextTick += period;
        else cancelled = true;
        work.run();
    }
}
