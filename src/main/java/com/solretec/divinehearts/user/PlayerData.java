package com.solretec.divinehearts.user;

import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.heart.HeartType;

import java.util.UUID;

/**
 * Represents a player's persistent data: equipped heart, kills, level.
 */
public class PlayerData {

    private final UUID uuid;
    private String lastKnownName;
    private HeartType equippedHeart;
    private long equippedTimestamp;
    private int kills;
    private int currentLevel;

    public PlayerData(UUID uuid, String lastKnownName) {
        // New players start with no heart, no kills and level 1.
        this(uuid, lastKnownName, null, 0, 0, 1);
    }

    public PlayerData(UUID uuid, String lastKnownName, HeartType equippedHeart,
                      long equippedTimestamp, int kills, int currentLevel) {
        this.uuid = uuid;
        this.lastKnownName = lastKnownName;
        this.equippedHeart = equippedHeart;
        this.equippedTimestamp = equippedTimestamp;
        // Negative kills are clamped to 0, and the level is always recomputed from kills, so the
        // currentLevel argument is never used.
        this.kills = Math.max(0, kills);
        this.currentLevel = HeartLevel.getFromKills(this.kills).getLevel();
    }

    public UUID getUuid() { return uuid; }
    public String getLastKnownName() { return lastKnownName; }
    public void setLastKnownName(String name) { this.lastKnownName = name; }

    public HeartType getEquippedHeart() { return equippedHeart; }
    public void setEquippedHeart(HeartType type) {
        this.equippedHeart = type;
        // The timestamp is updated on every call, including when the heart is cleared with null.
        this.equippedTimestamp = System.currentTimeMillis();
    }
    public boolean hasEquippedHeart() { return equippedHeart != null; }
    public long getEquippedTimestamp() { return equippedTimestamp; }

    public int getKills() { return kills; }

    /**
     * Set kills to an absolute value and recalculate level.
     * @return true if the level increased
     */
    public boolean setKills(int amount) {
        int oldLevel = currentLevel;
        this.kills = Math.max(0, amount);
        this.currentLevel = HeartLevel.getFromKills(kills).getLevel();
        // Returns false when the level stays the same or drops.
        return this.currentLevel > oldLevel;
    }

    /**
     * Add kills and recalculate level.
     * @return true if the level increased
     */
    public boolean addKills(int amount) {
        // A sum past Integer.MAX_VALUE wraps to a negative number and is clamped to 0. A negative
        // amount lowers kills and can lower the level.
        return setKills(this.kills + amount);
    }

    public int getCurrentLevel() {
        // GOD_HEART reports the max level without changing the stored kills or level.
        if (equippedHeart == HeartType.GOD_HEART) return HeartLevel.MAX.getLevel();
        return currentLevel;
    }

    public HeartLevel getHeartLevel() {
        if (equippedHeart == HeartType.GOD_HEART) return HeartLevel.MAX;
        return HeartLevel.getFromLevelNumber(currentLevel);
    }

    /**
     * Directly set the level.
     * Also sets kills to the minimum required for that level.
     */
    public void setLevelDirectly(int level) {
        // The stored level is whatever getFromLevelNumber returns, which can differ from the
        // argument. Kills become that level's minimum.
        HeartLevel hl = HeartLevel.getFromLevelNumber(level);
        this.currentLevel = hl.getLevel();
        this.kills = hl.getRequiredKills();
    }

    /**
     * Reset kills and level to initial state.
     */
    public void resetProgress() {
        // Level 1 is set directly rather than through HeartLevel. The equipped heart and timestamp
        // are kept.
        this.kills = 0;
        this.currentLevel = 1;
    }
}
