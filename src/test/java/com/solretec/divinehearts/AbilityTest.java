/*
 * Drives the five heart abilities and the cooldown manager through the plugin running in a test
 * server. Players join at fixed spots, console commands equip hearts and set levels, and
 * useHeldItem performs the right-click that casts. Assertions then read potion effects, health,
 * lightning strikes, explosions and chat lines, while server.tick advances the scheduled parts.
 */
package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.ability.CooldownManager;
import com.solretec.divinehearts.ability.impl.ShadowTheftGUI;
import com.solretec.divinehearts.ability.impl.WrathOfThunderAbility;
import com.solretec.divinehearts.heart.HeartType;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Steve casts; Alex stands 5 blocks in front of him (yaw 0 looks along +z).
 */
class AbilityTest extends HostedPluginTest {
    Player steve;
    Player alex;
    CooldownManager cooldowns;

    /**
     * Steve starts each test sneaking, since casting needs shift + right-click.
     */
    @BeforeEach
    void joinPlayers() {
        steve = join("Steve", 0, 0, 0);
        alex = join("Alex", 0, 0, 5);
        steve.setSneaking(true);
        cooldowns = plugin.getAbilityManager().getCooldownManager();
    }

    /**
     * Equips the heart first and then raises the level, which leaves the player at 35 kills with
     * the heart on.
     */
    private void equipAtMax(String heart) {
        console("dh set Steve " + heart);
        console("dh level set Steve max");
    }

    private long remaining(AbilityType type) {
        return cooldowns.getRemainingSeconds(steve.getUniqueId(), type);
    }

