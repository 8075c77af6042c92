/*
 * Covers the plugin across start, stop, quit and restart on one server root: the resource files
 * written on start, what disabling cancels and saves, how player data reaches userdata/<uuid>.yml
 * and comes back, and how cooldowns persist in cooldowns.yml. restart and startServer reuse the
 * same TempDir root, so files written before a stop are read by the next start. A test that stops
 * the server itself sets server to null, so the shared teardown does not stop it twice.
 */
package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.ability.CooldownManager;
import com.solretec.divinehearts.ability.impl.WrathOfThunderAbility;
import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.heart.HeartType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends HostedPluginTest {

    @Test
    void startWritesResourcesAndListsTheFiveHearts() {
        File data = new File(root, "plugins/DivineHearts");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "hearts.yml").isFile());

        List<String> lines = console("dh list");
        // dh list prints one line per heart plus one more line, six in all.
        assertEquals(6, lines.size());
        for (String heart : List.of("STORM_HEART", "INFERNO_HEART", "FROST_HEART", "SHADOW_HEART", "GOD_HEART")) {
            assertTrue(anyContains(lines, heart), heart);
        }
    }

    @Test
    void stopCancelsStormsAndSavesCooldownsAndPlayerData() {
        Player steve = join("Steve", 0, 0, 0);
        join("Alex", 0, 0, 5);
        console("dh set Steve storm_heart");
        // At max level, sneaking and right-clicking with the empty main hand casts the storm
        // ability.
        console("dh level set Steve max");
        steve.setSneaking(true);
        server.useHeldItem(steve);
        assertTrue(WrathOfThunderAbility.hasActiveStorm(steve.getUniqueId()));
        plugin.getAbilityManager().getCooldownManager().setCooldown(steve.getUniqueId(), AbilityType.FROZEN_DOMAIN);
        data(steve).addKills(3);

        server.stop();
        // The AfterEach teardown skips a null server, so this stop is the only one.
        server = null;
        assertFalse(WrathOfThunderAbility.hasActiveStorm(steve.getUniqueId()));
        YamlConfiguration cooldowns = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "cooldowns.yml"));
        // The cooldown is saved as an end time in epoch milliseconds, so it lies after now.
        assertTrue(cooldowns.getLong(steve.getUniqueId() + ".FROZEN_DOMAIN") > System.currentTimeMillis());
        // Setting max gave 35 kills, and 3 more makes the 38 that were saved.
        assertEquals(38, userdata(steve.getUniqueId()).getInt("kills", 0));
    }

    @Test
    void playerDataIsSavedOnQuitAndReadBackAfterARestart() {
        Player steve = join("Steve", 0, 0, 0);
        console("dh set Steve frost_heart");
        console("dh kills set Steve 11");
        data(steve).addKills(1);
        server.quit(steve);
        // Quitting writes the file right away: 11 set plus 1 added is 12.
        assertEquals(12, userdata(steve.getUniqueId()).getInt("kills", 0));

        restart();
        Player again = join("Steve", 0, 0, 0);
        assertEquals(HeartType.FROST_HEART, data(again).getEquippedHeart());
        assertEquals(12, data(again).getKills());
        // 12 kills read back give LEVEL_4 again.
        assertEquals(HeartLevel.LEVEL_4, data(again).getHeartLevel());

        // The loads the joins start end after Alex's kills change and Bob quits.
        CompletableFuture<Void> slowDisk = new CompletableFuture<>();
        server.getScheduler().runTaskAsynchronously(plugin, slowDisk::join);
        Player alex = server.join("Alex", new Location(server.getWorld(), 3, 0, 0));
        Player bob = server.join("Bob", new Location(server.getWorld(), 6, 0, 0));
        // Alex's load is still pending, so this change is made on the cached entry, and the late
        // load must not overwrite the 7.
        data(alex).setKills(7);
        server.quit(bob);
        slowDisk.complete(null);
        server.await();
        // tick runs scheduled tasks, so one tick runs any main-thread task the finished loads
        // queued.
        server.tick(1);
        assertEquals(7, data(alex).getKills());
        // Bob's late load must not put him back in the cache after he quit.
        assertNull(plugin.getPlayerDataManager().getCached(bob.getUniqueId()));
    }

    @Test
    void cooldownsSurviveARestartAndExpiredOnesAreDropped() throws Exception {
        UUID id = join("Steve", 0, 0, 0).getUniqueId();
        CooldownManager cooldowns = plugin.getAbilityManager().getCooldownManager();
        cooldowns.setCooldown(id, AbilityType.DIVINE_JUDGMENT);
        // Four casts use up four Meteor charges.
        for (int cast = 0; cast < 4; cast++) {
            cooldowns.consumeMeteorCharge(id);
        }
        server.stop();
        // The Meteor cooldown runs out while the server is down.
        Path file = new File(plugin.getDataFolder(), "cooldowns.yml").toPath();
        // The Meteor end time becomes 1000 ms after the epoch, long past, so the next start must
        // drop that cooldown.
        Files.writeString(file, Files.readString(file).replaceAll("CATACLYSM_METEOR: \\d+", "CATACLYSM_METEOR: 1000"));

        startServer();
        cooldowns = plugin.getAbilityManager().getCooldownManager();
        // Divine Judgment still has more than 890 seconds left after the restart.
        assertTrue(cooldowns.getRemainingSeconds(id, AbilityType.DIVINE_JUDGMENT) > 890);
        assertFalse(cooldowns.isOnCooldown(id, AbilityType.CATACLYSM_METEOR));
        // With the expired cooldown dropped, the charge count reads 4 again.
        assertEquals(4, cooldowns.getMeteorCharges(id));
    }

    /**
     * Reads the saved file straight from disk, not the plugin's cache.
     */
    private YamlConfiguration userdata(UUID id) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "userdata/" + id + ".yml"));
    }
}
