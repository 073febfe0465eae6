/*
 * Drives the backpack lifecycle for each player through Bukkit events. Joining creates a default
 * userdata file if there is none and loads the pages into the shared playerBpData cache. Opening
 * an inventory titled with the player's bold name, "'s Backpack #" and a page number fills it from
 * the cached data and adds page arrows. Clicking an arrow opens the neighbouring page. Closing
 * stores the page back into the cache, and quitting writes the cache to disk. The page number is
 * carried only in the inventory title, and the cache keys ("page:slots") hold each page's size.
 */
package com.pelnovo.advancedbackpack.Listeners;

import static com.pelnovo.advancedbackpack.Utils.InventoryToBase64.fromBase64;
import static com.pelnovo.advancedbackpack.Utils.InventoryToBase64.toBase64;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.blacklist;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.playerBpData;
import static com.pelnovo.advancedbackpack.Variables.GlobalVars.plugin;

import com.pelnovo.advancedbackpack.Commands.commandBackpackClear;
import com.pelnovo.advancedbackpack.Functions.functionLoadFile;
import com.pelnovo.advancedbackpack.Functions.functionSaveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Listener implements org.bukkit.event.Listener {
    /**
     * Reused by the join and death handlers. Both set it on the main thread before use, so it only
     * ever holds the file loaded most recently.
     */
    private FileConfiguration bpData;

    @EventHandler
    public void onPlayerJoin (final PlayerJoinEvent e) {
        // The asynchronous task immediately schedules a main-thread task, so the file work runs on
        // the main thread after the join event has finished.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(plugin.getDataFolder(), "userdata" + File.separator);

                            // Makes sure the userdata folder exists before the player's file is
                            // created. When the folder already exists, nothing changes.
                            file.mkdirs();

                            file = new File(plugin.getDataFolder(), "userdata" + File.separator + e.getPlayer().getUniqueId().toString() + ".yml");

                            // Defaults are written only for a player without a file. An existing
                            // file is loaded as it is.
                            if (!file.exists()) {
                                file.createNewFile();

                                bpData = YamlConfiguration.loadConfiguration(file);
                                bpData.load(file);

                                bpData.options().header("Warning: Do not modify inventory data!");
                                bpData.options().copyHeader(true);

                                bpData.set("Backpack.Locked", false);

                                // The allowed slot counts are 0, 9, 18 … 54 (i = 0 to 6), the
                                // chest sizes made of whole rows. A default-slot of 20 is not in
                                // the list and becomes 0.
                                ArrayList<Integer> suitableSlots = new ArrayList<>();
                                for(int i = 0; i < 7; i++) {
                                    suitableSlots.add(i * 9);
                                }

                                int slots = plugin.getConfig().getInt("default-slot");
                                if(!suitableSlots.contains(slots)) {
                                    slots = 0;
                                }

                                // A default-page of 0 or below becomes a single page, so the
                                // Backpack.Inventory section always has at least page 1.
                                int pages = plugin.getConfig().getInt("default-page");
                                if(pages < 1) {
                                    pages = 1;
                                }

                                for(int i = 1; i <= pages; i++) {
                                    bpData.set("Backpack.Inventory." + i + ".Slots", slots);
                                    // The string "null" marks an empty page. onBackpackOpen skips
                                    // decoding when it sees this value.
                                    bpData.set("Backpack.Inventory." + i + ".Data", "null");
                                }

                                bpData.save(file);
                            }

                            // Runs for new and existing players alike, so after a successful join
                            // the cache holds this player's pages.
                            functionLoadFile.action(e.getPlayer());
                        } catch (IOException | InvalidConfigurationException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @EventHandler
    public void onPlayerQuit (final PlayerQuitEvent e) {
        // Two main-thread hops, like onBackpackClose, so a page still open at logout is stored
        // before this save runs.
        Bukkit.getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Saving also removes the player's cache entry, so it has to come after
                        // any pending page store.
                        functionSaveFile.action(e.getPlayer());
                    }
                });
            }
        });
    }

    @EventHandler
    public void onPlayerDeath (final PlayerDeathEvent e) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Reads the file from disk, not from the cache. Pages changed since the
                        // last save are not seen here.
                        File file = new File(plugin.getDataFolder(), "userdata" + File.separator + e.getEntity().getUniqueId().toString() + ".yml");
                        bpData = YamlConfiguration.loadConfiguration(file);
                        try {
                            // If loading fails, the error is printed and the handler still goes on
                            // with whatever loadConfiguration returned.
                            bpData.load(file);
                        } catch (IOException | InvalidConfigurationException e1) {
                            e1.printStackTrace();
                        }

                        if (plugin.getConfig().getBoolean("clear-when-die")) {
                            // Page numbers 1 to the count of keys under Backpack.Inventory are
                            // each passed to commandBackpackClear.
                            int pageCount = bpData.getConfigurationSection("Backpack.Inventory").getKeys(false).size();
                            for(int i = 1; i <= pageCount; i++) {
                                commandBackpackClear.action(e.getEntity(), file, bpData, i);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a blacklist key from the item's numeric id, with ":durability" added when the
     * durability is above 0. For example, id 35 with durability 14 gives "35:14", and with
     * durability 0 gives "35". It reports whether that exact key is blacklisted.
     */
    private boolean preventPutItem (ItemStack item) {
        String s;
        int id = item.getTypeId();
        short data = item.getDurability();

        if (data > 0) {
            s = id + ":" + data;
        } else {
            s = String.valueOf(id);
        }

        if (blacklist.contains(s)) {
            return true;
        }

        return false;
    }

    @EventHandler
    public void onBackpackClick (InventoryClickEvent e) {

        Player player = (Player) e.getWhoClicked();

        Inventory topInventory = e.getView().getTopInventory();
        Inventory clickedInventory = e.getClickedInventory();

        // Runs for any window whose top title contains "Backpack". Clicking an item named with the
        // aqua "-->" or the red "<--" is cancelled, so the arrows cannot be taken out.
        if (topInventory != null && topInventory.getTitle().contains("Backpack") && e.getCurrentItem() != null && !e.getCurrentItem().getType().equals(Material.AIR)) {
            ItemStack currentItem = e.getCurrentItem();
            ItemMeta currentItemMeta = currentItem.getItemMeta();

            if (currentItemMeta.hasDisplayName()) {
                String displayName = currentItemMeta.getDisplayName();
                if(displayName != null) {
                    if (displayName.equals(ChatColor.translateAlternateColorCodes('&', "&b-->")) || displayName.equals(ChatColor.translateAlternateColorCodes('&', "&c<--"))) {
                        e.setCancelled(true);
                    }
                }
            }
        }

        // Page turning reacts only to EMPTY_MAP clicks inside the player's own backpack.
        if (clickedInventory != null && clickedInventory.getTitle().contains(ChatColor.BOLD + player.getName() + "'s Backpack") && e.getCurrentItem() != null && !e.getCurrentItem().getType().equals(Material.AIR)) {

            ItemStack page = e.getCurrentItem();

            if (page.getType().equals(Material.EMPTY_MAP)) {

                int slotsNextPage = 0;
                int slotsPreviousPage = 0;
                // The title "§lSteve's Backpack #3" splits on spaces into "§lSteve's", "Backpack"
                // and "#3". The part after "#" gives page 3.
                int pageNumber = Integer.valueOf(clickedInventory.getTitle().split(" ")[2].split("#")[1]);
                ItemMeta pageMeta = page.getItemMeta();

                // Cancels every EMPTY_MAP click in the player's own backpack, even on a map that
                // is not an arrow.
                e.setCancelled(true);

                // Looks up the slot counts of the neighbouring pages in the cache. A neighbour
                // that does not exist, such as page 0, keeps a slot count of 0.
                for (Map.Entry<UUID, HashMap<String, String>> bigEntry : playerBpData.entrySet()) {
                    if (bigEntry.getKey().equals(player.getUniqueId())) {
                        HashMap<String, String> pageMap = bigEntry.getValue();
                        for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                            String[] key = smallEntry.getKey().split(":");
                            if (Integer.valueOf(key[0]) == pageNumber + 1) {
                                slotsNextPage = Integer.valueOf(key[1]);
                            } else if (Integer.valueOf(key[0]) == pageNumber - 1) {
                                slotsPreviousPage = Integer.valueOf(key[1]);
                            }
                        }
                    }
                }

                if (pageMeta.hasDisplayName()) {
                    String displayName = pageMeta.getDisplayName();
                    if (displayName.equals(ChatColor.translateAlternateColorCodes('&', "&b-->"))) {
                        Inventory nextBackpack = Bukkit.createInventory(null, slotsNextPage, ChatColor.BOLD + player.getName() + "'s Backpack #" + (pageNumber + 1));
                        // A slot count of 0 means there is no such page, so nothing opens and the
                        // current page stays shown.
                        if (slotsNextPage> 0) {
                            // Closing fires onBackpackClose, which stores the current page in the
                            // cache before the next page opens and loads.
                            player.closeInventory();
                            player.openInventory(nextBackpack);
                        }
                    } else if (displayName.equals(ChatColor.translateAlternateColorCodes('&', "&c<--"))) {
                        Inventory previousBackpack = Bukkit.createInventory(null, slotsPreviousPage, ChatColor.BOLD + player.getName() + "'s Backpack #" + (pageNumber - 1));
                        if (slotsPreviousPage > 0) {
                            player.closeInventory();
                            player.openInventory(previousBackpack);
                        }
                    }
                }

            }
        }

        // A blacklist entry of "none" turns off the item check below.
        if (blacklist.contains("none")) {
            return;
        }

        // The check covers every slot in the view, including the player's own inventory, whenever
        // the top title contains "Backpack". Clicking a blacklisted stack is cancelled.
        if (topInventory != null && topInventory.getTitle().contains("Backpack") && e.getCurrentItem() != null && !e.getCurrentItem().getType().equals(Material.AIR)) {
            ItemStack currentItem = e.getCurrentItem();

            if (preventPutItem(currentItem)) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBackpackOpen (final InventoryOpenEvent e) {
        // The asynchronous task hands straight back to the main thread, so the contents are filled
        // in after the inventory is already shown.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Player player = (Player) e.getPlayer();
                            Inventory inventory = e.getInventory();

                            // Only the opener's own backpack, matched by bold name in the title,
                            // is filled in.
                            if (inventory.getTitle().contains(ChatColor.BOLD + player.getName() + "'s Backpack")) {

                                for (Map.Entry<UUID, HashMap<String, String>> bigEntry : playerBpData.entrySet()) {
                                    if (bigEntry.getKey().equals(player.getUniqueId())) {
                                        HashMap<String, String> pageMap = bigEntry.getValue();

                                        int page = Integer.valueOf(inventory.getTitle().split(" ")[2].split("#")[1]);
                                        for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                                            int pageNumber = Integer.valueOf(smallEntry.getKey().split(":")[0]);
                                            if (pageNumber == page) {
                                                // A stored value of "null" leaves the new page
                                                // empty. Any other value is decoded, and a decoding
                                                // IOException is caught below.
                                                if (!smallEntry.getValue().equals("null")) {
                                                    inventory.setContents(fromBase64(smallEntry.getValue()).getContents());
                                                }

                                                int backpackSize = inventory.getSize();

                                                // A next arrow is added only below the last page,
                                                // which is taken as pageMap.size(). With 3 pages,
                                                // pages 1 and 2 get one and page 3 does not. This
                                                // relies on pages being numbered 1 to n.
                                                if (pageNumber >= 1 && pageNumber < pageMap.size()) {
                                                    final ItemStack nextPage = new ItemStack(Material.EMPTY_MAP, 1);
                                                    final ItemMeta nextPageMeta = nextPage.getItemMeta();

                                                    nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b-->"));
                                                    nextPage.setItemMeta(nextPageMeta);

                                                    // The arrows are saved with the page on close, so a
                                                    // reopened page may already hold one. It is moved to
                                                    // the last slot only when that slot is empty. An
                                                    // occupied last slot, including one holding the
                                                    // arrow itself, leaves it where it is.
                                                    if (inventory.contains(nextPage)) {
                                                        ItemStack item = inventory.getItem(backpackSize - 1);
                                                        if (item == null) {
                                                            inventory.remove(nextPage);
                                                            inventory.setItem(backpackSize - 1, nextPage);
                                                        }
                                                    } else if (inventory.getItem(backpackSize - 1) == null) {
                                                        inventory.setItem(backpackSize - 1, nextPage);
                                                    } else if (inventory.firstEmpty() >= 0) {
                                                        // A stored item keeps the last slot, and the
                                                        // arrow takes the first free one.
                                                        inventory.setItem(inventory.firstEmpty(), nextPage);
                                                    }
                                                }

                                                // The previous arrow takes the last slot when it is
                                                // free, otherwise the slot before it, and the first
                                                // free slot when both hold items. On middle pages
                                                // the next arrow already holds the last slot, so
                                                // this arrow lands in the second-to-last.
                                                if (pageNumber >= 2) {
                                                    final ItemStack previousPage = new ItemStack(Material.EMPTY_MAP, 1);
                                                    final ItemMeta previousPageMeta = previousPage.getItemMeta();

                                                    previousPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&c<--"));
                                                    previousPage.setItemMeta(previousPageMeta);

                                                    if (inventory.contains(previousPage)) {
                                                        if (inventory.getItem(backpackSize - 1) != null && inventory.getItem(backpackSize - 2) != null) {
                                                            // An existing arrow with both final slots taken
                                                            // stays where it is. continue skips to the next
                                                            // cached page entry.
                                                            continue;
                                                        } else {
                                                            // Otherwise the arrow is taken out and put back into
                                                            // the last slot if free, or else the second-to-last.
                                                            inventory.remove(previousPage);
                                                            if (inventory.getItem(backpackSize - 1) == null) {
                                                                inventory.setItem(backpackSize - 1, previousPage);
                                                            } else {
                                                                inventory.setItem(backpackSize - 2, previousPage);
                                                            }
                                                        }
                                                    } else {
                                                        if (inventory.getItem(backpackSize - 1) == null) {
                                                            inventory.setItem(backpackSize - 1, previousPage);
                                                        } else if (inventory.getItem(backpackSize - 2) == null) {
                                                            inventory.setItem(backpackSize - 2, previousPage);
                                                        } else if (inventory.firstEmpty() >= 0) {
                                                            inventory.setItem(inventory.firstEmpty(), previousPage);
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @EventHandler
    public void onBackpackClose (final InventoryCloseEvent e) {
        // The two main-thread hops delay the store, so a page switch or logout in the same tick
        // sees it in order.
        Bukkit.getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        Player player = (Player) e.getPlayer();
                        Inventory inventory = e.getInventory();

                        if (inventory.getTitle().contains(ChatColor.BOLD + player.getName() + "'s Backpack")) {
                            int slots = 0;

                            // The page number comes from the title, in the same way as in
                            // onBackpackClick.
                            int page = Integer.valueOf(inventory.getTitle().split(" ")[2].split("#")[1]);

                            // If the player has no cache entry, this empty map ends up holding
                            // only the closed page.
                            HashMap<String, String> pageMap = new HashMap<>();
                            for (Map.Entry<UUID, HashMap<String, String>> bigEntry : playerBpData.entrySet()) {
                                if (bigEntry.getKey().equals(player.getUniqueId())) {
                                    pageMap = bigEntry.getValue();
                                    for (Map.Entry<String, String> smallEntry : pageMap.entrySet()) {
                                        if (Integer.valueOf(smallEntry.getKey().split(":")[0]) == page) {
                                            // The slot count comes from the cache key, not from
                                            // the inventory size. A page missing from the cache
                                            // gets 0, for example the key "4:0".
                                            slots = Integer.valueOf(smallEntry.getKey().split(":")[1]);
                                        }
                                    }
                                }
                            }

                            // Replace map
                            pageMap.put(page + ":" + slots, toBase64(inventory));
                            // When an entry was found, pageMap is that same cached map, so the put
                            // above has already updated the cache. This line adds an entry only
                            // when none existed before.
                            playerBpData.put(player.getUniqueId(), pageMap);
                        }
                    }
                });
            }
        });
    }
}
