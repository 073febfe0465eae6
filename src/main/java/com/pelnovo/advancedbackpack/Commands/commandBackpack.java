/*
 * Handles the /backpack command for players and the server console, choosing on the first argument
 * whether to open page one, upgrade a page, buy, add or remove a page, clear a page, lock or
 * unlock a backpack, reload, or convert stored userdata. Each player's backpack data is a YAML
 * file named by their UUID under the plugin's userdata folder. Most branches load that file, read
 * the Backpack.Locked flag or the page keys under Backpack.Inventory, and pass the configuration
 * and file to a commandBackpack action class that makes the change. Where a subcommand has them,
 * checks run in this order: argument count, number format, permission, target lookup, then the
 * page or limit test. Every reply text comes from GlobalVars.messages through
 * functionConvertMessage.action and goes to the player if there is one, otherwise to the console.
 */
package com.pelnovo.advancedbackpack.Commands;

import com.pelnovo.advancedbackpack.Functions.functionConvertMessage;
import com.pelnovo.advancedbackpack.Functions.functionUpgradeUserdata;
import com.pelnovo.advancedbackpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * One instance serves every /backpack call, so the only state carried from one call to the next is
 * the bpData field.
 */
public class commandBackpack implements CommandExecutor {
    
    /**
     * Each branch that reads this field first assigns it from the calling player's own file. A
     * value left over from an earlier command is therefore never read.
     */
    FileConfiguration bpData;
    
    /**
     * The first argument picks the subcommand, and the argument count, number format and
     * permission are checked before any file is touched. Every path returns true, so Bukkit never
     * falls back to the usage text of the command definition.
     */
    public boolean onCommand(final CommandSender sender, final Command cmd, final String baseCmd, final String[] args) {
        // These stay null when the sender is not a player. In the branches below, a null player
        // means the sender is the console.
        Player player = null;
        String playerName = null;
        File file = null;
    
        if (sender instanceof Player) {
            player = (Player) sender;
            playerName = player.getName();
            // The file name is the player's UUID rather than their name, so a player who changes
            // their name still gets the same file. For a non-player sender, file stays null, which
            // is why the player-only branches require player != null.
            file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + player.getUniqueId().toString() + ".yml");
        }
    
