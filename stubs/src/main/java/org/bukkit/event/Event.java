// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.event;

/** Something that happened on the server; a cancelled event does not go ahead. */
public class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
