package com.solretec.divinehearts.ability;

import com.solretec.divinehearts.DivineHeartsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Tracks cooldown expiry times in epoch milliseconds, Meteor charges and open Shadow Theft
 * sessions, all keyed by player UUID. The maps, each player's too, are concurrent because saveAll
 * also runs on an async thread.
 */
public class CooldownManager {
    private final DivineHeartsPlugin plugin;
    private final Map<UUID, Map<AbilityType, Long>> cooldowns = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> meteorCharges = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> activeShadowTheftSessions = new ConcurrentHashMap<>(); // Caster -> Target
    private final File cooldownFile;

    public CooldownManager(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.cooldownFile = new File(plugin.getDataFolder(), "cooldowns.yml");
        loadAll();
    }

    /**
     * Has side effects. An expired entry is removed, and for Meteor the charges are refilled to 4.
     * While Meteor has charges left it is never on cooldown, whatever expiry is stored.
     */
    public boolean isOnCooldown(UUID uuid, AbilityType ability) {
        if (ability == null) return false;
        
        // Handle meteor charges logic
        if (ability == AbilityType.CATACLYSM_METEOR) {
            int charges = getMeteorCharges(uuid);
            if (charges > 0) {
                return false; // Can still cast
            }
        }

        Map<AbilityType, Long> map = cooldowns.get(uuid);
        if (map == null) return false;

        Long expireTime = map.get(ability);
        if (expireTime == null) return false;

        // At exactly the expiry millisecond the cooldown counts as over.
        if (System.currentTimeMillis() >= expireTime) {
            map.remove(ability);
            // Reset meteor charges if cooldown is over
            if (ability == AbilityType.CATACLYSM_METEOR) {
                meteorCharges.put(uuid, 4);
            }
            return false;
        }
        return true;
    }

    public long getRemainingSeconds(UUID uuid, AbilityType ability) {
        // Goes through isOnCooldown first, so expired entries are cleared and a Meteor with
        // charges left reports 0.
        if (!isOnCooldown(uuid, ability)) return 0;
        
        Long expireTime = null;
        if (cooldowns.get(uuid) != null) {
            expireTime = cooldowns.get(uuid).get(ability);
        }

        if (expireTime == null) return 0;
        long remainingMillis = expireTime - System.currentTimeMillis();
        // Rounds up, so 1001 ms left shows 2 s and 1000 ms shows 1 s; the display never reads 0
        // while still on cooldown.
        return Math.max(0, (remainingMillis + 999) / 1000); // Ceil to seconds
    }

    public String getFormattedRemainingTimeChat(UUID uuid, AbilityType ability) {
        long seconds = getRemainingSeconds(uuid, ability);
        // For example, 125 seconds gives "2m 5s" and 45 seconds gives "45s".
        long mins = seconds / 60;
        long secs = seconds % 60;
        if (mins > 0) {
            return mins + "m " + secs + "s";
        }
        return secs + "s";
    }

    public void setCooldown(UUID uuid, AbilityType ability) {
        setCooldown(uuid, ability, ability.getCooldownSeconds());
    }

    public void setCooldown(UUID uuid, AbilityType ability, int seconds) {
        // 1000L makes the multiplication long; 900 seconds becomes 900000 ms added to now.
        long expireTime = System.currentTimeMillis() + seconds * 1000L;
        cooldowns.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                 .put(ability, expireTime);
        // Every change rewrites the whole file on an async thread.
        saveAllAsync();
    }

    public int getMeteorCharges(UUID uuid) {
        // Check if global cooldown expired to refill
        Map<AbilityType, Long> map = cooldowns.get(uuid);
        if (map != null && map.containsKey(AbilityType.CATACLYSM_METEOR)) {
            long expireTime = map.get(AbilityType.CATACLYSM_METEOR);
            if (System.currentTimeMillis() >= expireTime) {
                map.remove(AbilityType.CATACLYSM_METEOR);
                meteorCharges.put(uuid, 4);
            }
        }
        // Players with no recorded charges start with the full 4.
        return meteorCharges.getOrDefault(uuid, 4);
    }

