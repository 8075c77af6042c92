/*
 * Defines six kill-based progression tiers, each with a level number, the kill count that unlocks
 * it and a display label. getFromKills maps a kill total to the highest tier reached.
 * getFromLevelNumber maps a stored number back to its tier, and getNextLevel steps up one tier,
 * stopping at MAX.
 */
package com.solretec.divinehearts.heart;

public enum HeartLevel {
    LEVEL_1(1, 0, "Level I"),
    LEVEL_2(2, 2, "Level II"),
    LEVEL_3(3, 5, "Level III"),
    LEVEL_4(4, 10, "Level IV"),
    LEVEL_5(5, 20, "Level V"),
    MAX(6, 35, "MAX");

    private final int level;
    private final int requiredKills;
    private final String displayName;

    HeartLevel(int level, int requiredKills, String displayName) {
        this.level = level;
        this.requiredKills = requiredKills;
        this.displayName = displayName;
    }

    public int getLevel() {
        return level;
    }

    public int getRequiredKills() {
        return requiredKills;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Thresholds are checked from highest down, so the first match is the highest tier reached.
     * For example, 12 kills fails 35 and 20, passes 10 and gives LEVEL_4. Negative counts give
     * LEVEL_1.
     */
    public static HeartLevel getFromKills(int kills) {
        if (kills >= MAX.requiredKills) return MAX;
        if (kills >= LEVEL_5.requiredKills) return LEVEL_5;
        if (kills >= LEVEL_4.requiredKills) return LEVEL_4;
        if (kills >= LEVEL_3.requiredKills) return LEVEL_3;
        if (kills >= LEVEL_2.requiredKills) return LEVEL_2;
        return LEVEL_1;
    }

    public static HeartLevel getFromLevelNumber(int lvl) {
        for (HeartLevel hl : values()) {
            if (hl.level == lvl) return hl;
        }
        // Numbers that match no tier are clamped: 7 or more gives MAX, and zero or negative gives
        // LEVEL_1.
        if (lvl >= 6) return MAX;
        return LEVEL_1;
    }

    public HeartLevel getNextLevel() {
        return switch (this) {
            case LEVEL_1 -> LEVEL_2;
            case LEVEL_2 -> LEVEL_3;
            case LEVEL_3 -> LEVEL_4;
            case LEVEL_4 -> LEVEL_5;
            case LEVEL_5 -> MAX;
            case MAX -> MAX;
        };
    }
}
