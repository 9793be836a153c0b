/*
 * Keeps every anchor in a concurrent map keyed by Anchor.key of its block location, and rewrites
 * anchors.yml in full after each add, each removal that finds an anchor, and each clear. load
 * empties the map and rebuilds it from the file, skipping malformed entries. save numbers entries
 * 0, 1, 2 in map iteration order, so saved indices are not stable identifiers. load reads mode
 * defaults from plugin.cfg(), so that config must be ready before load is called.
 */
package com.ixlelin.gravityanchors;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Registry of all live {@link Anchor} instances and their YAML
 * persistence layer.
 *
 * <p>Anchors are keyed by their block location. {@link #all()} returns an
 * unmodifiable view of the registry.</p>
 */
public class AnchorManager {

    private final GravityAnchors plugin;
    private final File file;
    /**
     * Iterating this map while another thread changes it does not throw
     * ConcurrentModificationException, so save can run during changes.
     */
    private final Map<String, Anchor> anchors = new ConcurrentHashMap<>();

    public AnchorManager(GravityAnchors plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "anchors.yml");
    }

    // ----- Registry ops -----

    /** Registers an anchor and persists immediately. Returns the same instance. */
    public Anchor add(Anchor anchor) {
        // An anchor whose key is already present replaces the old one, so each location holds at
        // most one anchor.
        anchors.put(anchor.key(), anchor);
        save();
        return anchor;
    }

    /** Removes the anchor at the given location. Returns the removed anchor, or null if absent. */
    public Anchor removeAt(Location loc) {
        Anchor removed = anchors.remove(Anchor.key(loc));
        // Skipping the save when nothing was removed avoids rewriting the file for no change.
        if (removed != null) {
            save();
        }
        return removed;
    }

    public Anchor getAt(Location loc) {
        return anchors.get(Anchor.key(loc));
    }

    public boolean isAnchor(Location loc) {
        return anchors.containsKey(Anchor.key(loc));
    }

    public Collection<Anchor> all() {
        // The view is live, so it reflects later adds and removals, but callers cannot change the
        // registry through it.
        return Collections.unmodifiableCollection(anchors.values());
    }

    public int size() {
        return anchors.size();
    }

    public void clear() {
        anchors.clear();
        save();
    }

    // ----- Persistence -----

    public void load() {
        anchors.clear();
        if (!file.exists()) {
            return;
        }
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yml.getConfigurationSection("anchors");
        if (root == null) {
            return;
        }
        int loaded = 0;
        int skipped = 0;
        for (String id : root.getKeys(false)) {
            ConfigurationSection sec = root.getConfigurationSection(id);
            if (sec == null) {
                skipped++;
                continue;
            }
            try {
                // A missing world falls back to "", which UUID.fromString rejects with
                // IllegalArgumentException. The catch below counts that entry as skipped.
                UUID world = UUID.fromString(sec.getString("world", ""));
                int x = sec.getInt("x");
                int y = sec.getInt("y");
                int z = sec.getInt("z");
                AnchorMode mode = AnchorMode.fromString(sec.getString("mode"));
                // A missing or unknown mode does not skip the entry; it falls back to ATTRACT
                // instead.
                if (mode == null) {
                    mode = AnchorMode.ATTRACT;
                }
                // Defaults use the resolved mode, so an entry that fell back to ATTRACT gets the
                // attract defaults.
                double radius = sec.getDouble("radius", plugin.cfg().defaultRadius(mode));
                double strength = sec.getDouble("strength", plugin.cfg().defaultStrength(mode));
                Anchor anchor = new Anchor(world, x, y, z, mode, radius, strength);
                anchors.put(anchor.key(), anchor);
                loaded++;
            } catch (IllegalArgumentException ex) {
                skipped++;
            }
        }
        plugin.getLogger().info("Loaded " + loaded + " gravity anchor(s)"
                + (skipped > 0 ? " (" + skipped + " skipped as malformed)" : "") + ".");
    }

    public void save() {
        YamlConfiguration yml = new YamlConfiguration();
        // With three anchors, the entries are written under anchors.0, anchors.1 and anchors.2.
        int i = 0;
        for (Anchor a : anchors.values()) {
            String path = "anchors." + (i++);
            yml.set(path + ".world", a.getWorldId().toString());
            yml.set(path + ".x", a.getX());
            yml.set(path + ".y", a.getY());
            yml.set(path + ".z", a.getZ());
            yml.set(path + ".mode", a.getMode().name());
            yml.set(path + ".radius", a.getRadius());
            yml.set(path + ".strength", a.getStrength());
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            // On failure the error is only logged. The in-memory registry is kept, so the file can
            // lag behind it until the next save succeeds.
            yml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.WARNING, "Failed to save anchors.yml", ex);
        }
    }
}
