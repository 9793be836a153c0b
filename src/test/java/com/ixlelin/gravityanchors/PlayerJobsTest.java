/*
 * Exercises the commands and events a player uses, with each test starting the server and steve
 * looking at stone at 0 65 3. "as steve" runs a command as that player. Results are read from what
 * is printed, from anchors.yml, and from the manager after a stop and start. Admin rights come
 * from op.
 */
package com.ixlelin.gravityanchors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player jobs, with steve looking at a stone block at 0 65 3. */
class PlayerJobsTest extends ServerTest {

    @BeforeEach
    void steveLooksAtStone() throws Exception {
        start();
        run("join steve", "block 0 65 3 STONE", "look steve 0 65 3");
    }

    private Anchor anchorAt(int x, int y, int z) {
        // Whole-number coordinates land on the block's corner, which floors to that same block.
        return plugin().getManager().getAt(new Location(console.getWorld(), x, y, z));
    }

    @Test
    void markLooksForASolidBlockWithinSixBlocks() throws Exception {
        // A new anchor takes Attract's defaults and is written to anchors.yml at once, before any
        // stop.
        assertTrue(run("as steve /gravityanchor").contains("(Attract, radius 8.00, strength 0.60)"));
        assertTrue(Files.readString(data("anchors.yml")).contains("mode: ATTRACT"));
        // The leading slash is optional, and marking the same block again is refused.
        assertTrue(run("as steve gravityanchor").contains("That block is already an anchor (Attract)"));
        // With the near stone turned to air, the only stone left in view is at 0 65 7, outside the
        // 6-block reach.
        run("block 0 65 7 STONE", "look steve 0 65 7", "block 0 65 3 AIR");
        assertTrue(run("as steve gravityanchor").contains("Look at a solid block within 6 blocks"));
    }

    @Test
    void modeSetsTheModeWithItsDefaultsAndSurvivesARestart() throws Exception {
        // Mode needs an existing anchor under the cursor, so it fails before the block is marked.
        assertTrue(run("as steve gravityanchor mode repel").contains("Look at an existing anchor block first."));
        run("as steve gravityanchor");
        assertTrue(run("as steve gravityanchor mode").contains("Usage: /gravityanchor mode <attract|repel|launch>"));
        // Here an unknown mode is rejected, unlike in anchors.yml, where it falls back to Attract.
        assertTrue(run("as steve gravityanchor mode sideways").contains("Unknown mode 'sideways'"));
        assertTrue(run("as steve gravityanchor mode repel").contains("Anchor mode set to Repel."));
        // The mode name alone also works as a subcommand.
        assertTrue(run("as steve gravityanchor launch").contains("Anchor mode set to Launch."));
        run("stop");
        start();
        assertEquals(AnchorMode.LAUNCH, anchorAt(0, 65, 3).getMode());
        // Switching mode also sets that mode's default radius, 5.0 for launch, and both survive
        // the restart.
        assertEquals(5.0, anchorAt(0, 65, 3).getRadius());
    }

    @Test
    void tuneSetsCapsAndRejects() throws Exception {
        run("as steve gravityanchor");
        assertTrue(run("as steve gravityanchor tune radius 12").contains("Anchor radius set to 12.00."));
        // Values over the maximum are capped, at 32 for radius and 5 for strength, rather than
        // refused.
        assertTrue(run("as steve gravityanchor tune radius 40").contains("32.00 (capped at 32)"));
        assertTrue(run("as steve gravityanchor tune strength 9").contains("5.00 (capped at 5)"));
        assertTrue(run("as steve gravityanchor tune radius abc").contains("'abc' is not a number."));
        // Zero is refused; the value must be strictly positive.
        assertTrue(run("as steve gravityanchor tune strength 0").contains("Value must be greater than 0."));
        assertTrue(run("as steve gravityanchor tune foo 2").contains("Tune what? Use 'radius' or 'strength'."));
        assertTrue(run("as steve gravityanchor tune radius").contains("Usage: /gravityanchor tune"));
        run("stop");
        start();
        // The rejected tunes left the last accepted values, so 32 and 5 are what the restart reads
        // back.
        assertEquals(32.0, anchorAt(0, 65, 3).getRadius());
        assertEquals(5.0, anchorAt(0, 65, 3).getStrength());
    }

    @Test
    void itemAndGiveHandOutMarkedAnchorItems() {
        run("as steve gravityanchor item", "as steve gravityanchor give");
        String inventory = run("inventory steve");
        // Splitting on the item's text and subtracting one counts its occurrences: item and give
        // each hand out one.
        assertEquals(2, inventory.split("LODESTONE x1 \"Gravity Anchor\" lore \\[Place to create").length - 1);
        // The mark is a data entry under the plug-in's lower-cased name.
        assertTrue(inventory.contains("data {gravityanchors:gravity_anchor_item=1}"), inventory);
    }

