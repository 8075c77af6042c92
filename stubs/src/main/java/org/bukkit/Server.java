// Part of the stand-in of the Minecraft server.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The host: one world, the online players, commands, events and the tick-driven scheduler.
 * Plugins live in {@code <root>/plugins/<name>/}.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("Server");
    private final CommandSender console = new CommandSender("CONSOLE");
    private final World world = new World("world");
    private final File pluginsFolder;
    private JavaPlugin plugin;

    public Server(File root) {
        this.pluginsFolder = new File(root, "plugins");
        Bukkit.setServer(this);
        Logger top = Logger.getLogger("");
        for (Handler handler : top.getHandlers()) top.removeHandler(handler);
        top.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = record.getLoggerName().equals("Server") ? "" : "[" + record.getLoggerName() + "] ";
                System.out.println("[" + record.getLevel() + "] " + source + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    /**
     * Loads the plugin named by plugin.yml on the classpath and enables it.
     */
    public JavaPlugin start() {
        plugin = JavaPlugin.load(this, pluginsFolder);
        await();
        return plugin;
    }

    /**
     * Lets async work finish, disables the plugin, and lets the work it started finish too.
     */
    public void stop() {
        await();
        plugin.onDisable();
        await();
        scheduler.shutdown();
    }

    public Player join(String name, Location at) {
        Player player = new Player(name, at);
        players.put(name.toLowerCase(Locale.ROOT), player);
        world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        world.removeEntity(player);
    }

    /**
     * The player right-clicks in the air with the item in the main hand (none when it is empty).
     */
    public void useHeldItem(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                held.getType() == Material.AIR ? null : held, EquipmentSlot.HAND));
        await();
    }

    /**
     * Runs the given number of ticks: scheduled tasks first, then potion effects count down.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity living) living.tickEffects();
            }
        }
        await();
    }

    /**
     * Waits until every async task handed in so far has run.
     */
    public void await() {
        scheduler.awaitAsync();
    }

    /**
     * Runs a typed command line ("dh give Steve storm_heart"); false when no command has that name.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        await();
        return true;
    }

    /**
     * The completions for a partly typed line; a trailing space starts a new, empty argument.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || words.length < 2) return new ArrayList<>();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void setPermissionDefault(String node, String value) {
        permissionDefaults.put(node, value);
    }

    /**
     * Whether plugin.yml gives the node to every player ({@code default: true}).
     */
    public boolean isDefaultPermission(String node) {
        return "true".equals(permissionDefaults.get(node));
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }

    public CommandSender getConsole() {
        return console;
    }

    public World getWorld() {
        return world;
    }
}
