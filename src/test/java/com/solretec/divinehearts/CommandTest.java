/*
 * Runs /dh subcommands from the console or as a player in the test server. It checks replies,
 * inventories, player data, userdata files and tab completion. Each test starts with Steve and
 * Alex online, Alex 3 blocks away, and replies are compared after strip removes the console
 * prefix.
 */
package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.ability.CooldownManager;
import com.solretec.divinehearts.heart.HeartType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends HostedPluginTest {
    Player steve;
    Player alex;

    @BeforeEach
    void joinPlayers() {
        steve = join("Steve", 0, 0, 0);
        alex = join("Alex", 3, 0, 0);
    }

    /**
     * No subcommand and an unknown one both print the same 11-line help.
     */
    @Test
    void helpForNoOrAnUnknownSubcommand() {
        assertEquals(11, console("dh").size());
        assertEquals(console("dh"), console("dh frobnicate"));
    }

    /**
     * Each heart is its own stack of one, filling slots 0 to 2. Giving 38 to Alex fills the 36
     * storage slots through slot 35 and drops the 2 that do not fit.
     */
    @Test
    void giveAddsTaggedUnstackableHeartsAndDropsWhatDoesNotFit() {
        List<String> replies = console("dh give Steve frost_heart 3");
        assertEquals("Gave 3x Frost Heart to Steve.", strip(replies.get(0)));
        assertTrue(anyContains(steve.getReceived(), "You received 3x Frost Heart!"));
        for (int slot = 0; slot < 3; slot++) {
            ItemStack item = steve.getInventory().getItem(slot);
            assertEquals(1, item.getAmount());
            assertEquals(Optional.of(HeartType.FROST_HEART), plugin.getHeartItemFactory().getHeartType(item));
        }
        assertNull(steve.getInventory().getItem(3));

        console("dh give Alex storm_heart 38");
        assertNotNull(alex.getInventory().getItem(35));
        assertEquals(2, server.getWorld().getDrops().get(0).getAmount());
    }

    /**
     * Alex lacks permission for give, kills, resetall and reload, and the refused give leaves his
     * slot 0 empty. He may still see his own info, while info from the console without a name is
     * for players only.
     */
    @Test
    void commandsRefuseBadArgumentsAndMissingPermissions() {
        assertTrue(anyContains(console("dh give Bob storm_heart"), "Player Bob was not found."));
        assertTrue(anyContains(console("dh set Steve water_heart"), "Unknown heart type"));
        assertTrue(anyContains(console("dh give Steve"), "Usage: /dh give"));
        assertTrue(anyContains(console("dh kills add Steve many"), "Amount must be a valid integer!"));
        assertTrue(anyContains(console("dh level set Steve high"), "Invalid level!"));
        assertTrue(anyContains(console("dh info"), "Only players can use this command."));
        for (String line : List.of("dh give Alex god_heart", "dh kills Steve", "dh resetall", "dh reload")) {
            assertTrue(anyContains(as(alex, line), "You do not have permission to do that."), line);
        }
        assertTrue(alex.getInventory().getItem(0) == null);
        assertTrue(anyContains(as(alex, "dh info"), "Info for Alex"));
    }

    /**
     * At level 1 the Shadow Heart already gives strength at amplifier 1, applied by set with no
     * wait.
     */
    @Test
    void setEquipsTheHeartAndAppliesItsEffectsAtOnce() {
        console("dh set Steve shadow_heart");
        assertEquals(HeartType.SHADOW_HEART, data(steve).getEquippedHeart());
        assertEquals(1, steve.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        assertTrue(anyContains(steve.getReceived(), "Your heart was set to Shadow Heart!"));
    }

    /**
     * The God Heart grants flight, and remove takes both the heart and the flight. A second remove
     * reports that there is nothing to take.
     */
    @Test
    void removeClearsTheHeartAndRevokesFlight() {
        console("dh set Alex god_heart");
        assertTrue(alex.getAllowFlight());
        assertTrue(anyContains(console("dh remove Alex"), "Removed the equipped heart of Alex."));
        assertFalse(data(alex).hasEquippedHeart());
        assertFalse(alex.getAllowFlight());
        assertTrue(anyContains(console("dh remove Alex"), "Alex has no heart equipped."));
    }

    /**
     * Six kills read as Level III, and the ability stays locked until max level. The effects list
     * shows strength 4 for the Inferno Heart.
     */
    @Test
    void infoShowsProgressHeartFlightAbilityAndEffects() {
        console("dh set Steve inferno_heart");
        console("dh kills set Steve 6");
        List<String> info = console("dh info Steve").stream().map(CommandTest::strip).toList();
        assertTrue(info.contains("Kills: 6 | Level: Level III"));
        assertTrue(info.contains("Equipped Heart: Inferno Heart"));
        assertTrue(info.contains("Flight Granted: No"));
        assertTrue(info.contains("MAX Ability: Cataclysm Meteor [LOCKED]"));
        assertTrue(anyContains(info, "• STRENGTH 4"));

        console("dh level set Steve max");
        assertTrue(anyContains(console("dh info Steve"), "MAX Ability: Cataclysm Meteor [UNLOCKED]"));
    }

    /**
     * replaceFirst turns off only the first enabled flag in hearts.yml, which the assertions show
     * belongs to the storm heart. After reload, the storm heart leaves the list and give no longer
     * accepts it.
     */
    @Test
    void reloadRereadsHeartsYml() throws Exception {
        Path hearts = new File(plugin.getDataFolder(), "hearts.yml").toPath();
        Files.writeString(hearts, Files.readString(hearts).replaceFirst("enabled: true", "enabled: false"));
        assertTrue(anyContains(console("dh effects reload"), "Configuration and hearts reloaded."));
        List<String> list = console("dh list");
        assertFalse(anyContains(list, "STORM_HEART"));
        assertTrue(anyContains(list, "INFERNO_HEART"));
        assertTrue(anyContains(console("dh give Steve storm_heart"), "Unknown heart type"));
    }

    /**
     * Setting 4 kills already sends a level-up title. The later check reads only the messages
     * after the add, where 5 kills reaches Level III.
     */
    @Test
    void killsShowSetAndAddWithLevelUpFeedback() {
        assertTrue(anyContains(console("dh kills Steve"), "Player Steve has 0 kills (Level: Level I)."));
        console("dh kills set Steve 4");
        assertEquals(4, data(steve).getKills());
        assertTrue(anyContains(steve.getReceived(), "[title] LEVEL UP!"));
        int before = steve.getReceived().size();
        console("dh kills add Steve 1");
        assertEquals(5, data(steve).getKills());
        assertTrue(anyContains(steve.getReceived().subList(before, steve.getReceived().size()), "[subtitle] Reached Level III!"));
    }

    /**
     * Max level means 35 kills, and the storm heart's speed is reapplied at amplifier 4.
     */
    @Test
    void levelSetsKillsAndReappliesEffects() {
        console("dh set Steve storm_heart");
        console("dh level set Steve max");
        assertEquals(35, data(steve).getKills());
        assertEquals(4, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    /**
     * Reset zeroes kills and level but keeps the equipped heart.
     */
    @Test
    void resetKeepsTheHeart() {
        console("dh set Steve frost_heart");
        console("dh kills set Steve 22");
        console("dh reset Steve");
        assertEquals(0, data(steve).getKills());
        assertEquals(1, data(steve).getCurrentLevel());
        assertEquals(HeartType.FROST_HEART, data(steve).getEquippedHeart());
    }

    /**
     * The two earlier commands leave one file per player, and resetall deletes them and clears the
     * online players' data in memory.
     */
    @Test
    void resetAllUnequipsOnlinePlayersAndDeletesUserdata() {
        console("dh set Steve frost_heart");
        console("dh kills set Alex 7");
        File userdata = new File(plugin.getDataFolder(), "userdata");
        assertEquals(2, userdata.listFiles().length);
        console("dh resetall");
        assertEquals(0, userdata.listFiles().length);
        assertFalse(data(steve).hasEquippedHeart());
        assertEquals(0, data(alex).getKills());
    }

    /**
     * Reset for Steve clears his cooldown and refills his meteor charges to 4 but leaves Alex's
     * cooldown; resetall clears that too.
     */
    @Test
    void cooldownResetClearsCooldownsAndMeteorCharges() {
        CooldownManager cooldowns = plugin.getAbilityManager().getCooldownManager();
        cooldowns.setCooldown(steve.getUniqueId(), AbilityType.FROZEN_DOMAIN);
        cooldowns.consumeMeteorCharge(steve.getUniqueId());
        cooldowns.setCooldown(alex.getUniqueId(), AbilityType.SHADOW_THEFT);
        console("dh cooldown reset Steve");
        assertFalse(cooldowns.isOnCooldown(steve.getUniqueId(), AbilityType.FROZEN_DOMAIN));
        assertEquals(4, cooldowns.getMeteorCharges(steve.getUniqueId()));
        assertTrue(cooldowns.isOnCooldown(alex.getUniqueId(), AbilityType.SHADOW_THEFT));
        console("dh cooldown resetall");
        assertFalse(cooldowns.isOnCooldown(alex.getUniqueId(), AbilityType.SHADOW_THEFT));
    }

    /**
     * The abilities list prints 16 lines, including each cooldown and the required heart.
     */
    @Test
    void abilitiesListsTheFiveWithCooldownAndHeart() {
        List<String> lines = as(steve, "dh abilities");
        assertEquals(16, lines.size());
        assertTrue(anyContains(lines, "Cataclysm Meteor (5m cooldown)"));
        assertTrue(anyContains(lines, "Requires: God Heart (MAX Level)"));
    }

    /**
     * Suggestions keep the completer's order. An empty last word, as in "dh kills ", offers every
     * option, and a subcommand with no argument list, such as list, offers nothing.
     */
    @Test
    void tabCompletionSuggestsEachArgument() {
        assertEquals(List.of("kills"), server.tabComplete(steve, "dh k"));
        assertEquals(List.of("Alex"), server.tabComplete(steve, "dh give a"));
        assertEquals(List.of("GOD_HEART"), server.tabComplete(steve, "dh set Steve g"));
        assertEquals(List.of("set", "add", "Steve", "Alex"), server.tabComplete(steve, "dh kills "));
        assertEquals(List.of("Steve"), server.tabComplete(steve, "dh cooldown reset St"));
        assertEquals(List.of("1", "2", "3", "4", "5", "max"), server.tabComplete(steve, "dh level set Alex "));
        assertEquals(List.of(), server.tabComplete(steve, "dh list x"));
    }

    /**
     * The console line without the configured prefix.
     */
    static String strip(String line) {
        return line.replace("[DivineHearts] ", "");
    }
}
