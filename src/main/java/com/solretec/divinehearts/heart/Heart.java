/*
 * Holds one heart's definition: its item look (name, material, model data, glint, lore), whether
 * it allows flight, its ability type, and potion effects keyed by level 1 to 6. getPassiveEffects
 * clamps the requested level to that range. When that exact level has no entry, it falls back to
 * the nearest lower level that has one, so a map that defines only some levels still gives
 * effects.
 */
package com.solretec.divinehearts.heart;

import com.solretec.divinehearts.ability.AbilityType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class Heart {
    private final HeartType type;
    private final String displayName;
    private final Material material;
    private final int customModelData;
    private final boolean glowing;
    private final List<String> lore;
    private final Map<Integer, List<PassiveEffect>> levelPassiveEffects;
    private final boolean allowFlight;
    private final AbilityType abilityType;

    public Heart(HeartType type, String displayName, Material material, int customModelData, boolean glowing, 
                 List<String> lore, Map<Integer, List<PassiveEffect>> levelPassiveEffects, boolean allowFlight, AbilityType abilityType) {
        this.type = type;
        this.displayName = displayName;
        this.material = material;
        this.customModelData = customModelData;
        this.glowing = glowing;
        // Null lore or a null effect map becomes an empty one, so the getters and
        // getPassiveEffects need no null checks. Non-null arguments are stored as given and are
        // not copied.
        this.lore = lore != null ? lore : Collections.emptyList();
        this.levelPassiveEffects = levelPassiveEffects != null ? levelPassiveEffects : new HashMap<>();
        this.allowFlight = allowFlight;
        this.abilityType = abilityType;
    }

    public HeartType getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getMaterial() {
        return material;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public List<String> getLore() {
        return lore;
    }

    /**
     * Get the list of passive effects for a specific Heart level (clamped to 1..6).
     * If the exact level is not configured, falls back to the highest lower level configured.
     */
    public List<PassiveEffect> getPassiveEffects(int level) {
        // Clamps to the six levels HeartLevel defines. For example, level 9 becomes 6, and level 0
        // or a negative level becomes 1.
        int targetLvl = Math.max(1, Math.min(6, level));
        List<PassiveEffect> effects = levelPassiveEffects.get(targetLvl);
        if (effects == null) {
            // Find highest lower level
            for (int l = targetLvl; l >= 1; l--) {
                if (levelPassiveEffects.containsKey(l)) {
                    return levelPassiveEffects.get(l);
                }
            }
            return Collections.emptyList();
        }
        return effects;
    }

    public Map<Integer, List<PassiveEffect>> getLevelPassiveEffects() {
        // This is a read-only view over the live map. The effect lists inside are returned as
        // stored, without being wrapped.
        return Collections.unmodifiableMap(levelPassiveEffects);
    }

    public boolean isAllowFlight() {
        return allowFlight;
    }

    public AbilityType getAbilityType() {
        return abilityType;
    }
}
