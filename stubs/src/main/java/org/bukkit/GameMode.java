// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** A player's game mode. */
public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
