/*
 * Re-reads the plugin configuration and rebuilds the shared settings in GlobalVars: the Vault
 * economy hook, the enabled-world list, the item blacklist, the messages and the upgrade and buy
 * prices. The economy hook changes only when the "use-money" setting differs from
 * GlobalVars.useMoney. The reload message always goes to the console, and also goes to the sender
 * when the sender is a player.
 */
package com.pelnovo.advancedbackpack.Commands;

import com.pelnovo.advancedbackpack.Functions.functionConvertMessage;
import com.pelnovo.advancedbackpack.Main.customMessages;
import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class commandBackpackReload {

    public static void action(CommandSender sender) {
        GlobalVars.plugin.reloadConfig();
        // saveDefaultConfig writes the bundled default config only when no config file exists yet.
        GlobalVars.plugin.saveDefaultConfig();
        if (GlobalVars.plugin.getConfig().getBoolean("use-money")) {
            if (!GlobalVars.useMoney) {
                // If hooking fails, the method returns here, so the worlds, blacklist, messages
                // and prices are not rebuilt and no reload message is sent.
                if (!GlobalVars.plugin.setupEconomy()) {
                    Bukkit.getConsoleSender().sendRawMessage(
                            "[AdvancedBackpack] Can not hook economy with Vault because no Vault dependency found!");
                    return;
                }
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Hooked economy with Vault!");
                GlobalVars.useMoney = true;
            }
        } else {
            if (GlobalVars.useMoney) {
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Unhooked economy with Vault!");
                // Clearing econ together with useMoney makes later buy and upgrade calls take
                // their experience-level branches.
                GlobalVars.econ = null;
                GlobalVars.useMoney = false;
            }
        }
        // Each call builds a new list instead of clearing the old one; entries are cast to String,
        // so a non-string entry throws ClassCastException.
        GlobalVars.worlds = new LinkedList<String>();
        for (int i = 0; i < GlobalVars.plugin.getConfig().getList("world-enable").size(); i++) {
            GlobalVars.worlds.add(i, (String) GlobalVars.plugin.getConfig().getList("world-enable").get(i));
        }
        GlobalVars.blacklist = new LinkedList<String>();
        for (int i = 0; i < GlobalVars.plugin.getConfig().getList("blacklist").size(); i++) {
            String s = (String) GlobalVars.plugin.getConfig().getList("blacklist").get(i);
            // A "none" entry, in any letter case, stores just "none" and stops reading, so entries
            // before it are kept and entries after it are dropped, e.g. ["STONE", "none", "DIRT"]
            // gives ["STONE", "none"].
            if (s.equalsIgnoreCase("none")) {
                GlobalVars.blacklist.add("none");
                break;
            } else {
                GlobalVars.blacklist.add(i, s);
            }
        }
        // The new customMessages instance is not kept; only its constructor's effects matter here.
        new customMessages();
        GlobalVars.plugin.getUpgradeAndBuy();
        // Player senders get the message in chat; the console always gets it on the line below, so
        // a console sender sees it once.
        if (sender instanceof Player) {
            sender.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-reload"), null, null, 0, 0, 0));
        }
        Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-reload"), null, null, 0, 0, 0));
    }
}
