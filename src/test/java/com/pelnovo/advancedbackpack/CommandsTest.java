/*
 * These tests check the replies and saved data of each /backpack subcommand. A line starting "as
 * Steve" runs the command as that player, whose replies print with a [Steve] prefix; a bare
 * "backpack ..." line runs it from the console. Some tests stop and start the same StandIn again
 * after changing config.yml, so userdata from the first run carries over.
 */
package com.pelnovo.advancedbackpack;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class CommandsTest {

    @Test
    public void upgradeAddsNineSlotsForLevelsOrMoney() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        // Ten levels pay for page 1 going from 9 to 18 slots, and what is left is below the 15
        // levels the next step asks for.
        s.run("join Steve", "op Steve", "level Steve 10");
        assertTrue(s.run("as Steve /backpack upgrade 1").contains("[Steve] §aUpgraded page 1 of your backpack!"));
        assertEquals(18, StandIn.yml(s.userdata("Steve")).getInt("Backpack.Inventory.1.Slots"));
        assertTrue(s.run("as Steve /backpack upgrade 1").contains("You need 15 levels to upgrade page 1!"));
        assertTrue(s.run("as Steve /backpack upgrade 2").contains("Your backpack has no page 2!"));
        // Zero and a non-number both get the same reply as any page below 1.
        assertTrue(s.run("as Steve /backpack upgrade 0").contains("The page must be 1 or higher!"));
        assertTrue(s.run("as Steve /backpack upgrade x").contains("[Steve] §cThe page must be 1 or higher!"));
        // Alex quits first so the file exists and quit's own write cannot replace the edit; at 54
        // slots, page 1 can grow no more.
        s.run("join Alex", "quit Alex");
        YamlConfiguration alex = StandIn.yml(s.userdata("Alex"));
        alex.set("Backpack.Inventory.1.Slots", 54);
        alex.save(s.userdata("Alex"));
        assertTrue(s.run("join Alex", "op Alex", "as Alex /backpack upgrade 1").contains("Page 1 of your backpack already has the most slots!"));
        s.run("stop");

        // Restarting with use-money keeps Steve's 18 slots from the first run. 20 money therefore
        // pays for 18 to 27 slots and leaves too little for the 20 that 27 to 36 costs.
        s.config("use-money", true);
        s.start(true);
        assertTrue(s.run("join Steve", "money Steve 20", "op Steve", "as Steve /backpack upgrade 1").contains("[Steve] §aUpgraded page 1"));
        assertEquals(27, StandIn.yml(s.userdata("Steve")).getInt("Backpack.Inventory.1.Slots"));
        assertTrue(s.run("as Steve /backpack upgrade 1").contains("You need 20 money to upgrade page 1!"));
        s.run("stop");
    }

    @Test
    public void buypageAddsAPageUpToTheLimit() throws IOException {
        StandIn s = new StandIn();
        // With limit-page 3, 25 levels buy page 2 but leave less than the 20 levels page 3 costs.
        // Refilling to 20 buys page 3, and a fourth page is refused.
        s.config("limit-page", 3);
        s.start(true);
        assertTrue(s.run("join Steve", "op Steve", "level Steve 25", "as Steve /backpack buypage").contains("[Steve] §aYou bought a new page"));
        assertEquals(9, StandIn.yml(s.userdata("Steve")).getInt("Backpack.Inventory.2.Slots"));
        assertTrue(s.run("as Steve /backpack buypage").contains("You need 20 levels to buy page 3!"));
        assertTrue(s.run("level Steve 20", "as Steve /backpack buypage", "as Steve /backpack buypage").contains("Your backpack has reached the page limit!"));
        s.run("stop");

        s.config("use-money", true);
        s.start(true);
        assertTrue(s.run("join Alex", "op Alex", "money Alex 25", "as Alex /backpack buypage").contains("[Alex] §aYou bought a new page"));
        assertTrue(s.run("as Alex /backpack buypage").contains("You need 20 money to buy page 3!"));
        s.run("stop");
    }

    @Test
    public void adminCommandsFromAPlayerAndFromTheConsole() throws IOException {
        StandIn s = new StandIn();
        s.config("limit-page", 2);
        s.start(true);
        s.run("join Steve", "op Steve", "join Alex");
        assertTrue(s.run("as Alex /backpack lock Steve").contains("[Alex] §cYou do not have permission"));
        assertTrue(s.run("as Steve /backpack lock Alex").contains("[Steve] §aLocked Alex's backpack!"));
        assertTrue(StandIn.yml(s.userdata("Alex")).getBoolean("Backpack.Locked"));
        // Console replies carry no player prefix, and lock and unlock report when the state
        // already matches.
        assertTrue(s.run("backpack lock Alex").contains("Alex's backpack is already locked!"));
        assertTrue(s.run("backpack unlock Alex").contains("Unlocked Alex's backpack!"));
        assertTrue(s.run("as Steve /backpack unlock Alex").contains("[Steve] §cAlex's backpack is already unlocked!"));
        assertTrue(s.run("backpack addpage Alex").contains("Added a page to Alex's backpack!"));
        assertTrue(s.run("as Steve /backpack addpage Alex").contains("[Steve] §cAlex's backpack has reached the page limit!"));
        assertTrue(s.run("as Steve /backpack removepage Alex").contains("[Steve] §aRemoved the last page of Alex's backpack!"));
        assertTrue(s.run("backpack removepage Alex").contains("Alex's backpack has only one page!"));
        // The diamond goes into page 1 so clear has something to empty; page 2 no longer exists
        // after the removepage above.
        s.run("give Steve diamond", "as Steve /backpack", "click Steve 9", "close Steve");
        assertTrue(s.run("as Steve /backpack clear Steve 1").contains("[Steve] §aCleared page 1 of Steve's backpack!"));
        assertFalse(s.run("as Steve /backpack", "look Steve").contains("DIAMOND"));
        assertTrue(s.run("backpack clear Steve 2").contains("Steve's backpack has no page 2!"));
        assertTrue(s.run("backpack clear Steve x").contains("The page must be 1 or higher!"));
        assertTrue(s.run("backpack clear Bob 1").contains("Bob is not online!"));
        s.run("stop");
    }

    @Test
    public void reloadPicksUpTheConfigAndMessagesAndHooksVault() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        s.run("join Steve", "op Steve", "money Steve 100");
        YamlConfiguration messages = StandIn.yml(s.file("messages.yml"));
        // backpack-command in messages.yml is the reply to an unknown subcommand, so after reload
        // the bogus line must print the new text with its & code translated.
        messages.set("backpack-command", "&eNo such command");
        messages.save(s.file("messages.yml"));
        s.config("use-money", true);
        // Reload must pick up both files and hook Vault, since use-money was off at start; Steve's
        // 100 money then pays for the upgrade.
        String reload = s.run("as Steve /backpack reload");
        assertTrue(reload.contains("Hooked economy with Vault!") && reload.contains("[Steve] §aReloaded"));
        assertTrue(s.run("backpack bogus").contains("§eNo such command"));
        assertTrue(s.run("as Steve /backpack upgrade 1").contains("[Steve] §aUpgraded page 1"));
        // With money off again the upgrade falls back to levels, and Steve was given none, so 15
        // are asked for page 1 at 18 slots.
        s.config("use-money", false);
        assertTrue(s.run("backpack reload").contains("Unhooked economy with Vault!"));
        assertTrue(s.run("as Steve /backpack upgrade 1").contains("You need 15 levels to upgrade page 1!"));
        s.run("stop");
    }

    @Test
    public void upgradeuserdataMovesTheFlatLayoutIntoPageOne() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        // The flat file is written after quit so the plugin's save on quit cannot replace it.
        s.run("join Steve", "quit Steve");
        Files.write(s.userdata("Steve").toPath(), "Backpack:\n  Locked: true\n  Slots: 18\n  Inventory: abc\n".getBytes(UTF_8));
        assertTrue(s.run("backpack upgradeuserdata").contains("Upgraded userdata successfully!"));
        YamlConfiguration data = StandIn.yml(s.userdata("Steve"));
        assertTrue(data.getBoolean("Backpack.Locked"));
        assertEquals(18, data.getInt("Backpack.Inventory.1.Slots"));
        assertEquals("abc", data.getString("Backpack.Inventory.1.Data"));
        // The command also removes config.yml and messages.yml and leaves the plugin disabled, as
        // reload then shows.
        assertFalse(s.file("config.yml").exists() || s.file("messages.yml").exists());
        assertTrue(s.run("backpack reload").contains("AdvancedBackpack is disabled"));
        s.run("stop");
    }

    @Test
    public void wrongUseIsAnswered() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        s.run("join Steve", "op Steve");
        assertTrue(s.run("backpack bogus").contains("§cUnknown command!"));
        // upgradeuserdata answers a player as an unknown command, so only the console can run it.
        assertTrue(s.run("as Steve /backpack upgradeuserdata").contains("[Steve] §cUnknown command!"));
        assertTrue(s.run("as Steve /backpack upgrade").contains("[Steve] §cWrong syntax! Usage: /backpack upgrade <page>"));
        assertTrue(s.run("backpack clear Steve").contains("§cWrong syntax! Usage: /backpack clear <playername> <page>"));
        assertTrue(s.run("backpack upgrade 1").contains("§cOnly a player can use this command!"));
        assertTrue(s.run("backpack").contains("§cOnly a player can use this command!"));
        s.run("stop");
    }
}
