/*
 * Reads and writes one player's record at a time in a YAML file under the plugin data folder. Load
 * rebuilds a PlayerData from the stored keys or makes a fresh one, and save writes every field
 * back, replacing the whole file.
 */
package com.solretec.divinehearts.user;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.heart.HeartType;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file per player in userdata/, named by UUID.
 */
public class YamlStorage {
    private final DivineHeartsPlugin plugin;
    private final File folder;

    public YamlStorage(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.folder = new File(plugin.getDataFolder(), "userdata");
    }

    /**
     * A player without a file starts fresh. The name passed in replaces the stored one.
     */
    public PlayerData load(UUID uuid, String name) {
        File file = new File(folder, uuid + ".yml");
        if (!file.exists()) {
            return new PlayerData(uuid, name);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // A missing key and a heart name the enum does not know both come back as no heart
        // equipped.
        HeartType heart = HeartType.fromString(config.getString("equipped-heart")).orElse(null);
        // Missing keys fall back to timestamp 0, kills 0 and level 1.
        return new PlayerData(uuid, name, heart, config.getLong("equipped-timestamp"),
                config.getInt("kills", 0), config.getInt("level", 1));
    }

    public void save(PlayerData data) {
        YamlConfiguration config = new YamlConfiguration();
        config.set("name", data.getLastKnownName());
        // Setting null leaves the key out, which load reads back as no heart.
        config.set("equipped-heart", data.hasEquippedHeart() ? data.getEquippedHeart().name() : null);
        config.set("equipped-timestamp", data.getEquippedTimestamp());
        config.set("kills", data.getKills());
        config.set("level", data.getCurrentLevel());
        try {
            config.save(new File(folder, data.getUuid() + ".yml"));
        } catch (IOException e) {
            // A failed write is only logged, so the caller cannot tell that it failed.
            plugin.getLogger().log(Level.SEVERE, "Failed to save player data of " + data.getLastKnownName(), e);
        }
    }
}
