/*
 * Converts userdata files from an older single-backpack layout, with Backpack.Slots and a single
 * Backpack.Inventory string, into the page-based layout. The old contents become page 1. check
 * runs action on the file of every offline player the server reports that has one. It then passes
 * config.yml and messages.yml to delete. It returns true when the whole pass finishes, and false
 * if a file fails to load or an I/O error escapes. The rewrite in action catches its own save
 * errors, so those do not change the result.
 */
package com.pelnovo.advancedbackpack.Functions;

import static com.pelnovo.advancedbackpack.Utils.DeleteDirectory.delete;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.plugin;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class functionUpgradeUserdata {
    public static boolean check () {
        try {
            Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Upgrading the outdated userdata folder...");

            // Only players known to the server are visited. A userdata file with any other UUID is
            // not converted.
            OfflinePlayer[] players = plugin.getServer().getOfflinePlayers();
            if (players.length > 0) {
                for (int i = 0; i < players.length; i++) {
                    File file = new File(plugin.getDataFolder(), "userdata" + File.separator + players[i].getUniqueId().toString() + ".yml");
                    if(file.exists()) {
                        FileConfiguration bpData = YamlConfiguration.loadConfiguration(file);
                        bpData.load(file);

                        action(file, bpData);
                    }
                }
            }

            File file = new File(plugin.getDataFolder(), "config.yml");
            if (file.exists()) {
                delete(file.toPath());
            }
            file = new File(plugin.getDataFolder(), "messages.yml");
            if (file.exists()) {
                delete(file.toPath());
            }
            return true;
        } catch (IOException | InvalidConfigurationException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites one already-loaded file in place and catches its own save error.
     */
    public static void action (File file, FileConfiguration bpData) {
        // The old values must be read before the next lines clear the Backpack section, because
        // that clear removes the whole subtree.
        int slots = bpData.getInt("Backpack.Slots");
        boolean locked = bpData.getBoolean("Backpack.Locked");
        String inventoryData = bpData.getString("Backpack.Inventory");

        // The old warning key is removed and replaced by the header set below. copyHeader makes
        // the header part of the saved file.
        bpData.set("//WARNING", null);
        bpData.set("Backpack", null);

        bpData.options().header("Warning: Do not modify inventory data!");
        bpData.options().copyHeader(true);

        bpData.set("Backpack.Locked", locked);
        // The old slot count and inventory string become page 1, which matches the layout that
        // functionLoadFile reads.
        bpData.set("Backpack.Inventory.1.Slots", slots);
        bpData.set("Backpack.Inventory.1.Data", inventoryData);

        try {
            bpData.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
