package com.solretec.divinehearts.heart;

import java.util.Locale;
import java.util.Optional;

/**
 * The five hearts. The constant name is the key used in hearts.yml, item tags and player data.
 */
public enum HeartType {
    STORM_HEART("Storm Heart"),
    INFERNO_HEART("Inferno Heart"),
    FROST_HEART("Frost Heart"),
    SHADOW_HEART("Shadow Heart"),
    GOD_HEART("God Heart");

    private final String friendlyName;

    HeartType(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Matches the constant name in any case; empty for null or an unknown name.
     */
    public static Optional<HeartType> fromString(String name) {
        if (name == null) return Optional.empty();
        try {
            return Optional.of(valueOf(name.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