    /**
     * Three gates apply in order. Below max level the cast is refused with the 35-kill message,
     * and without sneaking nothing happens. A real cast leaves Alex with slowness at amplifier
     * 255, and a second cast then reports the full 420 seconds as 7m 0s.
     */
    @Test
    void castingIsLockedBelowMaxAndRefusedWhileCoolingDown() {
        console("dh set Steve frost_heart");
        server.useHeldItem(steve);
        assertTrue(anyContains(steve.getReceived(), "Ability Locked! You must reach MAX Level (35 Kills) to use Frozen Domain!"));
        assertNull(alex.getPotionEffect(PotionEffectType.SLOWNESS));

        console("dh level set Steve max");
        steve.setSneaking(false);
        server.useHeldItem(steve);
        assertNull(alex.getPotionEffect(PotionEffectType.SLOWNESS));

        steve.setSneaking(true);
        server.useHeldItem(steve);
        assertEquals(255, alex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        server.useHeldItem(steve);
        assertTrue(anyContains(steve.getReceived(), "Frozen Domain is on cooldown. Remaining: 7m 0s"));
    }

    /**
     * The storm runs for 1 + 276 + 24 = 301 ticks, just over the 300 ticks of 15 seconds. The
     * counts of 24 strikes in the first world and 1 in the nether show that strikes follow the
     * caster after a teleport. The cooldown reads 0 while the storm runs and 420 once it ends, and
     * the world is still storming at the end.
     */
    @Test
    void wrathOfThunderStrikesTheTargetFor15SecondsThenCoolsDown() {
        equipAtMax("storm_heart");
        server.useHeldItem(steve);
        server.useHeldItem(steve);
        assertTrue(anyContains(steve.getReceived(), "A Lightning Storm is already active!"));
        server.tick(1);
        assertEquals(1, server.getWorld().getLightningStrikes().size());
        // Kills rise from the 35 that max level sets to 36 after the first strike.
        assertEquals(1, data(steve).getKills() - 35);
        assertEquals(80, alex.getFireTicks());
        assertEquals(0.85, alex.getVelocity().getY(), 1e-9);
        assertEquals(0, remaining(AbilityType.WRATH_OF_THUNDER));

        // 12 * 23 ticks lets 23 more strikes land 12 ticks apart before the teleport, 24 with the
        // first.
        server.tick(12 * 23);
        World nether = new World("world_nether");
        steve.teleport(new Location(nether, 0, 64, 0));
        server.tick(24);
        assertEquals(24, server.getWorld().getLightningStrikes().size());
        assertEquals(1, nether.getLightningStrikes().size());
        assertFalse(WrathOfThunderAbility.hasActiveStorm(steve.getUniqueId()));
        assertEquals(420, remaining(AbilityType.WRATH_OF_THUNDER));
        assertTrue(server.getWorld().hasStorm());
    }

    /**
     * The crying obsidian floor at y = -1 gives the aimed ray a block under Alex. Health raised to
     * 100 lets each hit show as an exact loss: Alex at the impact loses 70, Bob 3 blocks to the
     * side loses 40, Carl 5 blocks past loses 20, and Steve loses nothing.
     */
    @Test
    void cataclysmMeteorHitsTheAimedBlockWithFourChargesThenCoolsDown() {
        World world = server.getWorld();
        for (int x = -8; x <= 8; x++) {
            for (int z = -2; z <= 14; z++) {
                world.getBlockAt(x, -1, z).setType(Material.CRYING_OBSIDIAN);
            }
        }
        Player bob = join("Bob", 3, 0, 5);
        Player carl = join("Carl", 0, 0, 10);
        for (Player player : new Player[] {alex, bob, carl}) {
            player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100);
            player.setHealth(100);
        }
        // Look down at the floor under Alex's feet.
        steve.teleport(new Location(world, 0, 0, 0, 0f, (float) Math.toDegrees(Math.atan2(1.62, 5))));
        equipAtMax("inferno_heart");
        server.useHeldItem(steve);
        server.tick(40);
        // There are five explosions within 40 ticks, and the first is centred on z = 5 under Alex;
        // 100 ticks later the lava and fire are gone.
        assertEquals(5, world.getExplosions().size());
        assertEquals(5.0, world.getExplosions().get(0).getZ(), 0.01);
        assertEquals(30, alex.getHealth());
        assertEquals(60, bob.getHealth());
        assertEquals(80, carl.getHealth());
        assertEquals(20, steve.getHealth());
        long lava = countAround(world, Material.LAVA);
        assertTrue(lava >= 3);
        server.tick(100);
        assertEquals(0, countAround(world, Material.LAVA) + countAround(world, Material.FIRE));

        // Casts 2 to 4 spend the remaining charges, and the last one reports 0 of 4 left with the
        // 5-minute cooldown, so a fifth cast is refused.
        for (int cast = 2; cast <= 4; cast++) {
            server.useHeldItem(steve);
        }
        assertTrue(anyContains(steve.getReceived(), "(0/4 charges remaining) [5m Cooldown Started]"));
        server.useHeldItem(steve);
        assertTrue(anyContains(steve.getReceived(), "Cataclysm Meteor is on cooldown. Remaining: 5m 0s"));
    }

    /**
     * Counts one block type on the y = 0 layer above the floor, over x -6..6 and z -1..11.
     */
    private static long countAround(World world, Material type) {
        long count = 0;
        for (int x = -6; x <= 6; x++) {
            for (int z = -1; z <= 11; z++) {
                if (world.getBlockAt(x, 0, z).getType() == type) count++;
            }
        }
        return count;
    }