    public void consumeMeteorCharge(UUID uuid) {
        int current = getMeteorCharges(uuid);
        int next = Math.max(0, current - 1);
        meteorCharges.put(uuid, next);

        // Charges go 4, 3, 2, 1, 0; the cast that reaches 0 starts the 300 s cooldown. Charges
        // stay 0 until getMeteorCharges or isOnCooldown sees the expiry and refills them to 4.
        if (next == 0) {
            // Apply 5 minute cooldown
            setCooldown(uuid, AbilityType.CATACLYSM_METEOR);
        }
    }

    // Shadow Theft session tracking
    public void registerShadowTheft(UUID casterUuid, UUID targetUuid) {
        activeShadowTheftSessions.put(casterUuid, targetUuid);
    }

    public boolean isShadowTheftSession(UUID casterUuid) {
        return activeShadowTheftSessions.containsKey(casterUuid);
    }

    public void endShadowTheftSession(UUID casterUuid) {
        // The cooldown is applied only if a session was registered, so repeated end calls set it
        // once.
        if (activeShadowTheftSessions.remove(casterUuid) != null) {
            // Set the Shadow Theft cooldown now that the session has ended
            setCooldown(casterUuid, AbilityType.SHADOW_THEFT, AbilityType.SHADOW_THEFT.getCooldownSeconds());
        }
    }

    public void resetCooldown(UUID uuid) {
        cooldowns.remove(uuid);
        // Set to 4 instead of removed; both read as 4 through the getOrDefault fallback.
        meteorCharges.put(uuid, 4);
        activeShadowTheftSessions.remove(uuid);
        saveAllAsync();
    }

    public void resetAllCooldowns() {
        cooldowns.clear();
        meteorCharges.clear();
        activeShadowTheftSessions.clear();
        saveAllAsync();
    }

    // --- File Load / Save ---
    public void loadAll() {
        // No file means no stored cooldowns, as on first start.
        if (!cooldownFile.exists()) return;
        YamlConfiguration config = YamlConfiguration.loadConfiguration(cooldownFile);
        long now = System.currentTimeMillis();

        // Layout has one section per UUID holding ability names and expiry times, plus a sibling
        // key "<uuid>_meteor_charges". Those sibling keys fail UUID.fromString and are skipped
        // here; they are read by their UUID below.
        for (String uuidStr : config.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                Map<AbilityType, Long> map = new ConcurrentHashMap<>();
                
                if (config.isConfigurationSection(uuidStr)) {
                    for (String abilityStr : config.getConfigurationSection(uuidStr).getKeys(false)) {
                        try {
                            AbilityType type = AbilityType.valueOf(abilityStr);
                            long expireTime = config.getLong(uuidStr + "." + abilityStr);
                            // Cooldowns already expired while the server was down are dropped.
                            if (expireTime > now) {
                                map.put(type, expireTime);
                            }
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
                if (!map.isEmpty()) {
                    cooldowns.put(uuid, map);
                }
                
                // Defaults to the full 4 when no charge count was saved. A Meteor cooldown that
                // expired while the server was down refills the charges, as isOnCooldown does.
                int charges = config.getInt(uuidStr + "_meteor_charges", 4);
                if (charges == 0 && !map.containsKey(AbilityType.CATACLYSM_METEOR)) charges = 4;
                meteorCharges.put(uuid, charges);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Builds the file from memory alone and replaces the old one. Only entries still in the future
     * are written. Charges are written only for players that have an entry in cooldowns. One save
     * runs at a time, so the last to run writes the newest state.
     */
    public synchronized void saveAll() {
        YamlConfiguration config = new YamlConfiguration();
        long now = System.currentTimeMillis();

        for (Map.Entry<UUID, Map<AbilityType, Long>> entry : cooldowns.entrySet()) {
            String uuidStr = entry.getKey().toString();
            for (Map.Entry<AbilityType, Long> abEntry : entry.getValue().entrySet()) {
                if (abEntry.getValue() > now) {
                    config.set(uuidStr + "." + abEntry.getKey().name(), abEntry.getValue());
                }
            }
            // Save meteor charges
            Integer charges = meteorCharges.get(entry.getKey());
            if (charges != null) {
                config.set(uuidStr + "_meteor_charges", charges);
            }
        }

        try {
            config.save(cooldownFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save cooldowns.yml", e);
        }
    }

    public void saveAllAsync() {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> saveAll());
    }
}
