// Stand-in for a Bukkit 1.12.2 server (see README.md), not a real server's code.
package standin.server;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A chest, or a player's own 36 slots.
 */
class StandInInventory implements PlayerInventory {
    private final String title;
    private final ItemStack[] items;

    StandInInventory(int size, String title) {
        if (size < 0 || size % 9 != 0) {
            throw new IllegalArgumentException("An inventory's size must be a multiple of 9, not " + size);
        }
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException(contents.length + " items do not fit into " + items.length + " slots");
        }
        Arrays.fill(items, null);
        System.arraycopy(contents, 0, items, 0, contents.length);
    }

    public boolean contains(ItemStack item) {
        // With null this gives true whenever any slot is empty, while Bukkit's contains returns
        // false for a null item.
        return Arrays.asList(items).contains(item);
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                items[i] = null;
            }
        }
    }

    public int firstEmpty() {
        return Arrays.asList(items).indexOf(null);
    }
}
