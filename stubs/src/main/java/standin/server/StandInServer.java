// Stand-in for a Bukkit 1.12.2 server (see README.md), not a real server's code.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Started in a server folder: loads every jar in plugins/ and reads console lines (see
 * README.md). Queued tasks run after each line. "--no-vault" starts it without Vault.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final StandInEconomy economy;
    private final ConsoleCommandSender console = new Console();
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<Handler> handlers = new ArrayList<Handler>();
    private final Deque<Runnable> tasks = new ArrayDeque<Runnable>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private boolean running = true;

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), !Arrays.asList(args).contains("--no-vault"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.running && (line = in.readLine()) != null;) {
            server.line(line);
        }
        server.stop();
    }

    public StandInServer(File folder, boolean vault, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        File known = new File(folder, "players.txt");
        for (String name : known.exists() ? Files.readAllLines(known.toPath()) : Collections.<String>emptyList()) {
            players.put(name.toLowerCase(), new StandInPlayer(this, name));
        }
        economy = vault ? new StandInEconomy() : null;
        if (vault) {
            JavaPlugin vaultPlugin = new JavaPlugin() {
            };
            vaultPlugin.init(this, new PluginDescriptionFile("Vault", "1.7", "standin"), new File(folder, "plugins/Vault"), null);
            plugins.put("Vault", vaultPlugin);
            vaultPlugin.setEnabled(true);
        }
        File[] jars = new File(folder, "plugins").listFiles();
        if (jars != null) {
            // Jars load in file-name order, while Bukkit orders plugins by their depend,
            // softdepend and loadbefore entries.
            Arrays.sort(jars);
            for (File jar : jars) {
                if (jar.getName().endsWith(".jar")) {
                    load(jar);
                }
            }
        }
        runTasks();
    }

    private void load(File jar) {
        JavaPlugin plugin;
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8));
            PluginDescriptionFile description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(jar.getParentFile(), description.getName()), jar);
            ConfigurationSection declared = yml.getConfigurationSection("commands");
            // Only command names are read; aliases declared in plugin.yml are not registered,
            // unlike in Bukkit.
            for (String name : declared == null ? Collections.<String>emptySet() : declared.getKeys(false)) {
                commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
            }
            plugins.put(description.getName(), plugin);
            out.println("Enabling " + description.getName() + " v" + description.getVersion());
        } catch (Exception | LinkageError e) {
            out.println("Could not load " + jar);
            e.printStackTrace(out);
            return;
        }
        try {
            // Each plugin is enabled right after its own jar loads, so jars later in the order are
            // not loaded yet during its onEnable; Bukkit loads all plugins before enabling any.
            plugin.setEnabled(true);
        } catch (RuntimeException | LinkageError e) {
            out.println("Error while enabling " + plugin.getName());
            e.printStackTrace(out);
            disablePlugin(plugin);
        }
    }

    /**
     * Runs one console line, then the queued tasks.
     */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    join(words[1]);
                    break;
                case "quit":
                    quit(player(words[1]));
                    break;
                case "kill":
                    callEvent(new PlayerDeathEvent(player(words[1])));
                    break;
                case "op":
                    player(words[1]).op = true;
                    break;
                case "level":
                    player(words[1]).setLevel(Integer.parseInt(words[2]));
                    break;
                case "money":
                    if (economy == null) {
                        throw new IllegalStateException("Vault is not loaded");
                    }
                    economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                    break;
                case "world":
                    player(words[1]).world = words[2];
                    break;
                case "give":
                    give(player(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    break;
                case "as":
                    dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
                    break;
                case "click":
                    click(player(words[1]), Integer.parseInt(words[2]));
                    break;
                case "close":
                    player(words[1]).closeInventory();
                    break;
                case "look":
                    look(player(words[1]));
                    break;
                case "stop":
                    stop();
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Cannot run \"" + line.trim() + "\": " + e);
        }
        runTasks();
    }

    /**
     * Disables the plugins, the last loaded first.
     */
    public void stop() {
        if (running) {
            running = false;
            List<Plugin> loaded = new ArrayList<Plugin>(plugins.values());
            Collections.reverse(loaded);
            for (Plugin plugin : loaded) {
                disablePlugin(plugin);
            }
            out.println("Server stopped");
        }
    }

    private StandInPlayer player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return (StandInPlayer) player;
    }

    private void join(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            player = new StandInPlayer(this, name);
            players.put(name.toLowerCase(), player);
            try {
                Files.write(new File(folder, "players.txt").toPath(), Collections.singletonList(name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (player.online) {
            throw new IllegalArgumentException(name + " is already online");
        }
        player.online = true;
        out.println(player.getName() + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    private void quit(StandInPlayer player) {
        player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        player.online = false;
        out.println(player.getName() + " left the game");
    }

    private void give(StandInPlayer player, String item, int amount) {
        String[] parts = item.split(":");
        short damage = parts.length > 1 ? Short.parseShort(parts[1]) : 0;
        int slot = player.getInventory().firstEmpty();
        if (slot < 0) {
            throw new IllegalArgumentException(player.getName() + "'s inventory is full");
        }
        player.getInventory().setItem(slot, new ItemStack(Material.valueOf(parts[0].toUpperCase()), amount, damage));
    }

    /**
     * A shift-click: unless a handler cancels it, the stack moves to the first empty slot of the
     * other inventory.
     */
    private void click(StandInPlayer player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.getTopInventory().getSize() + view.getBottomInventory().getSize()) {
            throw new IllegalArgumentException("no slot " + rawSlot);
        }
        InventoryClickEvent click = new InventoryClickEvent(view, rawSlot);
        callEvent(click);
        ItemStack item = click.getCurrentItem();
        if (!click.isCancelled() && item != null) {
            Inventory from = click.getClickedInventory();
            Inventory to = from == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            // The whole stack goes to the first empty slot without merging into matching stacks,
            // as a Bukkit shift-click would, and if no slot is free nothing moves.
            int free = to.firstEmpty();
            if (free >= 0) {
                to.setItem(free, item);
                from.setItem(click.getSlot(), null);
            }
        }
    }

    private void look(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        out.println(view.getTopInventory().getTitle() + " (" + view.getTopInventory().getSize() + " slots)");
        int rawSlot = 0;
        for (Inventory inventory : Arrays.asList(view.getTopInventory(), view.getBottomInventory())) {
            for (int i = 0; i < inventory.getSize(); i++, rawSlot++) {
                ItemStack item = inventory.getItem(i);
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    out.println("  " + rawSlot + ": " + item.getType() + " x" + item.getAmount() + " durability " + item.getDurability()
                            + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : ""));
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while running /" + words[0]);
            e.printStackTrace(out);
        }
    }

    void callEvent(Event event) {
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            // Handlers run in registration order for every matching event; the priority and
            // ignoreCancelled settings of EventHandler are not read, unlike in Bukkit.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
                    e.getCause().printStackTrace(out);
                } catch (IllegalAccessException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null;) {
            try {
                task.run();
            } catch (RuntimeException e) {
                out.println("A task threw an exception");
                e.printStackTrace(out);
            }
        }
    }

    void print(String message) {
        out.println(message);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (StandInPlayer player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online;
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public Player getPlayerExact(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player == null ? null : player.getPlayer();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public File getUpdateFolderFile() {
        return new File(folder, "plugins" + File.separator + "update");
    }

    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The holder argument is ignored, while Bukkit keeps it as the inventory's holder.
        return new StandInInventory(size, title);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Runs onDisable and drops the plugin's listeners; its commands then answer that it is
     * disabled.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            out.println("Disabling " + plugin.getName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        // Only listeners are dropped: tasks this plugin queued still run, while Bukkit also
        // cancels the plugin's tasks and unregisters its services.
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            if (handler.plugin == plugin) {
                handlers.remove(handler);
            }
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // getMethods finds only public handler methods, while Bukkit also finds non-public ones
        // declared on the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.isAnnotationPresent(EventHandler.class) && parameters.length == 1 && Event.class.isAssignableFrom(parameters[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Only the in-memory economy can be returned, while Bukkit returns the highest-priority
        // provider registered for any service.
        return economy != null && service == Economy.class ? new RegisteredServiceProvider<T>(service.cast(economy)) : null;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The task waits until the current console line has run, not the next server tick, and the
        // plugin argument is ignored.
        tasks.add(task);
        return new BukkitTask() {
        };
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Runs on the server thread like runTask, while Bukkit runs asynchronous tasks on another
        // thread.
        return runTask(plugin, task);
    }

    private static final class Handler {
        final Plugin plugin;
        final Object listener;
        final Method method;

        Handler(Plugin plugin, Object listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    private final class Console implements ConsoleCommandSender {
        public void sendMessage(String message) {
            out.println(message);
        }

        public void sendRawMessage(String message) {
            out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }

        public boolean hasPermission(Permission perm) {
            // Always true here, while Bukkit's console, though op, is refused permissions whose
            // default is false.
            return true;
        }
    }
}
