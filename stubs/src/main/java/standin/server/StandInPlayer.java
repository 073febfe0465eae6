// Stand-in for a Bukkit 1.12.2 server (see README.md), not a real server's code.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

/**
 * A player, with the UUID an offline-mode server gives. Only an operator has permissions.
 */
class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    /**
     * Only the 36 storage slots; Bukkit's 1.12 player inventory also counts 4 armor slots and an
     * off-hand slot.
     */
    private final PlayerInventory inventory = new StandInInventory(36, "Inventory");
    /**
     * The player's own view has an empty top inventory here, while in Bukkit it is the 5-slot
     * crafting grid.
     */
    private final InventoryView ownView = new View(new StandInInventory(0, "Crafting"));
    private InventoryView openView;
    boolean online;
    boolean op;
    String world = "world";
    private int level;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public World getWorld() {
        return new World() {
            public String getName() {
                return world;
            }
        };
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(Permission perm) {
        // Ops get every permission and others none, while Bukkit also applies each permission's
        // default.
        return op;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView != null ? openView : ownView;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new View(top);
        server.callEvent(new InventoryOpenEvent(openView));
        return openView;
    }

    public void closeInventory() {
        if (openView != null) {
            InventoryView closed = openView;
            openView = null;
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }

    private final class View extends InventoryView {
        private final Inventory top;

        View(Inventory top) {
            this.top = top;
        }

        public Inventory getTopInventory() {
            return top;
        }

        public Inventory getBottomInventory() {
            return inventory;
        }

        public HumanEntity getPlayer() {
            return StandInPlayer.this;
        }
    }
}