    /**
     * Yaw 180 looks along -z, away from Alex, so the cast finds no target and starts no cooldown.
     * Facing him gives 400 ticks (20 seconds) of freezing and four effects, a 420-second cooldown,
     * and the shattered message after 401 ticks.
     */
    @Test
    void frozenDomainFreezesTheAimedPlayerOrFindsNoTarget() {
        equipAtMax("frost_heart");
        steve.teleport(new Location(server.getWorld(), 0, 0, 0, 180f, 0f));
        server.useHeldItem(steve);
        assertTrue(anyContains(steve.getReceived(), "No target found."));
        assertEquals(0, remaining(AbilityType.FROZEN_DOMAIN));

        steve.teleport(new Location(server.getWorld(), 0, 0, 0));
        server.useHeldItem(steve);
        assertEquals(400, alex.getFreezeTicks());
        for (PotionEffectType type : new PotionEffectType[] {PotionEffectType.SLOWNESS, PotionEffectType.JUMP_BOOST,
                PotionEffectType.MINING_FATIGUE, PotionEffectType.WEAKNESS}) {
            assertEquals(400, alex.getPotionEffect(type).getDuration());
        }
        assertTrue(anyContains(alex.getReceived(), "YOU HAVE BEEN FROZEN!"));
        assertEquals(420, remaining(AbilityType.FROZEN_DOMAIN));
        server.tick(401);
        assertTrue(anyContains(alex.getReceived(), "The frost has shattered!"));
    }

    /**
     * View slot 27 shows Alex's first hotbar slot, where the given storm heart lands, and view
     * slot 0 shows his slot 9. Moving the heart from 27 to 0 therefore moves it in Alex's
     * inventory one tick later. Clicks on 45 and 41 leave the cursor empty, and a drag that
     * touches 48 leaves the heart on the cursor.
     */
    @Test
    void shadowTheftOpensTheTargetsInventoryAndGuardsItsPanes() {
        equipAtMax("shadow_heart");
        console("dh give Alex storm_heart");
        steve.teleport(new Location(server.getWorld(), 0, 0, 0, 180f, 0f));
        server.useHeldItem(steve);
        // Looking away, the cast opens no session and reports the 8-block line-of-sight limit.
        assertFalse(cooldowns.isShadowTheftSession(steve.getUniqueId()));
        assertTrue(anyContains(steve.getReceived(), "No target player found in line of sight (within 8 blocks)!"));

        steve.teleport(new Location(server.getWorld(), 0, 0, 0));
        server.useHeldItem(steve);
        InventoryView view = steve.getOpenInventory();
        assertInstanceOf(ShadowTheftGUI.class, view.getTopInventory().getHolder());
        assertEquals(54, view.getTopInventory().getSize());
        assertTrue(alex.getReceived().contains("A shadowy presence is infiltrating your inventory!"));

        view.click(45);
        view.click(41);
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
        view.click(27);
        view.click(0);
        view.click(50);
        server.tick(1);
        assertNull(alex.getInventory().getItem(0));
        assertEquals(Optional.of(HeartType.STORM_HEART), plugin.getHeartItemFactory().getHeartType(alex.getInventory().getItem(9)));

        view.click(0);
        view.drag(Set.of(5, 48));
        assertEquals(Material.HEART_OF_THE_SEA, steve.getItemOnCursor().getType());
        view.click(0);
        server.tick(1);

        // The open view picks up later changes to Alex's inventory: a frost heart given now shows
        // as ice in view slot 27 within 10 ticks.
        console("dh give Alex frost_heart");
        server.tick(10);
        assertEquals(Material.ICE, view.getTopInventory().getItem(27).getType());

        // Closing the view ends the session and starts the 180-second cooldown.
        steve.closeInventory();
        assertEquals(180, remaining(AbilityType.SHADOW_THEFT));
        assertFalse(cooldowns.isShadowTheftSession(steve.getUniqueId()));
    }

    /**
     * Far stands 40 blocks away and keeps full health. The rings grow by four strikes each, 80 in
     * all over 60 ticks, with five explosions. Steve ends at 60 health with 5 kills, and the
     * cooldown is 900 seconds, or 15 minutes.
     */
    @Test
    void divineJudgmentStrikesFiveRingsAndHitsAllButTheCaster() {
        Player far = join("Far", 40, 0, 0);
        console("dh set Steve god_heart");
        server.useHeldItem(steve);
        server.tick(60);
        assertEquals(8 + 12 + 16 + 20 + 24, server.getWorld().getLightningStrikes().size());
        assertEquals(5, server.getWorld().getExplosions().size());
        assertEquals(60, steve.getHealth());
        assertEquals(20, far.getHealth());
        assertEquals(5, data(steve).getKills());
        assertEquals(900, remaining(AbilityType.DIVINE_JUDGMENT));
    }

