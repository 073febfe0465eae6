/*
 * Plugin entry point: when the server enables it, it prepares the shared state in GlobalVars, and
 * when the server disables it, it saves each online player's backpack. onEnable registers the
 * listener, loads online players' data and the messages, then checks for outdated data. If
 * checkVersion deleted anything, the plugin disables itself. Otherwise it builds permissions,
 * optionally hooks a Vault economy, reads the world and blacklist lists and the per-page upgrade
 * and buy costs, registers the backpack command and checks for an update. getUpgradeAndBuy depends
 * on GlobalVars.useMoney, so the economy step must come first.
 */
package com.pelnovo.advancedbackpack.Main;

import com.pelnovo.advancedbackpack.Commands.commandBackpack;
import com.pelnovo.advancedbackpack.Functions.functionLoadFile;
import com.pelnovo.advancedbackpack.Functions.functionSaveFile;
import com.pelnovo.advancedbackpack.Listeners.Listener;
import com.pelnovo.advancedbackpack.Utils.DeleteDirectory;
import com.pelnovo.advancedbackpack.Utils.Updater;
import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class mainClass extends JavaPlugin {
    
    /**
     * Returns true only when the Vault plugin is loaded, an Economy service is registered and its
     * provider is non-null. The provider is stored in GlobalVars.econ as a side effect.
     */
    public boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                GlobalVars.econ = rsp.getProvider();
                if(GlobalVars.econ == null) {
                    return false;
                }
            } else return false;
        } else return false;
        return true;
    }
    
    /**
     * Rebuilds the cost maps keyed by page number 1 to limit-page. Each page gets a six-entry list
     * read from Slots.9, 18, 27, 36, 45 and 54, stored in money when useMoney is set and in levels
     * otherwise, plus a buy price in pages. For example, limit-page 2 reads
     * Upgrade.Pages.1.Slots.9 through Upgrade.Pages.2.Slots.54, which is twelve values.
     */
    public void getUpgradeAndBuy() {   
        GlobalVars.levels = new HashMap<Integer, LinkedList<Integer>>();
        GlobalVars.money = new HashMap<Integer, LinkedList<Integer>>();
        GlobalVars.pages = new HashMap<Integer, Integer>();
        
        int pages = getConfig().getInt("default-page");
        int limitPages = getConfig().getInt("limit-page");
        // default-page is only validated here. A value below 1 disables the plugin and leaves all
        // three maps empty.
        if (pages >= 1) {
            for (int i = 1; i <= limitPages; i++) {
                if (GlobalVars.useMoney) {
                    LinkedList<Integer> moneyList = new LinkedList<Integer>();
                    for (int j = 9; j <= 54; j += 9) {
                        moneyList.add(Integer.valueOf(getConfig().getString("Upgrade.Pages." + i + ".Slots." + j)));
                    }
                    GlobalVars.money.put(i, moneyList);
                } else {
                    LinkedList<Integer> levelList = new LinkedList<Integer>();
                    for (int j = 9; j <= 54; j += 9) {
                        levelList.add(Integer.valueOf(getConfig().getString("Upgrade.Pages." + i + ".Slots." + j)));
                    }
                    GlobalVars.levels.put(i, levelList);
                }    
                GlobalVars.pages.put(i, Integer.valueOf(getConfig().getString("Buy.Pages." + i)));
            }
        } else {
            Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] The default pages must be greater than or equals to 1!");
            getServer().getPluginManager().disablePlugin(this);
        }
    }
    
    private void checkUpdate() {
        Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Checking for update...");
        Updater updater = new Updater(this, 274903, this.getFile(), Updater.UpdateType.DEFAULT, true);
        Updater.UpdateResult result = updater.getResult();
        // Only the three listed results produce a console line; any other result is ignored.
        switch (result) {
            case SUCCESS:
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Updated to latest version!");
            break;
            case NO_UPDATE:
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Your server is running the latest version!");
            break;
            case UPDATE_AVAILABLE:
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Your server is running the old version!");
            break;
            default: break;
        }
    }
    
    // A config containing "version" marks outdated data: userdata and config.yml get deleted
    private boolean checkVersion() {
       // Returns true only when the config had a version key and the deletions went through, and
       // onEnable then disables the plugin. config.yml is removed so that saveDefaultConfig writes
       // the current default on the next start.
       try {          
          if (!getConfig().contains("version")) return false; 
          else {
            Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Deleting the outdated userdata folder...");
            File file = new File(getDataFolder(), "userdata" + File.separator);
            if (file.exists()) {
                DeleteDirectory.delete(file.toPath());
                Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Deleted the outdated userdata folder!");
            }
                
            file = new File(getDataFolder(), "config.yml");
            if (file.exists()) {
                DeleteDirectory.delete(file.toPath());
            }
          }
       } catch(IOException e) {
            e.printStackTrace();
            return false;   
       }  
       return true;
    }
    
    /**
     * Registers the event listener and gives playerBpData a fresh map before loading each online
     * player's data through functionLoadFile. This covers players who are already connected when
     * the plugin is enabled on a running server.
     */
    private void init() {
       getServer().getPluginManager().registerEvents(new Listener(), this);
       GlobalVars.playerBpData = new HashMap<>();
        
       Collection<? extends Player> players = getServer().getOnlinePlayers();
       if (!players.isEmpty()) {
           Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Loading backpack' players data...");
           for (Player player : players) {
              functionLoadFile.action(player);
           }
       }
    }
    
    @Override
    public void onEnable() {
       GlobalVars.plugin = this;
       getConfig().options().copyDefaults(true);
       saveDefaultConfig();
       
       // init and the message load run before checkVersion, so they happen even on a start that
       // ends with the plugin disabling itself.
       init(); 
       new customMessages();
       
       if(checkVersion()) {
           Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Your server need to be restarted to apply new changes!");
           getServer().getPluginManager().disablePlugin(this);
       } else {
           String[] stringPermissions = new String[] {"backpack.open", "backpack.upgrade", "backpack.clear", "backpack.lock", "backpack.unlock", "backpack.buyPage", "backpack.addPage", "backpack.removePage", "backpack.reload"};
           GlobalVars.permissions = new Permission[stringPermissions.length];
           for (int i = 0; i < GlobalVars.permissions.length; i++) {
               GlobalVars.permissions[i] = new Permission(stringPermissions[i]);
           }
           
           // useMoney is only assigned here when use-money is true; otherwise it keeps the value
           // GlobalVars already holds.
           if (getConfig().getBoolean("use-money")) {
               if (!setupEconomy()) {
                        Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Can not hook economy with Vault because no Vault dependency found!");
                        GlobalVars.useMoney = false;
               } else {
                        Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Hooked economy with Vault!");
                        GlobalVars.useMoney = true;
               }
           }
            
           GlobalVars.worlds = new LinkedList<String>();
           for (int i = 0; i < getConfig().getList("world-enable").size(); i++) {
               GlobalVars.worlds.add(i, (String) getConfig().getList("world-enable").get(i));
           }
            
           if (GlobalVars.worlds.isEmpty())
               GlobalVars.worlds.add("none");
            
           // Entries are copied in order until the first one equal to none, ignoring case, which
           // ends the list with none. For example, [STONE, none, DIRT] becomes [STONE, none]. An
           // empty result also becomes [none], matching the worlds list.
           GlobalVars.blacklist = new LinkedList<String>();
            for (int i = 0; i < getConfig().getList("blacklist").size(); i++) {
                String s = (String) getConfig().getList("blacklist").get(i);
                if (s.equalsIgnoreCase("none")) {
                    GlobalVars.blacklist.add("none");
                    break;
                } else
                    GlobalVars.blacklist.add(i, s);
            }
            
            if (GlobalVars.blacklist.isEmpty())
                GlobalVars.blacklist.add("none");
            
            getUpgradeAndBuy();
            getServer().getPluginCommand("backpack").setExecutor(new commandBackpack());
            // getUpgradeAndBuy may have disabled the plugin, so the update check runs only if the
            // plugin is still enabled.
            if (isEnabled()) checkUpdate();
       }
    }

    @Override
    public void onDisable() {
        // Each online player's backpack data is written through functionSaveFile before shutdown.
        Collection<? extends Player> players = getServer().getOnlinePlayers();
        if (!players.isEmpty()) {
            Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Saving backpack' players data...");
            for (Player player : players) {
                functionSaveFile.action(player);
            }
        }
        
        new GlobalVars();
    }
}
