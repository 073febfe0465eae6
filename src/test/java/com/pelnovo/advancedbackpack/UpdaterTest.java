/*
 * The update check at enable has three outcomes, and each is checked here by setting
 * StandIn.listed before each start of one server folder.
 */
package com.pelnovo.advancedbackpack;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class UpdaterTest {

    @Test
    public void aNewerVersionIsDownloadedIntoTheUpdateFolder() throws IOException {
        StandIn s = new StandIn();
        try {
            // v2.1 counts as newer, so /download's body lands in plugins/update under the jar's
            // name.
            StandIn.listed = "AdvancedBackpack v2.1";
            assertTrue(s.start(true).contains("Updated to latest version!"));
            s.run("stop");
            assertEquals("new jar", new String(Files.readAllBytes(new File(s.folder, "plugins/update/AdvancedBackpack.jar").toPath()), UTF_8));

            StandIn.listed = "AdvancedBackpack v2.0";
            assertTrue(s.start(true).contains("Your server is running the latest version!"));
            s.run("stop");

            // With no file listed the query fails, and enable prints neither message.
            StandIn.listed = null;
            String start = s.start(true);
            assertFalse(start.contains("Updated") || start.contains("latest version"));
            s.run("stop");
        } finally {
            // listed is static, so it is restored for the tests that follow.
            StandIn.listed = "AdvancedBackpack v2.0";
        }
    }
}
