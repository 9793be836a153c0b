// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** A named colour for particles. */
public final class Color {

    public static final Color AQUA = new Color("AQUA");
    public static final Color ORANGE = new Color("ORANGE");
    public static final Color RED = new Color("RED");

    private final String name;

    private Color(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
