// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** An entity: where it is, the velocity last set on it, its fall distance and its metadata keys; nothing moves it. */
public class Entity {

    private static int nextId = 1;

    private final int id = nextId++;
    private final String type;
    private final Set<String> metadata = new HashSet<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;

    public Entity(String type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public String getName() {
        return type + "#" + id;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    /**
     * Only the key is kept, with no value or owning plug-in, unlike Bukkit, whose setMetadata also
     * takes a MetadataValue.
     */
    public void setMetadata(String key) {
        metadata.add(key);
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    @Override
    public String toString() {
        return getName() + " " + type + " at " + location + " velocity " + velocity
                + String.format(Locale.ROOT, " fall %.1f", fallDistance);
    }
}
