// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** Block and item types. */
public enum Material {
    AIR, STONE, DIRT, LODESTONE
}
