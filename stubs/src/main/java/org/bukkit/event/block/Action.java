// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.event.block;

/** What a player did with a click. */
public enum Action {
    RIGHT_CLICK_BLOCK
}
