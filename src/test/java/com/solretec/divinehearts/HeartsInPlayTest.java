/*
 * Plays the hearts through server events with two joined players, Steve at the origin and Alex
 * three blocks along x. Each test gives items or sets hearts with console /dh commands or straight
 * on PlayerData, then right-clicks, deals damage or runs ticks, and checks the plugin's data, the
 * inventory, potion effects, attributes and the messages each player received.
 */
package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solretec.divinehearts.heart.HeartType;

import java.util.List;
import java.util.Optional;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HeartsInPlayTest extends HostedPluginTest {
    Player steve;
    Player alex;

    @BeforeEach
    void joinPlayers() {
        steve = join("Steve", 0, 0, 0);
        alex = join("Alex", 3, 0, 0);
    }

    @Test
    void rightClickEquipsTheHeldHeartAndHandsTheOldOneBack() {
        // The two gives fill slots 0 and 1, and slot 0 is the held one.
        console("dh give Steve storm_heart");
        console("dh give Steve frost_heart");
        // Using the held Storm heart takes it out of slot 0 and applies Speed with amplifier 1 at
        // once, with no tick needed.
        server.useHeldItem(steve);
        assertEquals(HeartType.STORM_HEART, data(steve).getEquippedHeart());
        assertNull(steve.getInventory().getItem(0));
        assertEquals(1, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(anyContains(steve.getReceived(), "Equipped Storm Heart!"));

        // Slot 1 holds the Frost heart.
        steve.getInventory().setHeldItemSlot(1);
        server.useHeldItem(steve);
        assertEquals(HeartType.FROST_HEART, data(steve).getEquippedHeart());
        // The Storm heart goes back into slot 0, which its own use had emptied.
        assertEquals(Optional.of(HeartType.STORM_HEART), plugin.getHeartItemFactory().getHeartType(steve.getInventory().getItem(0)));
        assertTrue(anyContains(steve.getReceived(), "Previous heart unequipped: Storm Heart"));

        // With every slot full, the heart handed back is dropped.
        console("dh give Steve inferno_heart 35");
        server.useHeldItem(steve);
        assertEquals(HeartType.INFERNO_HEART, data(steve).getEquippedHeart());
        assertEquals(Optional.of(HeartType.FROST_HEART), plugin.getHeartItemFactory().getHeartType(server.getWorld().getDrops().get(0)));
    }

    @Test
    void rightClickWithoutTheUsePermissionConsumesNothing() {
        // isDefaultPermission now gives false for divinehearts.use, so Alex, who is not an op,
        // lacks it.
        server.setPermissionDefault("divinehearts.use", "op");
        console("dh give Alex shadow_heart");
        server.useHeldItem(alex);
        assertFalse(data(alex).hasEquippedHeart());
        // The refused use leaves the Shadow heart in the slot.
        assertNotNull(alex.getInventory().getItem(0));
        assertTrue(anyContains(alex.getReceived(), "You do not have permission to do that."));
    }

    @Test
    void playerKillsAreCreditedAndLevelUpsPlayTheirFeedback() {
        console("dh set Steve storm_heart");
        // Each 20-damage hit from Steve kills Alex; the second kill crosses the next threshold,
        // which plays the level-up title and raises Speed to amplifier 2.
        alex.damage(20, steve);
        alex.damage(20, steve);
        assertEquals(2, data(steve).getKills());
        assertTrue(anyContains(steve.getReceived(), "+1 Player Kill! Current Kills: 2"));
        assertTrue(anyContains(steve.getReceived(), "[title] LEVEL UP!"));
        assertEquals(2, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        // Alex is back at 20 health after each death, so every later 20-damage hit is again a
        // kill.
        assertEquals(20, alex.getHealth());

        // From 34 kills one more reaches 35, the MAX threshold, which announces the ability unlock
        // in the subtitle.
        console("dh kills set Steve 34");
        alex.damage(20, steve);
        assertTrue(anyContains(steve.getReceived(), "[subtitle] Wrath of Thunder Unlocked!"));

        // A fall death with no attacker and Steve killing himself credit nobody: Steve stays at 35
        // and Alex at 0.
        alex.damage(20, null, DamageCause.FALL);
        steve.damage(20, steve);
        assertEquals(35, data(steve).getKills());
        assertEquals(0, data(alex).getKills());
    }

    @Test
    void thePassiveTaskAppliesHeartEffectsAndTheGodHeartsGifts() {
        // Setting the data directly applies nothing by itself; the effects come from the repeating
        // task on the next ticks.
        data(steve).setEquippedHeart(HeartType.FROST_HEART);
        data(steve).setKills(5);
        data(alex).setEquippedHeart(HeartType.GOD_HEART);
        alex.setFoodLevel(3);
        // After 30 ticks, Frost at 5 kills gives Resistance amplifier 3, and the God heart gives
        // Alex max health 60, food from 3 up to 20, flight and Strength amplifier 9.
        server.tick(30);
        assertEquals(3, steve.getPotionEffect(PotionEffectType.RESISTANCE).getAmplifier());
        assertEquals(60, alex.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertTrue(anyContains(alex.getReceived(), "[title] ✦ DIVINE POWER AWAKENS ✦"));
        assertEquals(20, alex.getFoodLevel());
        assertTrue(alex.getAllowFlight());
        assertEquals(9, alex.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        // Over 120 more ticks Alex heals up to the new 60 maximum, while Steve stays at 20.
        server.tick(120);
        assertEquals(60, alex.getHealth());
        assertEquals(20, steve.getHealth());

        // With the heart cleared, the task puts max health back to 20, brings health down to it
        // and removes flight.
        data(alex).setEquippedHeart(null);
        server.tick(20);
        assertEquals(20, alex.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(20, alex.getHealth());
        assertFalse(alex.getAllowFlight());
    }

    @Test
    void theGodHeartBlocksEnvironmentalDamageOnly() {
        console("dh set Alex god_heart");
        // None of these six causes lowers Alex's 60 health.
        for (DamageCause cause : List.of(DamageCause.FALL, DamageCause.FIRE, DamageCause.FIRE_TICK,
                DamageCause.LAVA, DamageCause.DROWNING, DamageCause.FREEZE)) {
            alex.damage(5, null, cause);
        }
        assertEquals(60, alex.getHealth());
        // An attack from a player still lands in full, 60 down to 50.
        alex.damage(10, steve);
        assertEquals(50, alex.getHealth());
        // Steve has no God heart, so the same fall damage takes him from 20 to 15.
        steve.damage(5, null, DamageCause.FALL);
        assertEquals(15, steve.getHealth());
    }
}
