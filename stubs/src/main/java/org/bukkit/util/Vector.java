// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.util;

import java.util.Locale;

/** A mutable 3D vector. */
public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        return add(v.clone().multiply(-1));
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        // Prints three decimals separated by spaces, unlike Bukkit, whose Vector prints the full
        // doubles joined by commas.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", x, y, z);
    }
}
