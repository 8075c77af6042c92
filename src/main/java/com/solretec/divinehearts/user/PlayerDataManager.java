package com.solretec.divinehearts.user;

import com.solretec.divinehearts.DivineHeartsPlugin;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Central manager for loading, caching, and saving player data.
 */
public class PlayerDataManager {

    private final DivineHeartsPlugin plugin;
    private final YamlStorage storage;
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    public PlayerDataManager(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.storage = new YamlStorage(plugin);
    }

    /**
     * Get cached player data, or load it from disk.
     */
    public PlayerData getOrLoad(Player player) {
        // On a cache miss, the load runs synchronously on the caller's thread, at most once per
        // UUID while the entry exists.
        return cache.computeIfAbsent(player.getUniqueId(), uuid -> storage.load(uuid, player.getName()));
    }

    /**
     * Get cached player data, or load it from disk.
     */
    public PlayerData getOrLoad(UUID uuid, String name) {
        return cache.computeIfAbsent(uuid, id -> storage.load(id, name));
    }

    /**
     * Get cached data only. Returns null if not loaded.
     */
    public PlayerData getCached(UUID uuid) {
        return cache.get(uuid);
    }

    /**
     * Load player data asynchronously and store in cache.
     */
    public void loadAsync(Player player) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            PlayerData data = storage.load(player.getUniqueId(), player.getName());
            // Cached on the main thread, after any quit that ran meanwhile. An entry that getOrLoad
            // cached while this load ran is kept, with its changes.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (player.isOnline()) cache.putIfAbsent(player.getUniqueId(), data);
            });
        });
    }

    /**
     * Save player data to disk synchronously.
     */
    public void save(PlayerData data) {
        storage.save(data);
    }

    /**
     * Save player data to disk asynchronously.
     */
    public void saveAsync(PlayerData data) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            storage.save(data);
        });
    }

    /**
     * Save and remove a player from cache.
     */
    public void unload(UUID uuid) {
        // The entry is removed from the cache first, then saved synchronously on the caller's
        // thread.
        PlayerData data = cache.remove(uuid);
        if (data != null) {
            storage.save(data);
        }
    }

    /**
     * Save all cached player data.
     */
    public void saveAll() {
        for (PlayerData data : cache.values()) {
            storage.save(data);
        }
    }

    /**
     * Get all cached player data.
     */
    public Collection<PlayerData> getAllCached() {
        // This is a live view of the cache, so it reflects later loads and unloads.
        return cache.values();
    }
}
