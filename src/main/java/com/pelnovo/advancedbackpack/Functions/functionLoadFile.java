/*
 * Reads one player's userdata YAML file and caches its backpack pages in the shared playerBpData
 * map, keyed by the player's UUID. Each page becomes one map entry whose key joins the page number
 * and slot count and whose value is the stored page data. The listener's open, click and close
 * handlers read and update this cache.
 */
package com.pelnovo.advancedbackpack.Functions;

import static com.pelnovo.advancedbackpack.Variables.GlobalVars.playerBpData;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.plugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class functionLoadFile {
    public static void action (Player player) {
        File file = new File(plugin.getDataFolder(), "userdata" + File.separator + player.getUniqueId().toString() + ".yml");
        FileConfiguration bpData = YamlConfiguration.loadConfiguration(file);
        try {
            bpData.load(file);

            // Counts the child keys of Backpack.Inventory and then reads pages 1 to that count, so
            // pages are expected to be numbered consecutively from 1.
            int pageCount = bpData.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
            HashMap<String, String> pageMap = new HashMap<>();
            for (int i = 1; i <= pageCount; i++) {
                int slots = bpData.getInt("Backpack.Inventory." + i + ".Slots");
                String data = bpData.getString("Backpack.Inventory." + i + ".Data");
                // Page 2 with 27 slots is stored under the key "2:27". Its value is the raw Data
                // string, which may be the literal "null" for an empty page.
                pageMap.put(i + ":" + slots, data);
            }
            playerBpData.put(player.getUniqueId(), pageMap);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }
}
