/*
 * Checks the pushes anchors give nearby entities by advancing the server clock with tick lines and
 * comparing velocities to within 1e-9. startWith writes both files before the start, and spawn
 * returns the newest entity. Expected numbers follow from defaults the results imply: radius 8 and
 * strength 0.6 for attract and repel, radius 5 and strength 1.4 for launch, a 2.5 cap, and runs
 * from tick 20 on, two ticks apart.
 */
package com.ixlelin.gravityanchors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The gravity loop: impulses by mode, the cap and filters, particles, reload and skipped anchors. */
class GravityLoopTest extends ServerTest {

    /** Starts with these config.yml lines and anchors, each like "x: 0, y: 64, z: 0, mode: REPEL". */
    private void startWith(String config, String... anchors) throws Exception {
        Files.createDirectories(data(""));
        Files.writeString(data("config.yml"), config);
        StringBuilder yml = new StringBuilder("anchors:\n");
        for (int i = 0; i < anchors.length; i++) {
            yml.append("  ").append(i).append(": {world: ").append(WORLD).append(", ").append(anchors[i]).append("}\n");
        }
        Files.writeString(data("anchors.yml"), yml.toString());
        start();
    }

    private Entity spawn(String line) {
        run("spawn " + line);
        List<Entity> all = console.getWorld().getEntities();
        // The spawned entity is taken to be the last one in the world's list.
        return all.get(all.size() - 1);
    }

    private static void assertVelocity(double x, double y, double z, Entity entity) {
        Vector v = entity.getVelocity();
        assertEquals(x, v.getX(), 1e-9, "x");
        assertEquals(y, v.getY(), 1e-9, "y");
        assertEquals(z, v.getZ(), 1e-9, "z");
    }

