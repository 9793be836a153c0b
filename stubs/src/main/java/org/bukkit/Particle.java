// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

/** Particle kinds. */
public enum Particle {
    DUST;

    /** The colour of a dust particle. */
    public static class DustOptions {

        private final Color color;

        public DustOptions(Color color, float size) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
