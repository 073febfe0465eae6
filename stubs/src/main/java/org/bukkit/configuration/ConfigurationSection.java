// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Values under dotted paths such as "Backpack.Inventory.1.Slots".
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    void set(String path, Object value);

    int getInt(String path);

    String getString(String path);

    boolean getBoolean(String path);

    List<?> getList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
