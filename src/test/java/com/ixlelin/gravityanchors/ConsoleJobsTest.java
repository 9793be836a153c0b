/*
 * Drives the plug-in through console lines with ServerTest's start and run, checking the printed
 * text and the files in its data folder. Tests write anchors.yml or config.yml before a start or a
 * reload to see how hand-written, unknown or out-of-range values are read, and a stop followed by
 * start() shows what was saved.
 */
package com.ixlelin.gravityanchors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** The console jobs: start and stop, loading anchors.yml, info, help, clear, reload, player-only commands. */
class ConsoleJobsTest extends ServerTest {

    @Test
    void firstStartWritesConfigAndStopSavesAnchors() throws Exception {
        // With no files yet, the first start writes the default config.yml.
        assertTrue(start().contains("GravityAnchors enabled. 0 anchor(s) active."));
        assertTrue(Files.readString(data("config.yml")).contains("task-period-ticks: 2"));
        // Stopping writes anchors.yml even when no anchor exists.
        assertTrue(run("stop").contains("GravityAnchors disabled. Anchors saved."));
        assertTrue(Files.exists(data("anchors.yml")));
    }

    @Test
    void handWrittenAnchorsLoadWithDefaultsAndList() throws Exception {
        Files.createDirectories(data(""));
        // Entry 0 is complete, 1 has an unknown mode and no radius or strength, 2 has a world that
        // is not a UUID and 3 is not a map.
        Files.writeString(data("anchors.yml"), "anchors:\n"
                + "  0: {world: " + WORLD + ", x: 3, y: 64, z: 0, mode: REPEL, radius: 6.0, strength: 0.5}\n"
                + "  1: {world: " + WORLD + ", x: -5, y: 70, z: 12, mode: sideways}\n"
                + "  2: {world: not-a-uuid, x: 1, y: 2, z: 3}\n"
                + "  3: just text\n");
        // Only entries 2 and 3 count as malformed; entry 1 still loads despite its unknown mode.
        assertTrue(start().contains("Loaded 2 gravity anchor(s) (2 skipped as malformed)."));
        String list = run("gravityanchor list");
        assertTrue(list.contains("Repel  " + WORLD + " @ 3,64,0"), list);
        assertTrue(list.contains("Attract  " + WORLD + " @ -5,70,12"), list);

        // Any point inside a block finds its anchor, negative coordinates included; an unknown
        // mode falls back to ATTRACT with its configured radius.
        Anchor fallback = plugin().getManager().getAt(new Location(console.getWorld(), -4.5, 70.9, 12.1));
        // -4.5, 70.9 and 12.1 floor to block -5, 70, 12, and 8.0 is the Attract default because
        // the entry named no radius.
        assertEquals(8.0, fallback.getRadius());
        // 3.9, 64.0 and 0.2 floor to block 3, 64, 0, which keeps the 6.0 written in the file.
        assertEquals(6.0, plugin().getManager().getAt(new Location(console.getWorld(), 3.9, 64.0, 0.2)).getRadius());
        // -5.5 floors to -6, not -5, so this misses only because flooring is used rather than
        // truncation toward zero.
        assertNull(plugin().getManager().getAt(new Location(console.getWorld(), -5.5, 70.5, 12.5)));
    }

    @Test
    void infoShowsVersionCountAndConfig() throws Exception {
        start();
        String info = run("gravityanchor info");
        assertTrue(info.contains("GravityAnchors v1.0.0"), info);
        assertTrue(info.contains("Anchors registered: 0"), info);
        assertTrue(info.contains("Affect players: true | Exempt sneaking: true"), info);
        // Unedited, info shows the defaults, with velocity to two decimals.
        assertTrue(info.contains("Max velocity: 2.50 | Tick period: 2"), info);
    }

    @Test
    void helpAndUnknownSubcommandShowUsageWithAdminLines() throws Exception {
        start();
        // An unknown subcommand prints the same help as help, and the console sees the admin lines
        // for clear and reload.
        for (String line : new String[] {"gravityanchor help", "gravityanchor frobnicate"}) {
            String help = run(line);
            assertTrue(help.contains("/gravityanchor mode <attract|repel|launch>"), help);
            assertTrue(help.contains("/gravityanchor clear  remove ALL anchors"), help);
            assertTrue(help.contains("/gravityanchor reload  reload config"), help);
        }
    }

    @Test
    void clearRemovesEveryAnchorForGood() throws Exception {
        Files.createDirectories(data(""));
        Files.writeString(data("anchors.yml"), "anchors:\n  0: {world: " + WORLD + ", x: 1, y: 64, z: 1}\n");
        start();
        assertTrue(run("gravityanchor clear").contains("Removed all 1 anchor(s)."));
        run("stop");
        // Nothing comes back after a restart, so clear also emptied the saved anchors.
        assertTrue(start().contains("GravityAnchors enabled. 0 anchor(s) active."));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        start();
        // The replacements only apply if the written defaults contain exactly these lines;
        // otherwise the file is unchanged and the check on 4.00 and 5 fails.
        Files.writeString(data("config.yml"), Files.readString(data("config.yml"))
                .replace("max-velocity: 2.5", "max-velocity: 4.0")
                .replace("task-period-ticks: 2", "task-period-ticks: 5"));
        assertTrue(run("gravityanchor reload").contains("GravityAnchors config reloaded."));
        assertTrue(run("gravityanchor info").contains("Max velocity: 4.00 | Tick period: 5"));
    }

    @Test
    void reloadReplacesBadValuesWithDefaultsOrMinimums() throws Exception {
        start();
        Files.writeString(data("config.yml"), "max-velocity: -1\ntask-period-ticks: 0\n"
                + "modes:\n  launch: {radius: -3, strength: 0}\n");
        run("gravityanchor reload");
        // Max velocity falls back to its 2.50 default, while the period is raised to the minimum
        // of 1.
        assertTrue(run("gravityanchor info").contains("Max velocity: 2.50 | Tick period: 1"));
        assertEquals(5.0, plugin().cfg().defaultRadius(AnchorMode.LAUNCH));
        assertEquals(1.4, plugin().cfg().defaultStrength(AnchorMode.LAUNCH));
    }

    @Test
    void playerOnlySubcommandsRefuseTheConsole() throws Exception {
        start();
        // Each of these needs a player, for a looked-at block or an inventory, so the console is
        // refused.
        for (String line : new String[] {"gravityanchor", "gravityanchor item", "gravityanchor tune radius",
                "gravityanchor repel", "gravityanchor remove"}) {
            assertTrue(run(line).contains("Only players can use that."), line);
        }
    }
}
