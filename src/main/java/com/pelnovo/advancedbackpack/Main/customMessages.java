/*
 * Loads the plugin's player-facing message texts from messages.yml in the data folder into the
 * shared GlobalVars.messages map. Construction does all the work: when the file does not exist
 * yet, it is created and filled from the bundled messages.yml resource with a placeholder header,
 * and then addMessages reads the file back and stores one entry per known key.
 */
package com.pelnovo.advancedbackpack.Main;

import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class customMessages {
    
    /**
     * Reloads fileConfig from disk and replaces GlobalVars.messages with a new map holding one
     * value per fixed key, as returned by getString. On a read or parse error the trace is printed
     * and the previous map stays in place.
     */
    private void addMessages(File file, FileConfiguration fileConfig) {
      try {
          fileConfig.load(file);
          String[] keys = new String[] {"backpack-zero", "backpack-locked", "backpack-world", "backpack-permission", "backpack-console", "backpack-syntax", 
          "backpack-no-player", "backpack-command", "backpack-reload", "backpack-page", 
          "backpack-no-page-player", "backpack-no-page-victim", 
          "backpack-add-page", "backpack-remove-page", "backpack-cannot-remove-page",
          "backpack-buy-page", "backpack-buy-page-level", "backpack-buy-page-money", "backpack-limit-page-player", "backpack-limit-page-victim", 
          "backpack-upgraded", "backpack-upgraded-level", "backpack-upgraded-money", "backpack-upgraded-max", 
          "backpack-clear", 
          "backpack-victim-locked", "backpack-victim-already-locked", "backpack-victim-unlocked", "backpack-victim-already-unlocked"};
          GlobalVars.messages = new HashMap<String, String>();
          for (int i = 0; i < keys.length; i++) {
              GlobalVars.messages.put(keys[i], fileConfig.getString(keys[i]));
          }
      } catch (IOException | InvalidConfigurationException e) {
          e.printStackTrace();
      }  
    }
    
    public customMessages() {
        File file = new File(GlobalVars.plugin.getDataFolder(), "messages.yml");
        FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
        // Only a missing file is seeded, so an existing file is never overwritten. Because
        // copyDefaults writes the bundled values into the saved file, keys a user later removes
        // stay absent.
        if(!file.exists()) {
            try {
                file.createNewFile();
                Reader defConfigStream = new InputStreamReader(GlobalVars.plugin.getResource("messages.yml"), "UTF-8");
                if (defConfigStream != null) {
                    FileConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
                    fileConfig.setDefaults(defConfig);
                    fileConfig.options().copyDefaults(true);
                    fileConfig.options().header("Valid placeholders: %player%, %victim%, %level%, %money%, %page%");
                    fileConfig.options().copyHeader(true);
                    fileConfig.save(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        addMessages(file, fileConfig);
    } 
}
