// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
