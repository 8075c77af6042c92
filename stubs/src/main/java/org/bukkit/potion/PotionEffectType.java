// Part of the stand-in of the Minecraft server.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * The potion effects DivineHearts names, found by name ("JUMP_BOOST") or by key
 * ("minecraft:jump_boost").
 */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    /**
     * Only these thirteen effects exist in this stub, so any other name or key gives null, while
     * Bukkit knows every effect of the game.
     */
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType HASTE = new PotionEffectType("HASTE");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");
    public static final PotionEffectType SATURATION = new PotionEffectType("SATURATION");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        return key.namespace().equals("minecraft") ? BY_NAME.get(key.key().toUpperCase(Locale.ROOT)) : null;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
