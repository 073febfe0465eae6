/*
 * Fills the %player%, %victim%, %level%, %money% and %page% placeholders in a message, then turns
 * '&' colour codes into chat colours.
 */
package com.pelnovo.advancedbackpack.Functions;

import org.bukkit.ChatColor;

public class functionConvertMessage {
    public static String action (String message, String player, String victim, int level, int money, int page) {
        String s = message;
        if (s.contains("%player%")) {
            if (player != null) {
                s = s.replaceAll("%player%", player);
            }
        }
        if (s.contains("%victim%")) {
            if (victim != null) {
                s = s.replaceAll("%victim%", victim);
            }
        }
        // A placeholder stays in the text unchanged when its value counts as absent: a null name,
        // a level or money of 0, or a page below 1. For example, level 0 leaves "%level%" visible.
        if (s.contains("%level%")) {
            if (level != 0) {
                s = s.replaceAll("%level%", String.valueOf(level));
            }
        }
        if (s.contains("%money%")) {
            if (money != 0) {
                s = s.replaceAll("%money%", String.valueOf(money));
            }
        }
        if (s.contains("%page%")) {
            if (page >= 1) {
                s = s.replaceAll("%page%", String.valueOf(page));
            }
        }
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
