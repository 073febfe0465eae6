/*
 * Writes a player's cached backpack pages from playerBpData back into that player's userdata YAML
 * file, then drops the cache entry. The other keys already in the file, such as Backpack.Locked,
 * are loaded first and are kept. Each cached key "page:slots" is split back into the Slots and
 * Data entries of that page.
 */
package com.pelnovo.advancedbackpack.Functions;

import static com.pelnovo.advancedbackpack.Variables.GlobalVars.playerBpData;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.plugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class functionSaveFile {
    public static void action (Player player) {

        File file = new File(plugin.getDataFolder(), "userdata" + File.separator + player.getUniqueId().toString() + ".yml");
        FileConfiguration bpData = YamlConfiguration.loadConfiguration(file);

        try {
            bpData.load(file);

            // Scans every cached entry and matches on UUID. If the player has no entry, the file
            // is saved again with its contents unchanged.
            for (Map.Entry<UUID, HashMap<String, String>> bigEntry : playerBpData.entrySet()) {
                if (bigEntry.getKey().equals(player.getUniqueId())) {
                    HashMap<String, String> pageMap = bigEntry.getValue();
                    for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                        String[] key = smallEntry.getKey().split(":");
                        // The key "2:27" gives page "2" and writes Slots 27 under
                        // Backpack.Inventory.2.
                        bpData.set("Backpack.Inventory." + key[0]+ ".Slots", Integer.valueOf(key[1]));
                        bpData.set("Backpack.Inventory." + key[0] + ".Data", smallEntry.getValue());
                    }
                }
            }
            bpData.save(file);

            // The cache entry is removed only after the save succeeds. On an I/O or parse error
            // the exception skips this line, so the entry stays in memory.
            playerBpData.remove(player.getUniqueId());
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }
}
