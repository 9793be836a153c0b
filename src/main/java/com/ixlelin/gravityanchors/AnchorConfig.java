/*
 * Copies the plugin's settings from a FileConfiguration into plain fields through refresh,
 * replacing out-of-range values with fallbacks, and serves them through getters. defaultRadius and
 * defaultStrength choose the per-mode values. Nothing is read until refresh is called; before
 * that, every getter returns false or 0.
 */
package com.ixlelin.gravityanchors;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Caches the plugin's configuration values into plain fields.
 */
public class AnchorConfig {

    private boolean affectPlayers;
    private boolean exemptSneaking;
    private double maxVelocity;
    private int taskPeriodTicks;
    private int maxEntitiesPerAnchor;
    private boolean traceParticles;
    private int launchIntervalTicks;

    private double attractRadius;
    private double attractStrength;
    private double repelRadius;
    private double repelStrength;
    private double launchRadius;
    private double launchStrength;

    /** Re-reads values from the given FileConfiguration. */
    public void refresh(FileConfiguration c) {
        this.affectPlayers = c.getBoolean("affect-players", true);
        this.exemptSneaking = c.getBoolean("exempt-sneaking", true);
        // A non-positive max velocity is replaced by 2.5 rather than clamped, so both 0 and -1
        // become 2.5.
        this.maxVelocity = clampPositive(c.getDouble("max-velocity", 2.5), 2.5);
        // Integer settings are floored at 1. A value of 0 or -5 ticks becomes 1, and larger values
        // pass through unchanged.
        this.taskPeriodTicks = clampMin(c.getInt("task-period-ticks", 2), 1);
        this.maxEntitiesPerAnchor = clampMin(c.getInt("max-entities-per-anchor", 60), 1);
        this.traceParticles = c.getBoolean("trace-particles", true);
        this.launchIntervalTicks = clampMin(c.getInt("launch-interval-ticks", 30), 1);

        // Each mode value must be positive, or it falls back to its default. For example, an
        // attract radius of 0 reads as 8.0.
        this.attractRadius = posOr(c.getDouble("modes.attract.radius", 8.0), 8.0);
        this.attractStrength = posOr(c.getDouble("modes.attract.strength", 0.6), 0.6);
        this.repelRadius = posOr(c.getDouble("modes.repel.radius", 8.0), 8.0);
        this.repelStrength = posOr(c.getDouble("modes.repel.strength", 0.6), 0.6);
        this.launchRadius = posOr(c.getDouble("modes.launch.radius", 5.0), 5.0);
        this.launchStrength = posOr(c.getDouble("modes.launch.strength", 1.4), 1.4);
    }

    private static double clampPositive(double v, double fallback) {
        return v > 0 ? v : fallback;
    }

    private static double posOr(double v, double fallback) {
        return v > 0 ? v : fallback;
    }

    private static int clampMin(int v, int min) {
        return Math.max(v, min);
    }

    public boolean affectPlayers() {
        return affectPlayers;
    }

    public boolean exemptSneaking() {
        return exemptSneaking;
    }

    public double maxVelocity() {
        return maxVelocity;
    }

    public int taskPeriodTicks() {
        return taskPeriodTicks;
    }

    public int maxEntitiesPerAnchor() {
        return maxEntitiesPerAnchor;
    }

    public boolean traceParticles() {
        return traceParticles;
    }

    public int launchIntervalTicks() {
        return launchIntervalTicks;
    }

    /**
     * Returns the cached value for the three listed modes and 8.0 for any other mode.
     */
    public double defaultRadius(AnchorMode mode) {
        switch (mode) {
            case ATTRACT: return attractRadius;
            case REPEL: return repelRadius;
            case LAUNCH: return launchRadius;
            default: return 8.0;
        }
    }

    /**
     * Returns the cached value for the three listed modes and 0.6 for any other mode.
     */
    public double defaultStrength(AnchorMode mode) {
        switch (mode) {
            case ATTRACT: return attractStrength;
            case REPEL: return repelStrength;
            case LAUNCH: return launchStrength;
            default: return 0.6;
        }
    }
}
