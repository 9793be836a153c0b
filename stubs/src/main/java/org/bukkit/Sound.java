// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** Sounds a plug-in can play. */
public enum Sound {
    BLOCK_BEACON_ACTIVATE, BLOCK_BEACON_POWER_SELECT
}
