/*
 * Deletes a player's last backpack page, meaning the page whose number equals the number of cached
 * pages, from both the backpack file and the cached page map in GlobalVars.playerBpData.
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

public class commandBackpackRemovePage {

    public static void action(Player player, File file, FileConfiguration bpData) {
        int slots = 0;
        HashMap<String, String> pageMap = new HashMap<String, String>();

        for (Map.Entry<UUID, HashMap<String, String>> bigEntry : GlobalVars.playerBpData.entrySet()) {
            if (bigEntry.getKey().equals(player.getUniqueId())) {
                pageMap = bigEntry.getValue();

                // The slot part of the last page's key is needed because the key to remove
                // includes it; e.g. cached {"1:9", "2:18"} gives size 2 and slots 18, so "2:18" is
                // removed.
                for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                    String[] keys = smallEntry.getKey().split(":");

                    if (Integer.valueOf(keys[0]) == pageMap.size()) {
                        slots = Integer.valueOf(keys[1]);
                    }
                }
            }
        }

        // Setting the page's path to null removes the whole section, including its Slots and Data.
        bpData.set("Backpack.Inventory." + pageMap.size(), null);
        try {
            bpData.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no cached entry, pageMap is empty, so this removes the absent key "0:0" and stores
        // an empty map for the player.
        pageMap.remove(pageMap.size() + ":" + slots);
        GlobalVars.playerBpData.put(player.getUniqueId(), pageMap);
    }
}
