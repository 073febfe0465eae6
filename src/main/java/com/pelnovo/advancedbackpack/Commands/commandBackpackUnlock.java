/*
 * Unlocks the backpack by reloading the Bukkit config from the file, setting Backpack.Locked to
 * false and saving it back.
 */
package com.pelnovo.advancedbackpack.Commands;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public class commandBackpackUnlock {

    public static void action(FileConfiguration fConfig, File f) {
        try {
            fConfig.load(f);
            fConfig.set("Backpack.Locked", false);
            fConfig.save(f);
        } catch (IOException | InvalidConfigurationException e) {
            // Load or save failures only print a stack trace, so the caller is never told whether
            // the unlock was saved.
            e.printStackTrace();
        }
    }
}
