/*
 * These tests check what enabling writes and which config values disable the plugin; a disabled
 * plugin answers reload with "AdvancedBackpack is disabled".
 */
package com.pelnovo.advancedbackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class EnableTest {

    @Test
    public void enableWritesTheFilesAndAnOutdatedConfigDisablesThePlugin() throws IOException {
        StandIn s = new StandIn();
        s.start(true);
        // config.yml must equal, line for line, the copy in target/classes, so the build must have
        // run before this test.
        assertEquals(Files.readAllLines(Paths.get("target/classes/config.yml")), Files.readAllLines(s.file("config.yml").toPath()));
        List<String> messages = Files.readAllLines(s.file("messages.yml").toPath());
        assertEquals("# Valid placeholders: %player%, %victim%, %level%, %money%, %page%", messages.get(0));
        // messages.yml holds 29 top-level keys, and its first line is the comment listing the
        // placeholders.
        assertEquals(29, StandIn.yml(s.file("messages.yml")).getKeys(false).size());
        assertTrue(s.run("backpack bogus").contains("Unknown command!"));
        s.run("join Steve", "stop");

        // An outdated version value makes enable delete the userdata folder and config.yml, ask
        // for a restart and disable itself; Steve joined first so the folder exists.
        s.config("version", 1);
        String start = s.start(true);
        assertTrue(start.contains("Deleted the outdated userdata folder!"));
        assertTrue(start.contains("Your server need to be restarted to apply new changes!"));
        assertFalse(s.file("userdata").exists() || s.file("config.yml").exists());
        assertTrue(s.run("backpack reload").contains("AdvancedBackpack is disabled"));
        s.run("stop");
    }

    @Test
    public void defaultPageBelowOneDisablesThePlugin() throws IOException {
        StandIn s = new StandIn();
        s.config("default-page", 0);
        assertTrue(s.start(true).contains("The default pages must be greater than or equals to 1!"));
        assertTrue(s.run("backpack reload").contains("AdvancedBackpack is disabled"));
        s.run("stop");
    }

    @Test
    public void useMoneyWithoutVaultPaysInLevels() throws IOException {
        StandIn s = new StandIn();
        s.config("use-money", true);
        // start(false) runs without Vault, so use-money falls back to levels and 10 levels still
        // pay for the upgrade.
        assertTrue(s.start(false).contains("Can not hook economy with Vault because no Vault dependency found!"));
        assertTrue(s.run("join Steve", "op Steve", "level Steve 10", "as Steve /backpack upgrade 1").contains("[Steve] §aUpgraded page 1"));
        s.run("stop");
    }
}
