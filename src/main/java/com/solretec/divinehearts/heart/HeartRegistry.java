/*
 * Loads heart definitions from hearts.yml in the plugin data folder into a map keyed by HeartType
 * and answers lookups from it. loadHearts copies the bundled file there if it is absent, then
 * reads each HeartType's item and level-effect settings. It falls back to built-in definitions
 * when the whole "hearts" section or one type's section is missing. Types marked disabled are left
 * out, so getHeart can return empty for them. Ability types come from a fixed mapping per heart
 * type, not from the file.
 */
package com.solretec.divinehearts.heart;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.AbilityType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

public class HeartRegistry {
    private final DivineHeartsPlugin plugin;
    /**
     * EnumMap iterates in HeartType declaration order, which getAllHearts exposes, and holds at
     * most one Heart per type.
     */
    private final Map<HeartType, Heart> heartsMap = new EnumMap<>(HeartType.class);

    public HeartRegistry(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadHearts() {
        // Clearing first makes this a full reload, so a type disabled since the last load
        // disappears instead of keeping its old definition.
        heartsMap.clear();

        File configFile = new File(plugin.getDataFolder(), "hearts.yml");
        if (!configFile.exists()) {
            // saveResource copies the file bundled in the plugin jar. The false flag means an
            // existing file is never overwritten.
            plugin.saveResource("hearts.yml", false);
        }

        // loadConfiguration logs a bad or unreadable file instead of throwing and yields an empty
        // configuration, which then takes the missing-section path below.
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        ConfigurationSection section = config.getConfigurationSection("hearts");

        // With no section at all, every type gets its built-in definition, so no type can be
        // disabled.
        if (section == null) {
            plugin.getLogger().warning("No 'hearts' section found in hearts.yml! Loading default definitions.");
            loadDefaults();
            return;
        }

        for (HeartType type : HeartType.values()) {
            ConfigurationSection heartSec = section.getConfigurationSection(type.name());
            // A type absent from the section still gets its built-in definition. Only an explicit
            // enabled: false removes a type.
            if (heartSec == null) {
                // If not in config, load default single 
                loadDefaultSingle(type);
                continue;
            }

            if (!heartSec.getBoolean("enabled", true)) {
                continue;
            }

            String displayName = heartSec.getString("display-name", "<yellow>" + type.getFriendlyName() + "</yellow>");
            String matName = heartSec.getString("material", "NETHER_STAR");
            // matchMaterial also accepts names written in other case, such as "nether_star".
            // Unknown names fall back to NETHER_STAR instead of failing the load.
            Material material = Material.matchMaterial(matName);
            if (material == null) material = Material.NETHER_STAR;

            // The default derives from the enum position, e.g. ordinal 0 gives 1001 and ordinal 4
            // gives 1005, as in the built-in definitions.
            int customModelData = heartSec.getInt("custom-model-data", 1001 + type.ordinal());
            boolean glowing = heartSec.getBoolean("glowing", true);
            // getStringList returns an empty list when lore is absent, so the item then gets no
            // lore lines.
            List<String> lore = heartSec.getStringList("lore");
            boolean allowFlight = heartSec.getBoolean("allow-flight", false);
            
            // This switch expression has no default, so it must cover every HeartType constant. A
            // new constant will not compile here until it is mapped.
            AbilityType abilityType = switch (type) {
                case STORM_HEART -> AbilityType.WRATH_OF_THUNDER;
                case INFERNO_HEART -> AbilityType.CATACLYSM_METEOR;
                case FROST_HEART -> AbilityType.FROZEN_DOMAIN;
                case SHADOW_HEART -> AbilityType.SHADOW_THEFT;
                case GOD_HEART -> AbilityType.DIVINE_JUDGMENT;
            };

            // Parse level-based scaling passive effects
            Map<Integer, List<PassiveEffect>> levelEffectsMap = new HashMap<>();
            ConfigurationSection levelsSec = heartSec.getConfigurationSection("levels");
            if (levelsSec != null) {
                // getKeys(false) gives only direct children, such as "1", "2" or "MAX". "MAX" in
                // any case, and "6", map to 6, and other non-numeric keys are skipped without a
                // warning. Numeric keys outside 1 to 6 are stored, but Heart.getPassiveEffects
                // never reads them because it clamps to that range.
                for (String levelKey : levelsSec.getKeys(false)) {
                    int lvl;
                    if (levelKey.equalsIgnoreCase("MAX") || levelKey.equalsIgnoreCase("6")) {
                        lvl = 6;
                    } else {
                        try {
                            lvl = Integer.parseInt(levelKey);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }

                    // Each level value should be a list of maps with "type" and an optional
                    // "amplifier". A value that is not such a list yields an empty list. That
                    // empty list still counts as configured, so that level grants no effects, and
                    // neither the defaults nor the lower-level fallback apply to it.
                    List<Map<?, ?>> effectList = levelsSec.getMapList(levelKey);
                    List<PassiveEffect> passives = parsePassiveEffects(effectList);
                    levelEffectsMap.put(lvl, passives);
                }
            }

            // If level effects is completely empty, use hardcoded defaults for this heart type
            if (levelEffectsMap.isEmpty()) {
                // Defaults replace the map only when no level key was parsed. A partly configured
                // levels block is used as it is, and missing levels are covered by Heart's
                // lower-level fallback.
                levelEffectsMap = buildDefaultLevelEffects(type);
            }

            Heart heart = new Heart(type, displayName, material, customModelData, glowing, lore, levelEffectsMap, allowFlight, abilityType);
            heartsMap.put(type, heart);
        }

        // The count excludes disabled types.
        plugin.getLogger().info("Loaded " + heartsMap.size() + " Divine Hearts with Level Progression scaling.");
    }

    /**
     * Turns YAML maps into PassiveEffects. It skips entries with no type or an unknown effect
     * name, so a misspelled name just drops that effect, with no warning.
     */
    private List<PassiveEffect> parsePassiveEffects(List<Map<?, ?>> effectList) {
        List<PassiveEffect> list = new ArrayList<>();
        for (Map<?, ?> map : effectList) {
            Object typeObj = map.get("type");
            Object ampObj = map.get("amplifier");

            if (typeObj == null) continue;

            // The lookup first tries the uppercase legacy name through getByName, then the
            // lowercase minecraft namespaced key. For example, "strength" is tried as "STRENGTH"
            // and then as minecraft:strength.
            String name = typeObj.toString().trim().toUpperCase();
            PotionEffectType effectType = PotionEffectType.getByName(name);
            if (effectType == null) {
                // Try lowercase / keys if used
                effectType = PotionEffectType.getByKey(NamespacedKey.minecraft(name.toLowerCase()));
            }

            if (effectType != null) {
                // The amplifier defaults to 0 (level I) when it is missing or not numeric, so a
                // quoted "2" is a String and yields 0. intValue truncates decimals, so 1.9 becomes
                // 1.
                int amp = 0;
                if (ampObj instanceof Number n) {
                    amp = n.intValue();
                }
                list.add(new PassiveEffect(effectType, amp));
            }
        }
        return list;
    }

    private void loadDefaults() {
        for (HeartType type : HeartType.values()) {
            loadDefaultSingle(type);
        }
    }

    /**
     * Puts the built-in Heart for one type, replacing any existing entry. The built-ins use the
     * same ability mapping as loadHearts and model data 1001 to 1005, and only GOD_HEART allows
     * flight.
     */
    private void loadDefaultSingle(HeartType type) {
        Map<Integer, List<PassiveEffect>> levelEffectsMap = buildDefaultLevelEffects(type);
        switch (type) {
            case STORM_HEART -> heartsMap.put(type, new Heart(type, "<gradient:#00D2FF:#3A7BD5><bold>Storm Heart</bold></gradient>", Material.HEART_OF_THE_SEA, 1001, true, List.of("<gray>Infused with the raw power of the tempest.</gray>", "<aqua>Scales with Kill Progression (Level I to MAX)</aqua>"), levelEffectsMap, false, AbilityType.WRATH_OF_THUNDER));
            case INFERNO_HEART -> heartsMap.put(type, new Heart(type, "<gradient:#FF416C:#FF4B2B><bold>Inferno Heart</bold></gradient>", Material.FIRE_CHARGE, 1002, true, List.of("<gray>Forged in nether flame.</gray>", "<red>Scales with Kill Progression (Level I to MAX)</red>"), levelEffectsMap, false, AbilityType.CATACLYSM_METEOR));
            case FROST_HEART -> heartsMap.put(type, new Heart(type, "<gradient:#736EFE:#5EFCE8><bold>Frost Heart</bold></gradient>", Material.ICE, 1003, true, List.of("<gray>Carved from eternal ice.</gray>", "<blue>Scales with Kill Progression (Level I to MAX)</blue>"), levelEffectsMap, false, AbilityType.FROZEN_DOMAIN));
            case SHADOW_HEART -> heartsMap.put(type, new Heart(type, "<gradient:#8E2DE2:#4A00E0><bold>Shadow Heart</bold></gradient>", Material.NETHER_STAR, 1004, true, List.of("<gray>Shrouded in darkness.</gray>", "<dark_purple>Scales with Kill Progression (Level I to MAX)</dark_purple>"), levelEffectsMap, false, AbilityType.SHADOW_THEFT));
            case GOD_HEART -> {
                heartsMap.put(type, new Heart(type, 
                    "<gradient:#FFD700:#FFA500><bold>👑 GodHeart</bold></gradient>", 
                    Material.NETHER_STAR, 
                    1005, 
                    true, 
                    List.of(
                        "<gradient:#FFE000:#799F0C><bold>DIVINE IMMORTAL ARTIFACT</bold></gradient>",
                        "<gray>Imbued with ultimate omnipotence.</gray>",
                        "",
                        "<gold>• 30 Visible Hearts (60.0 HP)</gold>",
                        "<gold>• Strength X, Resistance X, Regen V</gold>",
                        "<gold>• Speed III, Jump II, Haste II</gold>",
                        "<gold>• Fire Res, Water Breath, Night Vision, Saturation</gold>",
                        "<gold>• Fall, Fire, Lava, Drowning & Freeze Immunity</gold>",
                        "<gold>• Creative Flight & Infinite Hunger</gold>",
                        "",
                        "<green>Right-Click to Equip</green>"
                    ), 
                    levelEffectsMap, 
                    true, 
                    AbilityType.DIVINE_JUDGMENT
                ));
            }
        }
    }

    /**
     * Builds a fresh map with six levels for the given type. Amplifiers are zero-based, so
     * amplifier 1 means level II, as the inline notes show. The lists come from List.of and cannot
     * be modified, unlike the ArrayLists built by parsePassiveEffects.
     */
    private Map<Integer, List<PassiveEffect>> buildDefaultLevelEffects(HeartType type) {
        Map<Integer, List<PassiveEffect>> map = new HashMap<>();
        
        PotionEffectType speed = PotionEffectType.SPEED;
        PotionEffectType resistance = PotionEffectType.RESISTANCE;
        PotionEffectType strength = PotionEffectType.STRENGTH;
        PotionEffectType fireRes = PotionEffectType.FIRE_RESISTANCE;
        PotionEffectType waterBreath = PotionEffectType.WATER_BREATHING;
        PotionEffectType regen = PotionEffectType.REGENERATION;

        // Level scaling by type
        switch (type) {
            case STORM_HEART -> {
                // Speed & Res scaling
                map.put(1, List.of(new PassiveEffect(speed, 1), new PassiveEffect(resistance, 0))); // Level 1: Speed II / Res I
                map.put(2, List.of(new PassiveEffect(speed, 2), new PassiveEffect(resistance, 1))); // Level 2: Speed III / Res II
                map.put(3, List.of(new PassiveEffect(speed, 3), new PassiveEffect(resistance, 1))); // Level 3: Speed IV / Res II
                map.put(4, List.of(new PassiveEffect(speed, 3), new PassiveEffect(resistance, 2))); // Level 4: Speed IV / Res III
                map.put(5, List.of(new PassiveEffect(speed, 4), new PassiveEffect(resistance, 2))); // Level 5: Speed V / Res III
                map.put(6, List.of(new PassiveEffect(speed, 4), new PassiveEffect(resistance, 3))); // Level 6: Speed V / Res IV
            }
            case INFERNO_HEART -> {
                map.put(1, List.of(new PassiveEffect(strength, 1), new PassiveEffect(fireRes, 0))); // Level 1: Strength II / FireRes I
                map.put(2, List.of(new PassiveEffect(strength, 2), new PassiveEffect(fireRes, 0))); // Level 2: Strength III / FireRes I
                map.put(3, List.of(new PassiveEffect(strength, 3), new PassiveEffect(fireRes, 0))); // Level 3: Strength IV / FireRes I
                map.put(4, List.of(new PassiveEffect(strength, 3), new PassiveEffect(fireRes, 0), new PassiveEffect(resistance, 0))); // Level 4: Strength IV, Res I
                map.put(5, List.of(new PassiveEffect(strength, 4), new PassiveEffect(fireRes, 0), new PassiveEffect(resistance, 0))); // Level 5: Strength V, Res I
                map.put(6, List.of(new PassiveEffect(strength, 4), new PassiveEffect(fireRes, 0), new PassiveEffect(resistance, 1))); // Level 6: Strength V, Res II, Fire Res
            }
            case FROST_HEART -> {
                map.put(1, List.of(new PassiveEffect(resistance, 1), new PassiveEffect(waterBreath, 0))); // Level 1: Resistance II / Water Breath I
                map.put(2, List.of(new PassiveEffect(resistance, 2), new PassiveEffect(waterBreath, 0))); // Level 2: Resistance III / Water Breath I
                map.put(3, List.of(new PassiveEffect(resistance, 3), new PassiveEffect(waterBreath, 0))); // Level 3: Resistance IV / Water Breath I
                map.put(4, List.of(new PassiveEffect(resistance, 3), new PassiveEffect(waterBreath, 0), new PassiveEffect(speed, 0))); // Level 4: Res IV, Water Breath I, Speed I
                map.put(5, List.of(new PassiveEffect(resistance, 4), new PassiveEffect(waterBreath, 0), new PassiveEffect(speed, 0))); // Level 5: Res V, Water Breath I, Speed I
                map.put(6, List.of(new PassiveEffect(resistance, 4), new PassiveEffect(waterBreath, 0), new PassiveEffect(speed, 1))); // Level 6: Res V, Water Breath I, Speed II
            }
            case SHADOW_HEART -> {
                map.put(1, List.of(new PassiveEffect(speed, 1), new PassiveEffect(strength, 1))); // Level 1: Speed II / Strength II
                map.put(2, List.of(new PassiveEffect(speed, 2), new PassiveEffect(strength, 2))); // Level 2: Speed III / Strength III
                map.put(3, List.of(new PassiveEffect(speed, 3), new PassiveEffect(strength, 2))); // Level 3
                map.put(4, List.of(new PassiveEffect(speed, 3), new PassiveEffect(strength, 3))); // Level 4
                map.put(5, List.of(new PassiveEffect(speed, 4), new PassiveEffect(strength, 3))); // Level 5
                map.put(6, List.of(new PassiveEffect(speed, 4), new PassiveEffect(strength, 4))); // Level 6: Max power
            }
            case GOD_HEART -> {
                PotionEffectType jump = PotionEffectType.JUMP_BOOST;
                PotionEffectType nightVis = PotionEffectType.NIGHT_VISION;
                PotionEffectType sat = PotionEffectType.SATURATION;
                PotionEffectType haste = PotionEffectType.HASTE;
                
                // Same full effect set at every level
                List<PassiveEffect> maxGod = List.of(
                    new PassiveEffect(strength, 9),     // Strength X (Level 10)
                    new PassiveEffect(resistance, 9),    // Resistance X (Level 10)
                    new PassiveEffect(regen, 4),        // Regeneration V (Level 5)
                    new PassiveEffect(speed, 2),        // Speed III (Level 3)
                    new PassiveEffect(jump, 1),         // Jump Boost II (Level 2)
                    new PassiveEffect(fireRes, 0),      // Fire Resistance
                    new PassiveEffect(waterBreath, 0),  // Water Breathing
                    new PassiveEffect(nightVis, 0),     // Night Vision
                    new PassiveEffect(sat, 0),          // Saturation (Infinite Hunger)
                    new PassiveEffect(haste, 1)         // Haste II (Level 2)
                );
                // All six keys share this one list instance, so the default GOD_HEART effects do
                // not change with level.
                for (int l = 1; l <= 6; l++) {
                    map.put(l, maxGod);
                }
            }
        }
        return map;
    }

    /**
     * Empty for types disabled in the file. Types missing from the file still resolve through the
     * built-in defaults.
     */
    public Optional<Heart> getHeart(HeartType type) {
        return Optional.ofNullable(heartsMap.get(type));
    }

    public Collection<Heart> getAllHearts() {
        // This is a read-only live view, so it reflects a later loadHearts clear and reload.
        return Collections.unmodifiableCollection(heartsMap.values());
    }
}
