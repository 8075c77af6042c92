/*
 * Lists the five castable abilities, each tied to the heart that grants it, with a display name,
 * description and cooldown. AbilityManager and CooldownManager read the cooldown, and fromHeart
 * maps an equipped heart back to its ability.
 */
package com.solretec.divinehearts.ability;

import com.solretec.divinehearts.heart.HeartType;

public enum AbilityType {
    WRATH_OF_THUNDER(
        "Wrath of Thunder",
        "Summons a storm for 10-15s with targeted lightning.",
        420, // 7 mins
        HeartType.STORM_HEART
    ),
    CATACLYSM_METEOR(
        "Cataclysm Meteor",
        "Launches up to 4 magma meteors before entering cooldown.",
        300, // 5 mins (after all charges used)
        HeartType.INFERNO_HEART
    ),
    FROZEN_DOMAIN(
        "Frozen Domain",
        "Freezes all nearby players and mobs for 20 seconds.",
        420, // 7 mins
        HeartType.FROST_HEART
    ),
    SHADOW_THEFT(
        "Shadow Theft",
        "Opens target player's inventory. Cooldown starts when GUI is closed.",
        180, // 3 mins
        HeartType.SHADOW_HEART
    ),
    DIVINE_JUDGMENT(
        "Divine Judgment",
        "Unleashes massive divine lightning waves and knockback.",
        900, // 15 mins
        HeartType.GOD_HEART
    );

    private final String name;
    private final String description;
    /**
     * Cooldown in seconds, turned into an epoch-millisecond expiry by multiplying by 1000. For
     * example, 420 shows in chat as "7m 0s".
     */
    private final int cooldownSeconds;
    private final HeartType associatedHeart;

    AbilityType(String name, String description, int cooldownSeconds, HeartType associatedHeart) {
        this.name = name;
        this.description = description;
        this.cooldownSeconds = cooldownSeconds;
        this.associatedHeart = associatedHeart;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCooldownSeconds() {
        return cooldownSeconds;
    }

    public HeartType getAssociatedHeart() {
        return associatedHeart;
    }

    /**
     * Scans in declaration order and returns the first match, or null for a null heart or a heart
     * no constant names. Each of the five constants names a different heart.
     */
    public static AbilityType fromHeart(HeartType heartType) {
        if (heartType == null) return null;
        for (AbilityType type : values()) {
            if (type.associatedHeart == heartType) {
                return type;
            }
        }
        return null;
    }
}
