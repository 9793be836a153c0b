package com.ixlelin.gravityanchors;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A block registered as a gravity anchor: its world and block coordinates, and its tunable mode,
 * radius and strength.
 *
 * <p>Anchors are keyed by {@link #key()}, which is equal for the same world and block, so
 * {@link #key(Location)} finds the anchor at any location inside that block.</p>
 */
public class Anchor {

    private final UUID worldId;
    private final int x;
    private final int y;
    private final int z;
    private AnchorMode mode;
    private double radius;
    private double strength;

    public Anchor(UUID worldId, int x, int y, int z, AnchorMode mode, double radius, double strength) {
        this.worldId = worldId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.mode = mode;
        this.radius = radius;
        this.strength = strength;
    }

    /** The registry key of this anchor's block. */
    public String key() {
        return key(worldId, x, y, z);
    }

    /** The registry key of the block at the given location. */
    public static String key(Location loc) {
        return key(loc.getWorld().getUID(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    private static String key(UUID worldId, int x, int y, int z) {
        return worldId + ":" + x + "," + y + "," + z;
    }

    /** The loaded world with this anchor's world UUID, or null when it is not loaded. */
    public World resolveWorld() {
        return Bukkit.getWorld(worldId);
    }

    /** The centre of the anchor block, or null when its world is not loaded. */
    public Location centerLocation() {
        World world = resolveWorld();
        return world == null ? null : new Location(world, x + 0.5, y + 0.5, z + 0.5);
    }

    public UUID getWorldId() {
        return worldId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public AnchorMode getMode() {
        return mode;
    }

    public void setMode(AnchorMode mode) {
        this.mode = mode;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }
}
