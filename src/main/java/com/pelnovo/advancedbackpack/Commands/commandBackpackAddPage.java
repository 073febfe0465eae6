/*
 * Appends one empty page to a player's backpack, both in the player's backpack file and in the
 * cached page map held in GlobalVars.playerBpData. The new page's number is one past the number of
 * cached pages, and its slot count comes from the plugin's "default-slot" setting.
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

public class commandBackpackAddPage {

    public static void action(Player victim, File file, FileConfiguration fConfig) {
        int slots = GlobalVars.plugin.getConfig().getInt("default-slot");
        // Stays empty when the player has no cached entry, so the first page added becomes page 1.
        HashMap<String, String> pageMap = new HashMap<String, String>();

        for (Map.Entry<UUID, HashMap<String, String>> bigEntry : GlobalVars.playerBpData.entrySet()) {
            if (bigEntry.getKey().equals(victim.getUniqueId())) {
                pageMap = bigEntry.getValue();
            }
        }

        // Example: with pages 1 and 2 cached, size() is 2, so "Backpack.Inventory.3.Slots" and
        // "Backpack.Inventory.3.Data" are written, and Data holds the string "null" as the
        // empty-page marker.
        fConfig.set("Backpack.Inventory." + (pageMap.size() + 1) + ".Slots", slots);
        fConfig.set("Backpack.Inventory." + (pageMap.size() + 1) + ".Data", "null");
        try {
            fConfig.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cache keys take the form "page:slots", e.g. "3:9" when default-slot is 9; this runs even
        // if the save above threw.
        pageMap.put((pageMap.size() + 1) + ":" + slots, "null");
        GlobalVars.playerBpData.put(victim.getUniqueId(), pageMap);
    }
}