    @Test
    void attractPullsWithFalloffAddsUpToTheCapAndResetsFalling() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: ATTRACT");
        Entity zombie = spawn("zombie 3.5 64.5 0.5");
        Entity corner = spawn("zombie 6.5 70.5 6.5");
        zombie.setFallDistance(5);
        run("tick 19");
        assertVelocity(0, 0, 0, zombie);
        run("tick");
        // At 3 blocks from the centre 0.5, 64.5, 0.5 the falloff is 1 - 3/8, so the pull is 0.6 ×
        // 0.625 = 0.375 toward the anchor.
        assertVelocity(-0.6 * (1 - 3 / 8.0), 0, 0, zombie);
        assertEquals(0, zombie.getFallDistance());
        run("tick 2");
        // Tick 22 is the second run, and pushes add to the velocity: 0.375 + 0.375.
        assertVelocity(-0.75, 0, 0, zombie);
        run("tick 20");
        // Ten more runs would reach 4.5, so this is the 2.5 cap.
        assertVelocity(-2.5, 0, 0, zombie);
        // Offsets of 6 keep it within 8 on every axis, yet its distance, √108 ≈ 10.39, is past the
        // radius.
        assertVelocity(0, 0, 0, corner);
    }

    @Test
    void repelPushesAwayAndStraightUpAtTheCentre() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: REPEL");
        Entity zombie = spawn("zombie 0.5 64.5 -2.5");
        Entity centred = spawn("zombie 0.5 64.5 0.5");
        run("tick 20");
        assertVelocity(0, 0, -0.375, zombie);
        // At distance zero there is no direction, so the full 0.6 goes straight up.
        assertVelocity(0, 0.6, 0, centred);
    }

    @Test
    void launchLiftsOnlyOnLaunchRuns() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: LAUNCH");
        Entity zombie = spawn("zombie 3.0 64.5 0.5");
        // Runs at ticks 20, 22, ...: the 15th run, at tick 48, has counted 30 ticks.
        run("tick 47");
        assertVelocity(0, 0, 0, zombie);
        run("tick");
        // 2.5 blocks from the centre with radius 5 gives a falloff of 0.5: a lift of 1.4 × (0.8 +
        // 0.3) = 1.54 and 0.49 outward.
        assertVelocity(0.35 * 1.4, 1.4 * (0.8 + 0.6 * 0.5), 0, zombie);
        zombie.setVelocity(new Vector(0, 0, 0));
        // This reaches tick 77, one short of the next launch run, 30 ticks after tick 48.
        run("tick 29");
        assertVelocity(0, 0, 0, zombie);
        run("tick");
        assertEquals(1.54, zombie.getVelocity().getY(), 1e-9);
    }

    @Test
    void playersAndMarkedEntitiesAreFiltered() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: REPEL");
        run("join steve", "join alex", "join sam", "join kim");
        run("tp steve 2.5 64.5 0.5", "tp alex 2.5 64.5 0.5", "tp sam 2.5 64.5 0.5", "tp kim 2.5 64.5 0.5");
        // With the default config, sneaking, flying and spectator players are exempt, as is the
        // armor stand carrying the gravityanchors_marker tag.
        run("sneak alex on", "fly sam on", "gamemode kim SPECTATOR");
        Entity marked = spawn("armor_stand 2.5 64.5 0.5 gravityanchors_marker");
        run("tick 20");
        // Joined players come first in the world list, in join order, ahead of the armor stand.
        List<Entity> players = console.getWorld().getEntities().subList(0, 4);
        assertVelocity(0.45, 0, 0, players.get(0));
        for (Entity still : List.of(players.get(1), players.get(2), players.get(3), marked)) {
            assertVelocity(0, 0, 0, still);
        }

        Files.writeString(data("config.yml"), "exempt-sneaking: false\n");
        run("gravityanchor reload", "tick 20");
        // Each reload followed by 20 ticks gives one more run: steve reaches 0.9, and alex, no
        // longer exempt, gets a first 0.45.
        assertVelocity(0.9, 0, 0, players.get(0));
        assertVelocity(0.45, 0, 0, players.get(1));
        Files.writeString(data("config.yml"), "affect-players: false\n");
        run("gravityanchor reload", "tick 20");
        assertVelocity(0.9, 0, 0, players.get(0));
    }

    @Test
    void atMostTheCapIsPushedAndFilteredOnesDoNotCount() throws Exception {
        // The marked stand is skipped and the zombie 30 blocks away is out of range, so neither
        // uses up the cap of 2.
        startWith("max-entities-per-anchor: 2\n", "x: 0, y: 64, z: 0, mode: REPEL");
        spawn("armor_stand 2.5 64.5 0.5 gravityanchors_marker");
        spawn("zombie 30.5 64.5 0.5");
        Entity first = spawn("zombie 2.5 64.5 0.5");
        Entity second = spawn("zombie 2.5 64.5 0.5");
        Entity third = spawn("zombie 2.5 64.5 0.5");
        run("tick 20");
        assertVelocity(0.45, 0, 0, first);
        assertVelocity(0.45, 0, 0, second);
        assertVelocity(0, 0, 0, third);
    }

    @Test
    void particlesTraceEachFieldInItsModeColour() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: ATTRACT", "x: 40, y: 64, z: 0, mode: LAUNCH");
        String particles = run("tick 20", "particles");
        // Attract traces in aqua and launch in red; the counts are for the single run at tick 20.
        assertTrue(particles.contains("[particles] DUST AQUA x20"), particles);
        assertTrue(particles.contains("[particles] DUST RED x18"), particles);

        Files.writeString(data("config.yml"), "trace-particles: false\n");
        particles = run("gravityanchor reload", "tick 20", "particles");
        assertTrue(!particles.contains("[particles]"), particles);
    }

    @Test
    void reloadRestartsOneLoopAtTheNewPeriod() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: REPEL");
        Entity zombie = spawn("zombie 2.5 64.5 0.5");
        Files.writeString(data("config.yml"), "task-period-ticks: 5\nmax-velocity: 100\n");
        run("gravityanchor reload", "tick 20");
        // The old loop was cancelled, so only one task remains.
        assertEquals(1, console.getServer().getTasks().size());
        assertVelocity(0.45, 0, 0, zombie);
        run("tick 4");
        assertVelocity(0.45, 0, 0, zombie);
        run("tick");
        // Runs now come 5 ticks apart, and the raised max velocity keeps the cap out of the sum.
        assertVelocity(0.9, 0, 0, zombie);
    }

    @Test
    void anchorsInUnloadedChunksOrMissingWorldsAreSkipped() throws Exception {
        startWith("", "x: 0, y: 64, z: 0, mode: ATTRACT",
                "world: 00000000-0000-0000-0000-000000000000, x: 40, y: 64, z: 0, mode: ATTRACT");
        Entity zombie = spawn("zombie 3.5 64.5 0.5");
        // Unloading the chunk west of the anchor leaves it active, with fewer particles, and the
        // anchor whose world is not loaded adds none; the trailing newline pins the count to
        // exactly 17.
        console.getWorld().unloadChunk(-1, 0);
        String particles = run("tick 20", "particles");
        assertTrue(particles.contains("[particles] DUST AQUA x17\n"), particles);

        // With the anchor's own chunk unloaded, the anchor is skipped entirely: no particles and
        // no push.
        console.getWorld().unloadChunk(0, 0);
        zombie.setVelocity(new Vector(0, 0, 0));
        particles = run("tick 20", "particles");
        assertTrue(!particles.contains("[particles]"), particles);
        assertVelocity(0, 0, 0, zombie);
    }
}
