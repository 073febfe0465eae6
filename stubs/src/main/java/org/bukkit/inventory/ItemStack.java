// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of items; its meta is only a display name. Serializable, so that
 * BukkitObjectOutputStream can write it.
 */
public class ItemStack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Material type;
    private final int amount;
    private final short durability;
    private String displayName;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    /**
     * A null type is kept here, unlike Bukkit, which rejects it with an IllegalArgumentException.
     */
    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getTypeId() {
        return type.getId();
    }

    public short getDurability() {
        return durability;
    }

    /**
     * A copy: changes take effect through setItemMeta.
     */
    public ItemMeta getItemMeta() {
        // Gives a meta even for air, where Bukkit gives null.
        final String[] name = {displayName};
        return new ItemMeta() {
            public boolean hasDisplayName() {
                return name[0] != null;
            }

            public String getDisplayName() {
                return name[0];
            }

            public void setDisplayName(String value) {
                name[0] = value;
            }
        };
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        displayName = itemMeta != null && itemMeta.hasDisplayName() ? itemMeta.getDisplayName() : null;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        ItemStack other = (ItemStack) obj;
        return type == other.type && amount == other.amount && durability == other.durability && Objects.equals(displayName, other.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, displayName);
    }
}
