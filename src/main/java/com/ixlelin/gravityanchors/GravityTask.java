package com.ixlelin.gravityanchors;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Single repeating runnable that drives all anchor physics and visuals.
 * On each run, for every anchor whose chunk is loaded, it:
 * <ol>
 *   <li>Draws the particle field (center sparkle + ring + mode-specific accents).</li>
 *   <li>Finds nearby entities within the anchor's radius, filters out protected entities,
 *       and applies the mode's impulse.</li>
 * </ol>
 * Velocity application is additive on the current velocity, magnitude-clamped to
 * {@code maxVelocity}, and sanitized for NaN/Infinity so bad config values can never
 * poison an entity vector.
 */
public class GravityTask extends BukkitRunnable {

    private final GravityAnchors plugin;
    private final AnchorManager manager;
    /**
     * Counts elapsed server ticks by adding the configured period on each run; it drives the
     * launch schedule.
     */
    private long tickCounter = 0L;

    public GravityTask(GravityAnchors plugin, AnchorManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public void run() {
        tickCounter += plugin.cfg().taskPeriodTicks();
        AnchorConfig cfg = plugin.cfg();
        // True on exactly one run per launch interval, when the counter has crossed a multiple of
        // the interval within the last period. With period 5 and interval 40, only the run at 40
        // fires (40 % 40 = 0 < 5). With period 3 and interval 10, the runs at 12, 21 and 30 fire
        // (remainders 2, 1, 0).
        boolean launchNow = (tickCounter % Math.max(1, cfg.launchIntervalTicks())) < cfg.taskPeriodTicks();

        for (Anchor anchor : manager.all()) {
            // A null world skips the anchor for this run; it stays registered.
            World world = anchor.resolveWorld();
            if (world == null) {
                continue;
            }
            // Only operate if the anchor's chunk is loaded
            int chunkX = anchor.getX() >> 4;
            // Shifting by 4 turns block coordinates into chunk coordinates and floors negatives: x
            // = -1 gives chunk -1, x = 17 gives chunk 1.
            int chunkZ = anchor.getZ() >> 4;
            if (!world.isChunkLoaded(chunkX, chunkZ)) {
                continue;
            }
            Location center = anchor.centerLocation();
            if (center == null) {
                continue;
            }

            traceField(anchor, center, cfg);
            applyToEntities(anchor, center, cfg, launchNow);
        }
    }

    private void applyToEntities(Anchor anchor, Location center, AnchorConfig cfg, boolean launchNow) {
        double radius = anchor.getRadius();
        // LAUNCH only affects entities on launch ticks; particles are drawn in traceField regardless.
        if (anchor.getMode() == AnchorMode.LAUNCH && !launchNow) {
            return;
        }

        List<Entity> nearby;
        try {
            // The query is a cube of half-size radius, and toList() takes a fixed copy to iterate.
            nearby = center.getWorld().getNearbyEntities(center, radius, radius, radius).stream().toList();
        } catch (Exception ex) {
            // Defensive: world unloaded mid-task or similar
            return;
        }
        double radiusSq = radius * radius;
        int processed = 0;
        // The cap counts only entities actually pushed; filtered entities, those outside the
        // sphere and those with a null impulse do not use it up.
        int cap = cfg.maxEntitiesPerAnchor();
        for (Entity entity : nearby) {
            if (processed >= cap) {
                break;
            }
            if (!shouldAffect(entity, cfg)) {
                continue;
            }
            Location loc = entity.getLocation();
            if (loc.getWorld() == null) {
                continue;
            }
            Vector toAnchor = center.toVector().subtract(loc.toVector());
            double distSq = toAnchor.lengthSquared();
            // This trims the cube to a sphere: with radius 8, a cube corner at about 13.9 blocks
            // is rejected here.
            if (distSq > radiusSq) {
                continue;
            }
            double dist = Math.sqrt(distSq);
            Vector impulse = computeImpulse(anchor.getMode(), entity, toAnchor, dist, radius, anchor.getStrength(), launchNow);
            if (impulse == null) {
                continue;
            }
            applyVelocity(entity, impulse, cfg.maxVelocity());
            processed++;
        }
    }

    /**
     * Adds the impulse to the entity's existing velocity (so repeated ticks accumulate
     * naturally), clamps the magnitude to {@code maxVelocity}, and refuses to write any
     * vector that contains NaN/Infinity (e.g. from a bad strength config).
     */
    private void applyVelocity(Entity entity, Vector impulse, double maxVel) {
        Vector current = entity.getVelocity();
        Vector next = current.clone().add(impulse);
        double speedSq = next.lengthSquared();
        double maxSq = maxVel * maxVel;
        // Example: maxVelocity 2 and a sum of (3, 0, 4), length 5, scale by 0.4 to (1.2, 0, 1.6).
        // The 1.0E-6 floor avoids dividing by a near-zero length.
        if (speedSq > maxSq && speedSq > 1.0E-6) {
            next.multiply(maxVel / Math.sqrt(speedSq));
        }
        if (!isFinite(next)) {
            return; // never poison the entity's velocity
        }
        entity.setVelocity(next);
        // Reset on every push, so fall distance built up before the push does not count when the
        // entity lands.
        entity.setFallDistance(0.0f);
    }

    /**
     * Returns null when the entity should be left alone on this run.
     */
    private Vector computeImpulse(AnchorMode mode, Entity entity, Vector toAnchor, double dist, double radius, double strength, boolean launchNow) {
        // Falloff factor: stronger near the anchor, weaker at the edge (smooth 1 -> 0).
        double falloff = Math.max(0.0, 1.0 - (dist / radius));

        switch (mode) {
            case ATTRACT: {
                // Avoid sucking entities into the exact anchor point
                if (dist < 0.05) {
                    // Returning null also keeps this entity from counting toward the per-anchor
                    // cap.
                    return null;
                }
                Vector dir = toAnchor.clone().normalize();
                double mag = strength * falloff;
                return dir.multiply(mag);
            }
            case REPEL: {
                Vector dir;
                if (dist < 0.05) {
                    // At the centre there is no outward direction, so the push goes straight up.
                    dir = new Vector(0, 1, 0);
                } else {
                    dir = toAnchor.clone().normalize().multiply(-1);
                }
                double mag = strength * falloff;
                return dir.multiply(mag);
            }
            case LAUNCH: {
                if (!launchNow) {
                    return null;
                }
                // Slight outward bias mixed with a stronger vertical lift, scaled by falloff.
                Vector outward;
                if (dist < 0.05) {
                    // At the centre there is no outward direction, so only the lift applies.
                    outward = new Vector(0, 0, 0);
                } else {
                    // The outward push is 0.35 × strength at any distance; only its x and z are
                    // kept below.
                    outward = toAnchor.clone().normalize().multiply(-0.35 * strength);
                }
                // Lift goes from 1.4 × strength at the centre to 0.8 × strength at the edge; with
                // strength 1 at half radius it is 0.8 + 0.6 × 0.5 = 1.1.
                double up = strength * (0.8 + 0.6 * falloff);
                return new Vector(outward.getX(), up, outward.getZ());
            }
            default:
                return null;
        }
    }

    private boolean shouldAffect(Entity entity, AnchorConfig cfg) {
        // Players are filtered by config and state only; the marker metadata check below applies
        // to non-players.
        if (entity instanceof Player p) {
            if (!cfg.affectPlayers()) {
                return false;
            }
            if (cfg.exemptSneaking() && p.isSneaking()) {
                return false;
            }
            // Don't fling spectator or flying players around
            if (p.isFlying() || p.getGameMode() == GameMode.SPECTATOR) {
                return false;
            }
            return true;
        }
        // Non-player entities tagged with this metadata key are never moved.
        if (entity.hasMetadata("gravityanchors_marker")) {
            return false;
        }
        return true;
    }

    /**
     * Draws a light trace of the anchor's gravity field with a handful of particles:
     * <ul>
     *   <li>center sparkle in the mode color</li>
     *   <li>a ring of dust points tracing the effect radius (subsampled for performance)</li>
     *   <li>short spokes for ATTRACT/REPEL, or an upward jet for LAUNCH</li>
     * </ul>
     */
    private void traceField(Anchor anchor, Location center, AnchorConfig cfg) {
        if (!cfg.traceParticles()) {
            return;
        }
        World world = center.getWorld();
        if (world == null) {
            return;
        }
        AnchorMode mode = anchor.getMode();
        Particle.DustOptions dust = mode.dust();

        // Center sparkle
        world.spawnParticle(Particle.DUST, center, 4, 0.15, 0.15, 0.15, 0.0, dust);

        // Ring trace (subsample angles for performance)
        double r = anchor.getRadius();
        // Twelve points, one every 30 degrees, at centre height and the full radius.
        int ringPoints = 12;
        for (int i = 0; i < ringPoints; i++) {
            double angle = (2 * Math.PI * i) / ringPoints;
            double dx = Math.cos(angle) * r;
            double dz = Math.sin(angle) * r;
            Location ring = center.clone().add(dx, 0, dz);
            // Only spawn ring points whose chunk is loaded
            if (world.isChunkLoaded(ring.getBlockX() >> 4, ring.getBlockZ() >> 4)) {
                world.spawnParticle(Particle.DUST, ring, 1, 0, 0, 0, 0.0, dust);
            }
        }

        // Direction spokes for ATTRACT/REPEL at half radius
        if (mode == AnchorMode.ATTRACT || mode == AnchorMode.REPEL) {
            for (int i = 0; i < 4; i++) {
                // Four spokes, at 0, 90, 180 and 270 degrees.
                double angle = (Math.PI / 2) * i;
                double half = r * 0.5;
                Location spoke = center.clone().add(Math.cos(angle) * half, 0, Math.sin(angle) * half);
                world.spawnParticle(Particle.DUST, spoke, 1, 0, 0, 0, 0.0, dust);
            }
        } else if (mode == AnchorMode.LAUNCH) {
            // A sparse "jet" upward, not a dense column
            world.spawnParticle(Particle.DUST, center.clone().add(0, 1.2, 0), 2, 0.1, 0.3, 0.1, 0.0, dust);
        }
    }

    /** True when every component of the vector is finite (rejects NaN/Infinity). */
    private static boolean isFinite(Vector v) {
        return Double.isFinite(v.getX()) && Double.isFinite(v.getY()) && Double.isFinite(v.getZ());
    }
}
