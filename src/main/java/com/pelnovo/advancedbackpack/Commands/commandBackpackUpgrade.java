/*
 * Adds one 9-slot row to a single backpack page and charges experience levels or Vault money
 * according to GlobalVars.useMoney. action reads the page's current Slots from the backpack file.
 * Each current size from 0 to 45 picks price index 0 to 5 in the page's list in GlobalVars.levels
 * or GlobalVars.money, and 54 is the maximum, which gets a message instead. upgradeSlots writes
 * the new size to the file and moves the page's cached contents in GlobalVars.playerBpData to the
 * key for the new size. action returns false when the player can't pay, when the withdrawal
 * reports failure or when the page is already full.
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

public class commandBackpackUpgrade {

    /**
     * Every caller passes slotsUpgrade as the old size plus 9, and this method relies on that to
     * rebuild the old cache key; e.g. raising page 2 from 18 to 27 moves the value under "2:18" to
     * "2:27".
     */
    private static void upgradeSlots(Player p, FileConfiguration bpData, File file, int slotsUpgrade, int pageNumber) {
        try {
            // The file is saved before the cache changes, so if saving throws, the cache keeps the
            // old key.
            bpData.set("Backpack.Inventory." + pageNumber + ".Slots", slotsUpgrade);
            bpData.save(file);
            // Only this player's entry is touched; if the player has no cached map, nothing
            // changes in memory.
            for (Map.Entry<UUID, HashMap<String, String>> bigEntry : GlobalVars.playerBpData.entrySet()) {
                if (bigEntry.getKey().equals(p.getUniqueId())) {
                    HashMap<String, String> pageMap = bigEntry.getValue();
                    // Move the cached page data from the old "page:slots" key to the new one
                    String inventoryData = pageMap.get(pageNumber + ":" + (slotsUpgrade - 9));
                    // If the old key is absent, inventoryData is null and the new key maps to a
                    // null value rather than the string "null".
                    pageMap.remove(pageNumber + ":" + (slotsUpgrade - 9));
                    pageMap.put(pageNumber + ":" + slotsUpgrade, inventoryData);
                    GlobalVars.playerBpData.put(p.getUniqueId(), pageMap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean action(Player p, FileConfiguration bpData, File file, int pageNumber) {
        // A missing Slots path reads as 0, which is treated as a page with no rows yet, so the
        // first upgrade gives 9 slots.
        int slots = bpData.getInt("Backpack.Inventory." + pageNumber + ".Slots");
        // Size 0 uses price index 0; each later branch follows the same pattern, with the index
        // one higher for every 9 slots already owned.
        if (slots == 0) {

            if (!GlobalVars.useMoney) {
                // GlobalVars.levels.get(pageNumber) holds this page's level price for each upgrade
                // step; if the page has no entry, the get(0) call throws NullPointerException.
                int levels = GlobalVars.levels.get(pageNumber).get(0);
                // The levels are checked first and then taken after upgradeSlots has written the
                // new size.
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    // The failure message gets the level price and the page number as
                    // placeholders, with money passed as 0.
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                // The money branch checks the balance, writes the upgrade and then withdraws; the
                // withdrawal's result decides the return value.
                int money = GlobalVars.money.get(pageNumber).get(0);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        // Vault's own error text is shown in red when the withdrawal reports
                        // failure.
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    // The failure message gets the money price and the page number as
                    // placeholders, with levels passed as 0.
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 9) {

            if (!GlobalVars.useMoney) {
                int levels = GlobalVars.levels.get(pageNumber).get(1);
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                int money = GlobalVars.money.get(pageNumber).get(1);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 18) {

            if (!GlobalVars.useMoney) {
                int levels = GlobalVars.levels.get(pageNumber).get(2);
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                int money = GlobalVars.money.get(pageNumber).get(2);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 27) {

            if (!GlobalVars.useMoney) {
                int levels = GlobalVars.levels.get(pageNumber).get(3);
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                int money = GlobalVars.money.get(pageNumber).get(3);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 36) {

            if (!GlobalVars.useMoney) {
                int levels = GlobalVars.levels.get(pageNumber).get(4);
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                int money = GlobalVars.money.get(pageNumber).get(4);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 45) {

            if (!GlobalVars.useMoney) {
                int levels = GlobalVars.levels.get(pageNumber).get(5);
                if (p.getLevel() >= levels) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    p.setLevel(p.getLevel() - levels);
                    return true;
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-level"),
                            null, null, levels, 0, pageNumber));
                    return false;
                }
            } else {
                int money = GlobalVars.money.get(pageNumber).get(5);
                if (GlobalVars.econ.getBalance(p) >= money) {
                    upgradeSlots(p, bpData, file, slots + 9, pageNumber);
                    EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
                    if (econR.transactionSuccess()) {
                        return true;
                    } else {
                        p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
                        return false;
                    }
                } else {
                    p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-money"),
                            null, null, 0, money, pageNumber));
                    return false;
                }
            }
        } else if (slots == 54) {
            p.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded-max"), null, null, 0, 0, pageNumber));
            return false;
        }
        // Any other stored slot count, such as one that is not a multiple of 9, ends here and
        // returns true with no change and no charge.
        return true;
    }
}
