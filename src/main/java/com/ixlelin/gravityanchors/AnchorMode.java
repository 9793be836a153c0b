package com.ixlelin.gravityanchors;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Particle;

/**
 * The three anchor behaviors, each with a display name, color, and visual identity.
 *
 * <ul>
 *   <li>{@link #ATTRACT} — pulls entities inward toward the anchor.</li>
 *   <li>{@link #REPEL} — pushes entities outward from the anchor.</li>
 *   <li>{@link #LAUNCH} — periodic upward burst.</li>
 * </ul>
 */
public enum AnchorMode {

    /**
     * Declaration order is the cycle order used by next(), and the item lore in GravityAnchors
     * spells out the same sequence.
     */
    ATTRACT("Attract", ChatColor.AQUA, Color.AQUA),
    REPEL("Repel", ChatColor.GOLD, Color.ORANGE),
    LAUNCH("Launch", ChatColor.RED, Color.RED);

    private final String display;
    private final ChatColor chatColor;
    private final Color particleColor;

    AnchorMode(String display, ChatColor chatColor, Color particleColor) {
        this.display = display;
        this.chatColor = chatColor;
        this.particleColor = particleColor;
    }

    public String getDisplay() {
        return display;
    }

    public ChatColor getChatColor() {
        return chatColor;
    }

    public Color getParticleColor() {
        return particleColor;
    }

    /** Human-friendly colored label followed by a color reset. */
    public String getColoredDisplay() {
        // The trailing RESET keeps text appended after the label from inheriting the mode color.
        return chatColor + display + ChatColor.RESET;
    }

    /** A {@link Particle.DustOptions} ready to spawn for this mode's color. */
    public Particle.DustOptions dust() {
        // 1.2F is the dust particle size.
        return new Particle.DustOptions(particleColor, 1.2F);
    }

    /** The lowercase config-section key for this mode. */
    public String configKey() {
        return name().toLowerCase();
    }

    /** Returns the next mode in cycle order: Attract -> Repel -> Launch -> Attract. */
    public AnchorMode next() {
        AnchorMode[] values = values();
        // Wraps with modulo: LAUNCH is ordinal 2, and (2 + 1) % 3 = 0 gives ATTRACT.
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Parses a string (case-insensitive) into a mode, or {@code null} if it is not
     * one of the known mode names.
     */
    public static AnchorMode fromString(String s) {
        // Null and unknown names both yield null rather than throwing; callers choose their own
        // fallback.
        if (s == null) {
            return null;
        }
        for (AnchorMode m : values()) {
            if (m.name().equalsIgnoreCase(s)) {
                return m;
            }
        }
        return null;
    }
}
