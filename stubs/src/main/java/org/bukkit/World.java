// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/** A world: its blocks, its entities, which chunks are unloaded, and the particles spawned in it. */
public class World {

    private final Server server;
    private final String name;
    private final UUID uid;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<List<Integer>> unloadedChunks = new HashSet<>();
    private final Map<String, Integer> particles = new TreeMap<>();

    public World(Server server, String name, UUID uid) {
        this.server = server;
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Entities whose position lies within the box of the given half-sizes around the centre. */
    public Collection<Entity> getNearbyEntities(Location center, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - center.getX()) <= dx && Math.abs(l.getY() - center.getY()) <= dy
                    && Math.abs(l.getZ() - center.getZ()) <= dz) {
                found.add(e);
            }
        }
        return found;
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return !unloadedChunks.contains(List.of(chunkX, chunkZ));
    }

    public boolean unloadChunk(int chunkX, int chunkZ) {
        return unloadedChunks.add(List.of(chunkX, chunkZ));
    }

    /** Counts the particles by kind and colour; the console prints and resets the counts. */
    public <T> void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        String colour = data instanceof Particle.DustOptions dust ? " " + dust.getColor() : "";
        particles.merge(particle + colour, count, Integer::sum);
    }

    public Map<String, Integer> getParticles() {
        return particles;
    }

    public void dropItemNaturally(Location at, ItemStack item) {
        server.print("[drop] " + item + " at " + at);
    }
}
