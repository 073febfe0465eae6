/*
 * Sells a player the next backpack page and charges either experience levels or Vault money,
 * depending on GlobalVars.useMoney. The price comes from GlobalVars.pages, keyed by the new page's
 * number. On success the page is written to the backpack file and to the cached "page:slots" map
 * in the same shape the add-page command uses, and the method returns true. Otherwise the player
 * gets a message and the method returns false. pageCount is the player's current page count, so
 * the page being bought is pageCount + 1.
 */
package com.pelnovo.advancedbackpack.Commands;

import com.pelnovo.advancedbackpack.Functions.functionConvertMessage;
import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class commandBackpackBuyPage {

    @SuppressWarnings("deprecation")
    public static boolean action(Player player, File file, FileConfiguration bpData, int pageCount) {
        int slots = GlobalVars.plugin.getConfig().getInt("default-slot");
        HashMap<String, String> pageMap = new HashMap<String, String>();

        // The cached page map is looked up by UUID; if the player has none, the fresh empty map is
        // used and the put below creates the player's entry.
        for (Map.Entry<UUID, HashMap<String, String>> bigEntry : GlobalVars.playerBpData.entrySet()) {
            if (bigEntry.getKey().equals(player.getUniqueId())) {
                pageMap = bigEntry.getValue();
            }
        }

        if (!GlobalVars.useMoney) {
            // The price for page pageCount + 1, read as levels; unboxing to int throws
            // NullPointerException if no price is configured for that page number.
            int levels = GlobalVars.pages.get(pageCount + 1);

            if (player.getLevel() >= levels) {
                // Example: with pageCount 2 and default-slot 9, page 3 is stored with Slots 9 and
                // Data "null", and the cache gains key "3:9".
                bpData.set("Backpack.Inventory." + (pageCount + 1) + ".Slots", slots);
                bpData.set("Backpack.Inventory." + (pageCount + 1) + ".Data", "null");
                try {
                    bpData.save(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pageMap.put((pageCount + 1) + ":" + slots, "null");
                GlobalVars.playerBpData.put(player.getUniqueId(), pageMap);
                // Levels are taken only after the file and cache have been updated, and only on
                // this success path.
                player.setLevel(player.getLevel() - levels);

                return true;
            } else {
                // The message template gets the required levels and the page number as its
                // placeholder values, with money passed as 0.
                player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-buy-page-level"),
                        null, null, levels, 0, pageCount + 1));
                return false;
            }
        } else {
            // When the Vault economy is in use, the same pages table is read as a money amount.
            int money = GlobalVars.pages.get(pageCount + 1);

            // The balance check comes first, so a withdrawal is tried only when the player can
            // cover it; the result of withdrawPlayer is still checked below.
            if (GlobalVars.econ.getBalance(player) >= money) {

                EconomyResponse econR = GlobalVars.econ.withdrawPlayer(player, money);
                if (econR.transactionSuccess()) {
                    // The page is written only after the withdrawal reports success, so a failed
                    // transaction leaves the file and the cache unchanged.
                    bpData.set("Backpack.Inventory." + (pageCount + 1) + ".Slots", slots);
                    bpData.set("Backpack.Inventory." + (pageCount + 1) + ".Data", "null");
                    try {
                        bpData.save(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    pageMap.put((pageCount + 1) + ":" + slots, "null");
                    GlobalVars.playerBpData.put(player.getUniqueId(), pageMap);

                    return true;
                } else {
                    // Shows Vault's own error text in red.
                    player.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                    return false;
                }
            } else {
                // The message template gets the money price and the page number, with levels
                // passed as 0.
                player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-buy-page-money"),
                        null, null, 0, money, pageCount + 1));
                return false;
            }
        }
    }
}
