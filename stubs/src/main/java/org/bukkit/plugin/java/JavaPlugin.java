// Part of the stand-in of the Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * A plugin as the host loads it: its plugin.yml, its data folder {@code plugins/<name>/}, its
 * config.yml and the resources bundled with it.
 */
public class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Reads plugin.yml from the classpath, creates its {@code main} class, declares its commands
     * and permission defaults, and enables it.
     */
    public static JavaPlugin load(Server server, File pluginsFolder) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the main class of plugin.yml", e);
        }
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.logger = Logger.getLogger(plugin.name);
        if (description.get("commands") instanceof Map<?, ?> commands) {
            commands.keySet().forEach(command -> server.registerCommand(new PluginCommand(command.toString())));
        }
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, settings) -> server.setPermissionDefault(node.toString(),
                    settings instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
        }
        plugin.logger.info("Enabling " + plugin.name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String command) {
        return server.getCommand(command);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Only config.yml in the data folder is read here; Bukkit's JavaPlugin also takes the
        // plugin's bundled config.yml as defaults for keys the file lacks.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /**
     * Copies a resource bundled with the plugin into the data folder; an existing file is kept
     * unless replace is true.
     */
    public void saveResource(String resource, boolean replace) {
        File target = new File(dataFolder, resource);
        // An existing file is skipped without a word here, where Bukkit logs a warning that it
        // already exists.
        if (target.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalArgumentException("The plugin holds no resource " + resource);
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Bukkit logs a failed copy as severe and goes on; this stub throws instead.
            throw new UncheckedIOException(e);
        }
    }
}
