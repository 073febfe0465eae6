// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.conversations.Conversable;

public interface Player extends HumanEntity, OfflinePlayer, Conversable {
    int getLevel();

    void setLevel(int level);
}
