/*
 * Converts an inventory to a Base64 string and back. fromBase64 reads exactly the layout toBase64
 * writes: an int slot count, then one serialized ItemStack or null per slot. The two methods must
 * therefore change together.
 */
package com.pelnovo.advancedbackpack.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores an inventory as one string: its size, then every slot (null for an empty one).
 */
public class InventoryToBase64 {

    public static String toBase64(Inventory inventory) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
            out.writeInt(inventory.getSize());
            for (int i = 0; i < inventory.getSize(); i++) {
                out.writeObject(inventory.getItem(i));
            }
            // Closing flushes the object stream's buffer into the byte array, so it must come
            // before toByteArray.
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save the inventory.", e);
        }
    }

    public static Inventory fromBase64(String data) throws IOException {
        // Invalid Base64 makes decode throw IllegalArgumentException, and the catch below reports
        // it as an IOException.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            Inventory inventory = Bukkit.createInventory(null, in.readInt());
            for (int i = 0; i < inventory.getSize(); i++) {
                // A null read back leaves the slot empty.
                inventory.setItem(i, (ItemStack) in.readObject());
            }
            return inventory;
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException("Unable to read the inventory.", e);
        }
    }
}
