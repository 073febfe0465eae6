/*
 * Empties one page of a player's backpack by setting its stored Data to the string "null" in the
 * backpack file. It then does the same to that page's entry in the cached page map in
 * GlobalVars.playerBpData and keeps the page's slot count.
 */
package com.pelnovo.advancedbackpack.Commands;

import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class commandBackpackClear {

    public static void action(Player player, File f, FileConfiguration fConfig, int pageNumber) {

        // Only Data changes; the page's Slots value stays in the file and is read back below.
        fConfig.set("Backpack.Inventory." + pageNumber + ".Data", "null");
        try {
            fConfig.save(f);
            // The cache is updated only after a successful save; an IOException skips the whole
            // loop.
            for (Map.Entry<UUID, HashMap<String, String>> bigEntry : GlobalVars.playerBpData.entrySet()) {
                if (bigEntry.getKey().equals(player.getUniqueId())) {
                    HashMap<String, String> pageMap = bigEntry.getValue();

                    for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                        String[] keys = smallEntry.getKey().split(":");
                        // Cached keys have the form "page:slots", and the page part selects the
                        // entry; Integer.valueOf throws NumberFormatException if that part is not
                        // numeric.
                        if (Integer.valueOf(keys[0]) == pageNumber) {
                            int slots = fConfig.getInt("Backpack.Inventory." + pageNumber + ".Slots");
                            // When the file's slot count matches the cached key, the put
                            // overwrites that same entry with "null" rather than adding a key,
                            // e.g. "2:18" stays "2:18".
                            pageMap.put(pageNumber + ":" + slots, "null");
                            GlobalVars.playerBpData.put(player.getUniqueId(), pageMap);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
