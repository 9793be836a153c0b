// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.event;

/** The order handlers run in, first to last. */
public enum EventPriority {
    LOW, NORMAL, MONITOR
}
