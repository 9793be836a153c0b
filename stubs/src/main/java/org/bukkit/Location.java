// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.util.Vector;

/** A point in a world. */
public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * This ignores worlds, unlike Bukkit, which throws IllegalArgumentException for different
     * worlds.
     */
    public double distance(Location other) {
        return Math.sqrt(toVector().subtract(other.toVector()).lengthSquared());
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    /**
     * Prints only the coordinates, unlike Bukkit, which also prints world, yaw and pitch.
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
    }
}
