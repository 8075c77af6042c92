/*
 * Checks the heart rules that need no player in the world: the kill thresholds behind each
 * HeartLevel, when PlayerData reports a level rise, how a Heart picks passive effects for a level,
 * and how the heart registry reads hearts.yml. Each test gets a freshly started plugin from
 * HostedPluginTest, and the last one overwrites hearts.yml in the plugin's data folder before
 * reloading it.
 */
package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solretec.divinehearts.heart.Heart;
import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.heart.PassiveEffect;
import com.solretec.divinehearts.user.PlayerData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class HeartRulesTest extends HostedPluginTest {

    @Test
    void levelsFollowTheKillThresholdsAndReportOnlyRises() {
        HeartLevel previous = null;
        for (HeartLevel level : HeartLevel.values()) {
            assertEquals(level, HeartLevel.getFromKills(level.getRequiredKills()));
            // One kill short of a level's threshold must give the level just before it, so the
            // thresholds are exact boundaries with no gap or overlap.
            if (previous != null) assertEquals(previous, HeartLevel.getFromKills(level.getRequiredKills() - 1));
            previous = level;
        }

        PlayerData data = new PlayerData(UUID.randomUUID(), "Steve");
        // addKills returns true only when the level rises: the first kill stays at the starting
        // level and the second crosses the next threshold.
        assertFalse(data.addKills(1));
        assertTrue(data.addKills(1));
        assertTrue(data.setKills(35));
        assertEquals(HeartLevel.MAX, data.getHeartLevel());
        // Lowering kills reports no rise, yet the level still drops, here to LEVEL_4 at 12 kills.
        assertFalse(data.setKills(12));
        assertEquals(HeartLevel.LEVEL_4, data.getHeartLevel());
        // Equipping the God heart reports MAX whatever the kills, while the stored count stays 12.
        data.setEquippedHeart(HeartType.GOD_HEART);
        assertEquals(HeartLevel.MAX, data.getHeartLevel());
        assertEquals(12, data.getKills());
    }

    @Test
    void passiveEffectsFallBackToTheHighestConfiguredLevelBelow() {
        List<PassiveEffect> speed = List.of(new PassiveEffect(PotionEffectType.SPEED, 1));
        List<PassiveEffect> strength = List.of(new PassiveEffect(PotionEffectType.STRENGTH, 2));
        // Effects are configured only at levels 2 and 5.
        Heart heart = new Heart(HeartType.STORM_HEART, "Storm", Material.ICE, 0, false, null,
                Map.of(2, speed, 5, strength), false, null);
        // Below level 2 there is nothing; level 4 falls back to level 2, and levels 6 and 9 fall
        // back to level 5.
        assertEquals(List.of(), heart.getPassiveEffects(1));
        assertEquals(speed, heart.getPassiveEffects(4));
        assertEquals(strength, heart.getPassiveEffects(6));
        assertEquals(strength, heart.getPassiveEffects(9));
    }

    @Test
    void heartsYmlLevelsAreReadWithMaxAndUnknownEffectNames() throws Exception {
        // The file holds a material with no match, an effect name that is not a potion type, a
        // quoted amplifier, a max key and a disabled heart.
        Files.writeString(new File(plugin.getDataFolder(), "hearts.yml").toPath(), String.join("\n",
                "hearts:",
                "  FROST_HEART:",
                "    material: not_a_block",
                "    levels:",
                "      1:",
                "        - {type: speed, amplifier: 2}",
                "        - {type: FLYING, amplifier: 1}",
                "        - {type: jump_boost, amplifier: '3'}",
                "      max:",
                "        - {type: haste}",
                "  GOD_HEART:",
                "    enabled: false",
                ""));
        plugin.getHeartRegistry().loadHearts();

        Heart frost = plugin.getHeartRegistry().getHeart(HeartType.FROST_HEART).orElseThrow();
        // The unknown material falls back to NETHER_STAR.
        assertEquals(Material.NETHER_STAR, frost.getMaterial());
        // Level 3 uses the level 1 list: FLYING is skipped, speed keeps amplifier 2, and the
        // quoted '3' reads as amplifier 0.
        assertEquals(List.of(new PassiveEffect(PotionEffectType.SPEED, 2), new PassiveEffect(PotionEffectType.JUMP_BOOST, 0)),
                frost.getPassiveEffects(3));
        // The max entry serves level 6, and haste without an amplifier gets 0.
        assertEquals(List.of(new PassiveEffect(PotionEffectType.HASTE, 0)), frost.getPassiveEffects(6));
        assertTrue(plugin.getHeartRegistry().getHeart(HeartType.GOD_HEART).isEmpty());
        // STORM_HEART is not in the written file but is still registered, here with amplifier 4 at
        // level 5.
        assertEquals(4, plugin.getHeartRegistry().getHeart(HeartType.STORM_HEART).orElseThrow().getPassiveEffects(5).get(0).amplifier());
    }
}