    /**
     * A cooldown of 0 has already expired, and 125 seconds formats as 2m 5s. Three meteor charges
     * can be spent freely, the fourth starts the cooldown, and clearing the cooldown refills all
     * 4. Ending a session that was never registered starts nothing, while ending a registered one
     * starts 180 seconds.
     */
    @Test
    void cooldownsExpireAndMeteorChargesRefill() {
        UUID id = steve.getUniqueId();
        cooldowns.setCooldown(id, AbilityType.FROZEN_DOMAIN, 0);
        assertFalse(cooldowns.isOnCooldown(id, AbilityType.FROZEN_DOMAIN));
        cooldowns.setCooldown(id, AbilityType.SHADOW_THEFT, 125);
        assertEquals("2m 5s", cooldowns.getFormattedRemainingTimeChat(id, AbilityType.SHADOW_THEFT));

        for (int cast = 0; cast < 3; cast++) {
            cooldowns.consumeMeteorCharge(id);
        }
        assertFalse(cooldowns.isOnCooldown(id, AbilityType.CATACLYSM_METEOR));
        cooldowns.consumeMeteorCharge(id);
        assertTrue(cooldowns.isOnCooldown(id, AbilityType.CATACLYSM_METEOR));
        cooldowns.setCooldown(id, AbilityType.CATACLYSM_METEOR, 0);
        assertEquals(4, cooldowns.getMeteorCharges(id));

        UUID other = alex.getUniqueId();
        cooldowns.endShadowTheftSession(other);
        assertFalse(cooldowns.isOnCooldown(other, AbilityType.SHADOW_THEFT));
        cooldowns.registerShadowTheft(other, id);
        cooldowns.endShadowTheftSession(other);
        assertEquals(180, cooldowns.getRemainingSeconds(other, AbilityType.SHADOW_THEFT));
    }

    /**
     * Builds the view directly and checks the slot mapping both ways. Alex's slot 9 is view 0,
     * hotbar slots 0..8 sit at 27..35, the helmet is at 36 and the boots at 39, the off hand is at
     * 40, and slots 44 and 53 hold border or info items.
     */
    @Test
    void shadowTheftViewMapsTheTargetsSlotsBothWays() {
        console("dh give Alex storm_heart");
        alex.getInventory().setItem(9, new ItemStack(Material.ICE, 5));
        alex.getInventory().setHelmet(new ItemStack(Material.MAGMA_BLOCK));
        alex.getInventory().setItemInOffHand(new ItemStack(Material.NETHER_STAR));
        ShadowTheftGUI gui = new ShadowTheftGUI(plugin, steve, alex);
        Inventory view = gui.getInventory();
        assertEquals(Material.ICE, view.getItem(0).getType());
        assertEquals(Material.HEART_OF_THE_SEA, view.getItem(27).getType());
        assertEquals(Material.MAGMA_BLOCK, view.getItem(36).getType());
        assertEquals(Material.NETHER_STAR, view.getItem(40).getType());
        assertTrue(ShadowTheftGUI.isBorderOrInfoItem(view.getItem(44)));
        assertTrue(ShadowTheftGUI.isBorderOrInfoItem(view.getItem(53)));

        view.setItem(0, null);
        view.setItem(35, new ItemStack(Material.ICE, 2));
        // Copying the border item from view 45 into the boots slot does not write it back as
        // boots.
        view.setItem(39, view.getItem(45));
        gui.syncToTarget();
        assertNull(alex.getInventory().getItem(9));
        assertEquals(2, alex.getInventory().getItem(8).getAmount());
        assertNull(alex.getInventory().getBoots());
        assertEquals(Material.MAGMA_BLOCK, alex.getInventory().getHelmet().getType());
    }
}