        // With no arguments the command opens page one of the sender's own backpack.
        if (args.length == 0) {
            if (player != null) {
                // Index 0 of the permission table controls opening the backpack.
                if (player.hasPermission(GlobalVars.permissions[0])) {
                    // A world list that contains the entry "none" allows every world. Otherwise
                    // the player's current world name must be in the list. For example, with the
                    // list [world, world_nether], a player in world_the_end gets the
                    // backpack-world message.
                    if (!((GlobalVars.worlds.contains("none")) || (GlobalVars.worlds.contains(player.getWorld().getName())))) { 
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-world"), null, null, 0, 0, 0));
                    }
                    else {
                        // loadConfiguration reads the file, and the explicit load below reads it
                        // again. If the second read fails, the exception is only printed as a
                        // stack trace and the command goes on with the data already held.
                        bpData = YamlConfiguration.loadConfiguration(file);
                        
                        try { 
                            bpData.load(file); 
                        } 
                        catch (IOException | InvalidConfigurationException e) { 
                            e.printStackTrace(); 
                        }
                        
                        // A missing Backpack.Locked key reads as false, so a file without the flag
                        // counts as unlocked.
                        if (bpData.getBoolean("Backpack.Locked")) {
                            player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-locked"), null, null, 0, 0, 0));
                            return true;
                        }
                        
                        // getInt returns 0 when the key is missing, so a file with no page 1 takes
                        // the backpack-zero branch instead of opening an inventory.
                        int slots =  bpData.getInt("Backpack.Inventory.1.Slots");
                    
                        if (slots != 0) {
                            // Bukkit requires the size of a chest-style inventory to be a multiple
                            // of 9, so the stored slot count has to follow that rule. The null
                            // holder means the inventory is not tied to any block or entity. The
                            // title is the player's name in bold followed by "'s Backpack #1".
                            Inventory backpack = Bukkit.createInventory(null, slots, ChatColor.BOLD + playerName + "'s Backpack #1");
                            player.openInventory(backpack);
                        }
                        else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-zero"), null, null, 0, 0, 0)); }
                    }
                }
                else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0)); } 
            }
            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-console"), null, null, 0, 0, 0)); } 
        }
        else if (args.length >= 1) {
            // Only players can run upgrade. A console that sends it falls through to the final
            // else, where it gets the backpack-console message.
            if (args[0].equalsIgnoreCase("upgrade") && player != null) {
                if (args.length == 2) {
                    // This is only the lower bound. The upper bound needs the page count, which is
                    // known only after the file is loaded below. A word, or a number of ten digits
                    // or more, gets the same page message.
                    if (args[1].matches("\\d{1,9}") && Integer.valueOf(args[1]) >= 1) {
                        // Index 1 of the permission table controls upgrade. It is checked only
                        // after the page argument has passed the number test.
                        if (player.hasPermission(GlobalVars.permissions[1])) {
                            //upgrade <page>
                            
                            bpData = YamlConfiguration.loadConfiguration(file);
                            
                            try { 
                                bpData.load(file); 
                            } 
                            catch (IOException | InvalidConfigurationException e) { 
                                e.printStackTrace(); 
                            }
                            
                            // The page count is the number of direct child keys under
                            // Backpack.Inventory, not the largest key. For example, with keys 1, 2
                            // and 3 the count is 3, so page 3 passes and page 4 gets
                            // backpack-no-page-player.
                            int pageCount = bpData.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
                        
                            if (Integer.valueOf(args[1]) <= pageCount)
                            {
                                // The upgrade action receives the loaded data, the file and the
                                // page number. The success message, which also carries the page
                                // number as its last argument, is sent only when the action
                                // returns true.
                                if (commandBackpackUpgrade.action(player, bpData, file, Integer.valueOf(args[1]))) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-upgraded"), null, null, 0, 0, Integer.valueOf(args[1]))); }
                            } 
                            else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-page-player"), null, null, 0, 0, Integer.valueOf(args[1]))); }
                        } 
                        else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0)); }
                    }
                    else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-page"), null, null, 0, 0, 0)); }
                }
                else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0)  + " /backpack upgrade <page>"); }
            } 
            else if (args[0].equalsIgnoreCase("clear") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Clear needs exactly three arguments: the subcommand, a player name and a page
                // number. Any other count gets the syntax hint.
                if (args.length == 3) {
                    // The \d{1,9} pattern caps the input at 999,999,999, below Integer.MAX_VALUE
                    // (2,147,483,647), so Integer.valueOf cannot overflow on input that passes.
                    // The page check comes before the permission check, so a player without
                    // permission who gives a bad page sees the page message.
                    if (args[2].matches("\\d{1,9}") && Integer.valueOf(args[2]) >= 1) {
                        // The console skips the permission check. A player without index 2 of the
                        // permission table is told so, and the command stops there.
                        if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[2])) {
                            player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                            return true;
                        } }
                                    
                        // getPlayerExact finds only an online player whose name matches the
                        // argument in full. An offline player cannot be targeted and gets the
                        // backpack-no-player message.
                        Player victim = GlobalVars.plugin.getServer().getPlayerExact(args[1]);
                        
                        if (victim != null) {
                            // The target's file is found by the target's UUID, not by the name
                            // typed in the command.
                            File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + victim.getUniqueId().toString() + ".yml");
                            // In this branch the file is read only by loadConfiguration, with no
                            // second explicit load.
                            FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
                            
                            int pageCount = fConfig.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
                            
                            // Here too the page must not exceed the number of keys under
                            // Backpack.Inventory.
                            if (Integer.valueOf(args[2]) <= pageCount) {
                                // The clear action gets the target player, their file and the
                                // loaded configuration, plus the page. The confirmation is sent
                                // right after this call.
                                commandBackpackClear.action(victim, f, fConfig, Integer.valueOf(args[2]));
                            
                                // The target's name and the page number are passed to the message
                                // builder so the reply can name both.
                                if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-clear"), null, victim.getName(), 0, 0, Integer.valueOf(args[2]))); }
                                else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-clear"), null, victim.getName(), 0, 0, Integer.valueOf(args[2]))); } 
                            } 
                            else {
                                // For a page beyond the target's page count, the reply uses the
                                // victim variant of the no-page message rather than the player
                                // variant used by upgrade.
                                if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-page-victim"), null, victim.getName(), 0, 0, Integer.valueOf(args[2]))); }
                                else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-page-victim"), null, victim.getName(), 0, 0, Integer.valueOf(args[2]))); }
                            }
                        }
                        else {
                            // When no one is found, the raw argument is passed as the name,
                            // because there is no player object to take a name from.
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                        }
                    }
                    else {
                        // The page text failed the pattern or was 0. Both cases get the same page
                        // message.
                        if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-page"), null, null, 0, 0, 0)); }
                        else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-page"), null, null, 0, 0, 0)); }
                    }
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack clear <playername> <page>"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack clear <playername> <page>"); } 
                }
            }
            else if (args[0].equalsIgnoreCase("lock") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Lock takes exactly one player name and no page, so there is no number check
                // here.
                if (args.length == 2) {
                    // Index 3 of the permission table controls lock, and the console skips the
                    // check.
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[3])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    Player victim = GlobalVars.plugin.getServer().getPlayerExact(args[1]);
                    
                    if (victim != null) {
                        File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + victim.getUniqueId().toString() + ".yml");
                        FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
                        
                        // A missing flag reads as false, so a file without Backpack.Locked can be
                        // locked.
                        boolean locked = fConfig.getBoolean("Backpack.Locked");
                        
                        // Locking a backpack that is already locked changes nothing and only sends
                        // backpack-victim-already-locked. The message goes to the player or the
                        // console, depending on who sent the command.
                        if (locked && player != null) { 
                            player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-already-locked"), null, victim.getName(), 0, 0, 0));
                            return true;
                        } 
                        else if (locked && player == null) {
                            Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-already-locked"), null, victim.getName(), 0, 0, 0));
                            return true;
                        }
                        else {
                            // The lock action gets only the configuration and the file, not the
                            // target player.
                            commandBackpackLock.action(fConfig, f);
                            
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-locked"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-locked"), null, victim.getName(), 0, 0, 0)); }
                        }
                    }
                    else {
                        if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                        else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                    }
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack lock <playername>"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack lock <playername>"); }
                }
            }
            else if (args[0].equalsIgnoreCase("unlock") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Unlock mirrors lock, with index 4 of the permission table and the lock test
                // reversed.
                if (args.length == 2) {
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[4])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    Player victim = GlobalVars.plugin.getServer().getPlayerExact(args[1]);
                    
                    if (victim != null) {                        
                        File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + victim.getUniqueId().toString() + ".yml");
                        FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
                        
                        boolean locked = fConfig.getBoolean("Backpack.Locked");
                        
                        // A backpack that is not locked, including one whose file has no flag,
                        // gets backpack-victim-already-unlocked, and nothing is written.
                        if (!locked && player != null) {
                            player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-already-unlocked"), null, victim.getName(), 0, 0, 0));
                            return true;
                        } 
                        else if (!locked && player == null) {
                            Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-already-unlocked"), null, victim.getName(), 0, 0, 0));
                            return true;
                        }
                        else {
                            // The unlock action, like the lock action, works only on the
                            // configuration and the file.
                            commandBackpackUnlock.action(fConfig, f);
                                
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-unlocked"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-victim-unlocked"), null, victim.getName(), 0, 0, 0)); }
                        }
                    }
                    else {
                        if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                        else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                    }
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack unlock <playername>"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack unlock <playername>"); }
                }
            }
            else if (args[0].equalsIgnoreCase("buypage") && player != null) {
                if (args.length == 1) {
                    // Because player is not null in this branch, the sender is never the console
                    // here, so the index 5 permission is always checked.
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[5])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    bpData = YamlConfiguration.loadConfiguration(file);
                            
                    try { 
                        bpData.load(file); 
                    } 
                    catch (IOException | InvalidConfigurationException e) { 
                        e.printStackTrace(); 
                    }
                    
                    // The current page count is passed on as pageCount. The buy action receives the
                    // count before the new page is added.
                    int pageCount = bpData.getConfigurationSection("Backpack.Inventory").getKeys(false).size();

                    // The limit comes from limit-page in the plugin config, and a missing key
                    // reads as 0. For example, with a limit of 5, a player with 4 pages may buy
                    // one more, while a player with 5 gets backpack-limit-page-player.
                    if (pageCount < GlobalVars.plugin.getConfig().getInt("limit-page")) {
                        // The buy message is sent only when the action returns true, so a refused
                        // purchase gets no confirmation from here.
                        if (commandBackpackBuyPage.action(player, file, bpData, pageCount)) {
                            player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-buy-page"), null, null, 0, 0, 0));
                        }
                    }
                    else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-limit-page-player"), null, null, 0, 0, 0)); }
                }
                else { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0)  + " /backpack buypage"); }
            }
            else if (args[0].equalsIgnoreCase("addpage") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Addpage grants a page to another online player. It is checked against the same
                // limit-page setting as buypage but never goes through the buy action.
                if (args.length == 2) {
                    // Index 6 of the permission table controls addpage, and the console skips the
                    // check.
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[6])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    Player victim = GlobalVars.plugin.getServer().getPlayerExact(args[1]);
                    
                    if (victim != null) {
                        File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + victim.getUniqueId().toString() + ".yml");
                        FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
                        
                        // The explicit load repeats the read that loadConfiguration did. A failure
                        // is only printed as a stack trace.
                        try {
                            fConfig.load(f);
                        } 
                        catch (IOException | InvalidConfigurationException e) { e.printStackTrace(); }
                        
                        int pageCount = fConfig.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
                            
                        // The target must have fewer pages than the limit. For example, with a
                        // limit of 3, a target with 3 pages gets backpack-limit-page-victim and
                        // the page is not added.
                        if (pageCount < GlobalVars.plugin.getConfig().getInt("limit-page")) {
                            // The confirmation below is sent right after this call, without using
                            // any result from it.
                            commandBackpackAddPage.action(victim, f, fConfig);
                            
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-add-page"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-add-page"), null, victim.getName(), 0, 0, 0)); }
                        }
                        else {
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-limit-page-victim"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-limit-page-victim"), null, victim.getName(), 0, 0, 0)); }
                        }
                    }
                    else {
                        if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                        else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                    }
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack addpage <playername>"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack addpage <playername>"); }
                }
            }
            else if (args[0].equalsIgnoreCase("removepage") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Removepage takes one page away from an online player. The caller does not choose
                // which page.
                if (args.length == 2) {
                    // Index 7 of the permission table controls removepage, and the console skips
                    // the check.
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[7])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    Player victim = GlobalVars.plugin.getServer().getPlayerExact(args[1]);
                    if (victim != null) {
                        File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator + victim.getUniqueId().toString() + ".yml");
                        FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
                        
                        try {
                            fConfig.load(f);
                        } 
                        catch (IOException | InvalidConfigurationException e) { e.printStackTrace(); }
                        
                        int pageCount = fConfig.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
                            
                        // A backpack must keep at least one page. A target with exactly one page
                        // gets backpack-cannot-remove-page instead.
                        if (pageCount > 1) {
                            commandBackpackRemovePage.action(victim, f, fConfig);
                            
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-remove-page"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-remove-page"), null, victim.getName(), 0, 0, 0)); }
                        }
                        else {
                            if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-cannot-remove-page"), null, victim.getName(), 0, 0, 0)); }
                            else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-cannot-remove-page"), null, victim.getName(), 0, 0, 0)); }
                        }
                    }
                    else {
                        if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                        else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-no-player"), null, args[1], 0, 0, 0)); }
                    }
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack removepage <playername>"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack removepage <playername>"); }
                }
            }
            else if (args[0].equalsIgnoreCase("reload") && (player != null || sender instanceof ConsoleCommandSender)) {
                // Reload takes no further arguments. The sender is passed on so the reload action
                // has a sender to reply to.
                if (args.length == 1) {
                    // Index 8 of the permission table controls reload.
                    if (!(sender instanceof ConsoleCommandSender)) { if (!player.hasPermission(GlobalVars.permissions[8])) {
                        player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-permission"), null, null, 0, 0, 0));
                        return true;
                    } }
                    
                    commandBackpackReload.action(sender);
                }
                else {
                    if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack reload"); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack reload"); }
                }
            }
            else if (args[0].equalsIgnoreCase("upgradeuserdata") && sender instanceof ConsoleCommandSender) {
                if (args.length == 1) {
                    // check() reports whether the stored userdata was converted. The two lines
                    // that follow are sent as raw text without going through the message builder.
                    if (functionUpgradeUserdata.check() ) {
                        Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Upgraded userdata successfully!");
                        Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Your server need to be restarted to apply new changes!");
                        // After a successful conversion the plugin disables itself, so it stays
                        // off until the server restarts.
                        GlobalVars.plugin.getServer().getPluginManager().disablePlugin(GlobalVars.plugin);
                    }
                    else { Bukkit.getConsoleSender().sendRawMessage("[AdvancedBackpack] Upgraded userdata unsuccessfully!"); }
                }
                else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-syntax"), null, null, 0, 0, 0) + " /backpack upgradeuserdata"); }
            }
            else {
                // The name matched no branch, or the sender type is not allowed for that branch. A
                // player always gets the general command message.
                if (player != null) { player.sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-command"), null, null, 0, 0, 0)); }
                else { 
                    // For the console, the names see, upgrade and buypage get backpack-console,
                    // and any other unmatched name gets backpack-command. Senders that are neither
                    // a player nor a ConsoleCommandSender also end up here, and their replies go
                    // to the console.
                    if (args[0].equalsIgnoreCase("see") || args[0].equalsIgnoreCase("upgrade") || args[0].equalsIgnoreCase("buypage")) { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-console"), null, null, 0, 0, 0)); }
                    else { Bukkit.getConsoleSender().sendMessage(functionConvertMessage.action(GlobalVars.messages.get("backpack-command"), null, null, 0, 0, 0)); }
                }
            } 
        }  
        // Returning true covers the error replies too, since each of them has already been sent
        // above.
        return true;
    }
}