    @Test
    void listShowsDistanceAndStopsAtFifteen() {
        run("as steve gravityanchor");
        // The distance is printed with two decimals.
        assertTrue(run("as steve gravityanchor list").contains("Attract  world @ 0,65,3 (3.04m away)"));
        for (int x = 1; x <= 16; x++) {
            // Each pass stands steve beside a new stone at x 64 0 and marks it, giving 17 anchors
            // in all.
            run("block " + x + " 64 0 STONE", "tp steve " + x + ".5 65 -1.5", "look steve " + x + " 64 0",
                    "as steve gravityanchor");
        }
        String list = run("as steve gravityanchor list");
        // Only 15 lines are listed, and the remaining 2 of the 17 are summed up in one line.
        assertEquals(15, list.split("m away\\)").length - 1);
        assertTrue(list.contains("...and 2 more."), list);
    }

    @Test
    void removeAndDeleteTakeTheLookedAtAnchorOnly() {
        assertTrue(run("as steve gravityanchor remove").contains("That block is not a registered anchor."));
        run("as steve gravityanchor");
        // delete is another name for remove and takes only the looked-at anchor.
        assertTrue(run("as steve gravityanchor delete").contains("Anchor removed."));
        assertNull(anchorAt(0, 65, 3));
    }

    @Test
    void adminCommandsNeedOperators() {
        run("as steve gravityanchor");
        assertTrue(run("as steve gravityanchor clear").contains("You do not have permission to do that."));
        assertTrue(run("as steve gravityanchor reload").contains("You do not have permission to do that."));
        // Non-operators get help without the admin lines.
        assertFalse(run("as steve gravityanchor help").contains("clear"));
        run("op steve");
        assertTrue(run("as steve gravityanchor help").contains("/gravityanchor reload  reload config"));
        // Once op, clear removes the one anchor marked above.
        assertTrue(run("as steve gravityanchor clear").contains("Removed all 1 anchor(s)."));
    }

    @Test
    void tabCompletesByPrefixAndPermission() {
        // With no prefix, the non-operator sees the player subcommands in this order, without
        // admin ones or other names such as give, delete or the mode shortcuts.
        assertTrue(run("tab steve gravityanchor ").contains("[steve tab] mode tune item list remove info help\n"));
        // Prefix matching ignores case.
        assertTrue(run("tab steve gravityanchor RE").contains("[steve tab] remove\n"));
        assertTrue(run("tab steve gravityanchor mode ").contains("[steve tab] attract repel launch\n"));
        assertTrue(run("tab steve gravityanchor tune s").contains("[steve tab] strength\n"));
        run("op steve");
        // Operators also get reload.
        assertTrue(run("tab steve gravityanchor re").contains("[steve tab] remove reload\n"));
    }

    @Test
    void rightClickCyclesTheModeOfAnchorsOnly() {
        // Right-clicking a block that is not an anchor sends steve nothing.
        assertFalse(run("rightclick steve").contains("[steve"));
        run("as steve gravityanchor", "as steve gravityanchor tune radius 3");
        String click = run("rightclick steve");
        assertTrue(click.contains("[steve action bar] Anchor mode: Repel"), click);
        // The sound plays at the block's corner, 0 65 3, at pitch 1.2.
        assertTrue(click.contains("BLOCK_BEACON_POWER_SELECT at 0.00 65.00 3.00 pitch 1.2"), click);
        // Cycling to Repel replaces the tuned radius 3 with Repel's default 8.
        assertEquals(8.0, anchorAt(0, 65, 3).getRadius());
        assertTrue(run("rightclick steve").contains("Anchor mode: Launch"));
        // Launch is followed by Attract, closing the cycle.
        assertTrue(run("rightclick steve").contains("Anchor mode: Attract"));
    }

    @Test
    void placingTheAnchorItemCreatesAnAnchorButAPlainLodestoneDoesNot() {
        run("as steve gravityanchor item", "give steve LODESTONE");
        // The first placement uses the anchor item given first and creates an Attract anchor; the
        // second uses the plain lodestone.
        assertTrue(run("place steve 2 65 3").contains("Gravity anchor placed (Attract)"));
        assertEquals(AnchorMode.ATTRACT, anchorAt(2, 65, 3).getMode());
        // A plain lodestone gives no message and no anchor.
        assertFalse(run("place steve 4 65 3").contains("[steve"));
        assertNull(anchorAt(4, 65, 3));
    }

    @Test
    void breakingAnAnchorDropsAnItemOutsideCreative() {
        // Breaking the unmarked stone drops no anchor item.
        assertFalse(run("break steve").contains("\"Gravity Anchor\""));
        run("as steve gravityanchor item", "place steve 0 65 3");
        String broken = run("break steve");
        assertTrue(broken.contains("[drop] LODESTONE x1 \"Gravity Anchor\""), broken);
        // Exactly one item drops, the named anchor item, and the anchor is unregistered.
        assertEquals(1, broken.split("\\[drop]", -1).length - 1, broken);
        assertNull(anchorAt(0, 65, 3));
        // An anchor marked by command on stone and then broken in creative is removed with no
        // drop.
        run("block 0 65 3 STONE", "as steve gravityanchor", "gamemode steve CREATIVE");
        broken = run("break steve");
        assertTrue(broken.contains("Gravity anchor removed.") && !broken.contains("[drop]"), broken);
    }
}
