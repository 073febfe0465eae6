/*
 * Each test drives a new StandIn with console lines and checks the printed replies and the
 * players' userdata YAML. As these assertions read it, look prints the open view's title and then
 * each filled slot by index. The player's own slots are numbered on after the page's, so clicking
 * slot 9 of a 9-slot view moves the player's first item into the page.
 */
package com.pelnovo.advancedbackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class BackpackTest {

    @Test
    public void joinWritesTheDefaultPagesAndQuitAndStopWriteThemBack() throws IOException {
        StandIn s = new StandIn();
        // This gives two default pages of 18 slots each, which the checks below see as keys 1 and
        // 2 and a Slots value of 18.
        s.config("default-page", 2);
        s.config("default-slot", 18);
        s.start(true);
        s.run("join Steve");
        YamlConfiguration data = StandIn.yml(s.userdata("Steve"));
        assertEquals(false, data.get("Backpack.Locked"));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), data.getConfigurationSection("Backpack.Inventory").getKeys(false));
        assertEquals(18, data.getInt("Backpack.Inventory.2.Slots"));
        assertEquals("null", data.getString("Backpack.Inventory.1.Data"));

        // With 18 slots per page, slot 18 is the player's first, so the diamond goes into page 1
        // and quit must store non-null Data.
        s.run("op Steve", "give Steve diamond", "as Steve /backpack", "click Steve 18", "close Steve", "quit Steve");
        String quit = StandIn.yml(s.userdata("Steve")).getString("Backpack.Inventory.1.Data");
        assertNotEquals("null", quit);
        // Saving through stop rather than quit must also rewrite Data, which now holds the stone
        // as well.
        s.run("join Steve", "give Steve stone", "as Steve /backpack", "click Steve 18", "close Steve", "stop");
        assertNotEquals(quit, StandIn.yml(s.userdata("Steve")).getString("Backpack.Inventory.1.Data"));
    }

    @Test
    public void backpackOpensPageOneOnlyWhenAllowed() throws IOException {
        StandIn s = new StandIn();
        s.config("default-slot", 0);
        s.config("world-enable", Arrays.asList("world"));
        s.start(true);
        // Each later step clears one refusal: op for the permission, world for the world-enable
        // list (which holds only world), and an upgrade for the zero slots from default-slot.
        assertTrue(s.run("join Steve", "as Steve /backpack").contains("[Steve] §cYou do not have permission"));
        assertTrue(s.run("op Steve", "world Steve nether", "as Steve /backpack").contains("[Steve] §cYou cannot use your backpack in this world!"));
        assertTrue(s.run("world Steve world", "as Steve /backpack").contains("[Steve] §cYour backpack has no slots yet!"));
        // Five levels pay for the first upgrade, taking page 1 from 0 to 9 slots, which the title
        // shows.
        assertTrue(s.run("level Steve 5", "as Steve /backpack upgrade 1", "as Steve /backpack", "look Steve").contains("§lSteve's Backpack #1 (9 slots)"));
        assertTrue(s.run("close Steve", "backpack lock Steve", "as Steve /backpack").contains("[Steve] §cYour backpack is locked!"));
        s.run("stop");
    }

    @Test
    public void pageContentsSurviveReopeningAndRejoining() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        s.run("join Steve", "op Steve", "give Steve wool:14 2", "give Steve diamond 3", "as Steve /backpack", "click Steve 9", "click Steve 10", "close Steve");
        String stored = "  0: WOOL x2 durability 14\n  1: DIAMOND x3 durability 0\n";
        assertTrue(s.run("as Steve /backpack", "look Steve").endsWith(stored));
        assertTrue(s.run("quit Steve", "join Steve", "as Steve /backpack", "look Steve").endsWith(stored));
        s.run("stop");
    }

    @Test
    public void arrowsTurnThePagesAndCannotBeTaken() throws IOException {
        StandIn s = new StandIn();
        s.config("default-page", 3);
        s.start(true);
        // Page 1 of three has only the forward arrow, at slot 8, while a middle page has the back
        // arrow at 7 and the forward arrow at 8.
        assertTrue(s.run("join Steve", "op Steve", "as Steve /backpack", "look Steve").endsWith("#1 (9 slots)\n  8: EMPTY_MAP x1 durability 0 \"§b-->\"\n"));
        assertEquals("§lSteve's Backpack #2 (9 slots)\n  7: EMPTY_MAP x1 durability 0 \"§c<--\"\n  8: EMPTY_MAP x1 durability 0 \"§b-->\"\n",
                s.run("click Steve 8", "look Steve"));
        assertTrue(s.run("click Steve 7", "look Steve").startsWith("§lSteve's Backpack #1"));
        s.run("stop");

        // A page that stops being the last keeps the items in its last slots.
        s = new StandIn();
        s.config("default-page", 2);
        s.start(true);
        s.run("join Steve", "op Steve", "as Steve /backpack", "click Steve 8");
        // Eight items go into the last page, the diamond last, and the check expects it still at
        // slot 7 once addpage makes that page a middle one.
        for (int i = 0; i < 8; i++) {
            s.run("give Steve " + (i == 7 ? "diamond" : "stone"), "click Steve 9");
        }
        assertTrue(s.run("close Steve", "backpack addpage Steve", "as Steve /backpack", "click Steve 8", "look Steve").contains("  7: DIAMOND x1"));
        // After removepage Alex has one page with no arrows, so nine items fill slots 0 to 8 and
        // the diamond lands where a forward arrow goes.
        s.run("close Steve", "join Alex", "op Alex", "backpack removepage Alex", "as Alex /backpack");
        for (int i = 0; i < 9; i++) {
            s.run("give Alex " + (i == 8 ? "diamond" : "stone"), "click Alex 9");
        }
        assertTrue(s.run("close Alex", "backpack addpage Alex", "as Alex /backpack", "look Alex").contains("  8: DIAMOND x1"));
        s.run("stop");
    }

    @Test
    public void blacklistedItemsCannotBeClickedWhileABackpackIsOpen() throws IOException {
        StandIn s = new StandIn();
        // 35:14 matches WOOL with durability 14 and 264 matches any DIAMOND. Only the plain wool
        // therefore moves to slot 0, while the other two stay at player slots 9 and 10.
        s.config("blacklist", Arrays.asList("35:14", "264"));
        s.start(true);
        String look = s.run("join Steve", "op Steve", "give Steve wool:14", "give Steve diamond", "give Steve wool", "as Steve /backpack",
                "click Steve 9", "click Steve 10", "click Steve 11", "look Steve");
        assertTrue(look.endsWith("(9 slots)\n  0: WOOL x1 durability 0\n  9: WOOL x1 durability 14\n  10: DIAMOND x1 durability 0\n"));
        s.run("stop");
    }

    @Test
    public void deathEmptiesEveryPageWhenClearWhenDieIsOn() throws IOException {
        StandIn s = new StandIn();
        s.config("clear-when-die", true);
        s.config("default-page", 2);
        s.start(true);
        // The diamond goes into page 1, and the arrow at slot 8 opens page 2 for the stone, so
        // kill must empty both pages.
        s.run("join Steve", "op Steve", "give Steve diamond", "as Steve /backpack", "click Steve 9", "click Steve 8",
                "give Steve stone", "click Steve 9", "close Steve", "kill Steve");
        assertFalse(s.run("as Steve /backpack", "look Steve").contains("DIAMOND"));
        s.run("stop");
        assertEquals("null", StandIn.yml(s.userdata("Steve")).getString("Backpack.Inventory.2.Data"));
    }
}
