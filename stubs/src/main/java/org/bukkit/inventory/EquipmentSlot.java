// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.inventory;

/** Which hand an action used. */
public enum EquipmentSlot {
    HAND
}
