// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/** A task the server runs after a delay and then every period ticks, until cancelled. */
public abstract class BukkitRunnable implements Runnable {

    private Server server;
    private long due;
    private long period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.server = plugin.getServer();
        this.due = server.getCurrentTick() + delay;
        this.period = period;
        server.getTasks().add(this);
    }

    /** Stops the task; a task that was never scheduled cannot be cancelled. */
    public void cancel() {
        if (server == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        server.getTasks().remove(this);
    }

    /** Called by the server each tick; runs the task when it is due. */
    public void tick(long currentTick) {
        if (currentTick >= due) {
            due += period;
            run();
        }
    }
}
