// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a handful of the methods of Bukkit's Server.
 */
public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer[] getOfflinePlayers();

    Player getPlayerExact(String name);

    PluginCommand getPluginCommand(String name);

    ConsoleCommandSender getConsoleSender();

    BukkitScheduler getScheduler();

    File getUpdateFolderFile();

    Inventory createInventory(InventoryHolder owner, int size);

    Inventory createInventory(InventoryHolder owner, int size, String title);
}
