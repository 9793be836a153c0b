// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events. */
public interface Listener {
}
