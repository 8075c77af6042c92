/*
 * Raises a player's maximum health to 60, fills their health and food at once, then plays a
 * ten-second cinematic on a repeating task. The task runs every 2 server ticks and adds 2 to its
 * own counter on each run, so the counter matches elapsed server ticks. Phases are chosen by
 * comparing that counter with fixed marks at 0, 60 and 120, and the task cancels itself at 200.
 * The task keeps its counter and three ring angles as its own fields and stops early if the player
 * goes offline. Each run re-reads the player's location, so every effect follows the player as
 * they rise.
 */
package com.solretec.divinehearts.util;

import com.solretec.divinehearts.DivineHeartsPlugin;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Cinematic God Heart transformation animation sequence (200 ticks / 10 seconds).
 * Includes ascending flight, divine particles, shifting titles, and mid-air suspension.
 */
public final class GodHeartAnimation {
    /**
     * Public so that code outside this class can recognise the finale firework by this scoreboard
     * tag.
     */
    public static final String HARMLESS_FIREWORK_TAG = "divinehearts_harmless_firework";

    /**
     * No instances: the class is used only through its static entry point.
     */
    private GodHeartAnimation() {}

    /**
     * Sets the player's max health to 60 and plays a lightning/particle animation,
     * lifting the player upward during the first 2 seconds (40 ticks).
     */
    public static void playTransformation(DivineHeartsPlugin plugin, Player player) {
        // Returns before touching any attribute, so an absent or offline player's health is left
        // unchanged.
        if (player == null || !player.isOnline()) return;
        World world = player.getWorld();
        
        // --- PHASE 0: MAXIMUM HP & HEALTH SYNC AT COMMAND RUN TIME ---
        // Enable 60 HP (30 hearts) because it's running GOD_HEART
        AttributeInstance maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // If the attribute is absent, the base value is not raised, but health and food are still
        // set below.
        if (maxHealth != null) {
            maxHealth.setBaseValue(60.0);
        }
        // Runs after the base value is raised, since Bukkit rejects a health value above the
        // current maximum.
        player.setHealth(60.0);
        player.setFoodLevel(20);

        // Started with no delay and a 2-tick period, so the first run sees counter 0 and the last
        // sees 198, one hundred runs in all.
        new BukkitRunnable() {
            // Counts server ticks since the start and only ever holds even values, so each exact
            // check below uses an even mark.
            int ticks = 0;
            double spiralAngle = 0.0;
            // Each ring angle advances by its own step per run, so the rings turn at different
            // speeds; the flame ring's angle falls instead, turning it the other way.
            double goldRingAngle = 0.0;
            double flameRingAngle = 0.0;
            double tiltedRingAngle = 0.0;

            @Override
            public void run() {
                // Cancelling here also stops the counter, so an offline player never receives the
                // later titles or sounds.
                if (!player.isOnline()) {
                    cancel();
                    return;
                }
                
                Location loc = player.getLocation();
                World w = player.getWorld();

                // --- PHASE 1: IGNITION (tick 0) ---
                if (ticks == 0) {
                    // Fades in over 0.2 s, stays 2.5 s and fades out over 0.5 s; the next title
                    // arrives at 3 s, before this one's 3.2 s total ends.
                    Title title = Title.title(
                        ColorUtils.parse("<gradient:#FFD700:#FFA500><bold>✦ DIVINE POWER AWAKENS ✦</bold></gradient>"),
                        ColorUtils.parse("<gold>The heavens begin to tremble...</gold>"),
                        Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(2500), Duration.ofMillis(500))
                    );
                    player.showTitle(title);
                    w.playSound(loc, Sound.ITEM_TOTEM_USE, 1.8f, 0.9f);
                }

                // --- PHASE 2: THE ASCENSION SPIRAL (0 - 3 seconds / 60 ticks) ---
                if (ticks < 60) {
                    // Force vertical ascending flight
                    if (ticks < 40) {
                        // Replaces, rather than adds to, the velocity on each of the first 20
                        // runs, giving a steady rise; from counter 40 to 118 a small 0.01 upward
                        // push holds the player nearly still in the air.
                        player.setVelocity(new Vector(0, 0.08, 0));
                    } else {
                        // Soft hovering power glide
                        player.setVelocity(new Vector(0, 0.01, 0));
                    }

                    // Rising divine lightning strikes at safe horizontal distances (no damage!)
                    if (ticks == 10 || ticks == 30 || ticks == 50) {
                        // Counters 10, 30 and 50 give angles of π, 3π and 5π, so all three bolts
                        // land 3.5 blocks along negative x from wherever the player stands at that
                        // moment.
                        double angle = (ticks / 20.0) * Math.PI * 2;
                        Location strikeLoc = loc.clone().add(Math.cos(angle) * 3.5, 0, Math.sin(angle) * 3.5);
                        w.strikeLightningEffect(strikeLoc); // Visual only! No damage!
                    }

                    // Rotating helical spiral of gold and red dust
                    spiralAngle += 0.35;
                    for (int i = 0; i < 3; i++) {
                        // Three strands 120 degrees apart; with the angle growing by 0.35 per run,
                        // they circle the player at radius 1.2.
                        double a = spiralAngle + (i * Math.PI * 2 / 3);
                        double r = 1.2;
                        // Height climbs 0.08 per counter step and wraps every 30: counter 28 gives
                        // 2.24 blocks, and counter 30 drops back to 0.
                        double y = (ticks % 30) * 0.08;
                        double x = Math.cos(a) * r;
                        double z = Math.sin(a) * r;
                        Location pLoc = loc.clone().add(x, y, z);

                        Particle.DustOptions gold = new Particle.DustOptions(Color.fromRGB(255, 215, 0), 1.2f);
                        Particle.DustOptions red = new Particle.DustOptions(Color.fromRGB(230, 30, 30), 1.2f);
                        try {
                            // Strands 0 and 2 are gold and strand 1 is red; any failure to spawn
                            // the dust is swallowed so the rest of the run still draws.
                            w.spawnParticle(Particle.DUST, pLoc, 1, 0, 0, 0, 0, i % 2 == 0 ? gold : red);
                        } catch (Throwable ignored) {}
                        ParticleManager.spawnSafe(w, Particle.TOTEM_OF_UNDYING, pLoc, 1, 0.05, 0.05, 0.05, 0.02);
                    }
                }

                // --- PHASE 3: CELESTIAL BEAM (3 seconds, instantaneous) ---
                if (ticks == 60) {
                    // Fires only at counter 60, the run where the spiral phase has ended and the
                    // hover phase begins.
                    w.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 2.0f, 1.0f);
                    w.playSound(loc, Sound.ENTITY_WARDEN_HEARTBEAT, 1.6f, 0.8f);
                    w.playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.4f, 0.6f);
                    
                    Title title = Title.title(
                        ColorUtils.parse("<gradient:#FFE000:#799F0C><bold>✦ CHANNELING OMNIPOTENCE ✦</bold></gradient>"),
                        ColorUtils.parse("<yellow>Divine energy descends from above</yellow>"),
                        Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(2500), Duration.ofMillis(500))
                    );
                    player.showTitle(title);
                }

                // --- PHASE 4: HOVERING & BEAM SUSTAIN (3 - 6 seconds / 60 - 120 ticks) ---
                if (ticks >= 60 && ticks < 120) {
                    // Suspend in mid-air with slow hover
                    player.setVelocity(new Vector(0, 0.01, 0));

                    // 1. Ascending Divine Gold Beams (Purely visualized, no damage/water check)
                    for (int y = 0; y < 25; y += 2) {
                        // y steps through 0, 2, up to 24, so the beam is 13 particle clusters
                        // stacked straight above the player.
                        Location beamLoc = loc.clone().add(0, y, 0);
                        Particle.DustOptions goldBeam = new Particle.DustOptions(Color.fromRGB(255, 225, 50), 1.5f);
                        
                        try {
                            w.spawnParticle(Particle.DUST, beamLoc, 2, 0.15, 0.5, 0.15, 0, goldBeam);
                        } catch (Throwable ignored) {}
                        
                        ParticleManager.spawnSafe(w, Particle.END_ROD, beamLoc, 1, 0.1, 0.2, 0.1, 0.02);
                    }

                    // Counters 60, 80 and 100 hit this check, giving three heartbeats during the
                    // hover.
                    if (ticks % 20 == 0) {
                        w.playSound(loc, Sound.ENTITY_WARDEN_HEARTBEAT, 1.5f, 0.9f);
                    }

                    // 2. Golden ring
                    goldRingAngle += 0.20;
                    for (int i = 0; i < 6; i++) {
                        // Six points π/3 apart, at radius 1.8 and height 0.9.
                        double a = goldRingAngle + (i * Math.PI / 3);
                        Location rLoc = loc.clone().add(Math.cos(a) * 1.8, 0.9, Math.sin(a) * 1.8);
                        Particle.DustOptions gold = new Particle.DustOptions(Color.fromRGB(255, 215, 0), 1.4f);
                        try {
                            w.spawnParticle(Particle.DUST, rLoc, 1, 0, 0, 0, 0, gold);
                        } catch (Throwable ignored) {}
                    }

                    // 3. Flame ring rotating the opposite way
                    flameRingAngle -= 0.25;
                    for (int i = 0; i < 6; i++) {
                        double a = flameRingAngle + (i * Math.PI / 3);
                        // Outer flame ring at radius 2.4, just above the ground, so it sits
                        // outside the gold ring.
                        Location rLoc = loc.clone().add(Math.cos(a) * 2.4, 0.2, Math.sin(a) * 2.4);
                        ParticleManager.spawnSafe(w, Particle.FLAME, rLoc, 1, 0.02, 0.02, 0.02, 0.01);
                    }

                    // 4. Tilted orbiting ring with wavy height
                    tiltedRingAngle += 0.30;
                    for (int i = 0; i < 6; i++) {
                        double a = tiltedRingAngle + (i * Math.PI / 3);
                        // Doubling the angle makes the height rise and fall twice per lap, between
                        // 1.0 and 1.8 blocks.
                        double yTilt = 1.4 + 0.4 * Math.sin(a * 2);
                        Location rLoc = loc.clone().add(Math.cos(a) * 1.4, yTilt, Math.sin(a) * 1.4);
                        ParticleManager.spawnSafe(w, Particle.END_ROD, rLoc, 1, 0.01, 0.01, 0.01, 0.01);
                    }
                }

                // --- PHASE 5: ACCEPTANCE & TOTEM EXPLOSION (6 seconds / 120 ticks) ---
                if (ticks == 120) {
                    Title title = Title.title(
                        ColorUtils.parse("<gradient:#FFE000:#799F0C><bold>✦ THE GOD HEART HAS CHOSEN YOU ✦</bold></gradient>"),
                        ColorUtils.parse("<gold><bold>You have ascended to immortality.</bold></gold>"),
                        Title.Times.times(Duration.ofMillis(300), Duration.ofMillis(3500), Duration.ofMillis(800))
                    );
                    player.showTitle(title);
                    
                    // Particle bursts (no damage)
                    ParticleManager.spawnSafe(w, Particle.TOTEM_OF_UNDYING, loc.clone().add(0, 1.0, 0), 120, 2.5, 2.5, 2.5, 0.4);
                    ParticleManager.spawnSafe(w, Particle.FLASH, loc.clone().add(0, 1.0, 0), 8, 1.0, 1.0, 1.0, 0.0);
                    ParticleManager.spawnSafe(w, Particle.END_ROD, loc.clone().add(0, 1.0, 0), 60, 3.0, 3.0, 3.0, 0.15);
                    
                    // Ring of lightning strikes (visual only)
                    for (int i = 0; i < 5; i++) {
                        // Five bolts 72 degrees apart and 4 blocks out form a ring around the
                        // player.
                        double a = (i * 2 * Math.PI / 5);
                        Location strikeLoc = loc.clone().add(Math.cos(a) * 4.0, 0, Math.sin(a) * 4.0);
                        w.strikeLightningEffect(strikeLoc);
                    }

                    // Firework detonated right after spawning
                    try {
                        // Spawned 1.5 blocks above the player; any failure in this block is
                        // swallowed so the sounds below still play.
                        Firework fw = w.spawn(loc.clone().add(0, 1.5, 0), Firework.class);
                        // GodHeartListener cancels the damage of a firework with this tag.
                        fw.addScoreboardTag(HARMLESS_FIREWORK_TAG);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        fwm.addEffect(FireworkEffect.builder()
                            .with(FireworkEffect.Type.BALL_LARGE)
                            .withColor(Color.YELLOW, Color.ORANGE, Color.RED)
                            .withFade(Color.WHITE)
                            .withFlicker()
                            .withTrail()
                            .build());
                        // Power 0 gives the shortest flight, and the detonation scheduled one tick
                        // later bursts it near where it spawned.
                        fwm.setPower(0);
                        fw.setFireworkMeta(fwm);
                        Bukkit.getScheduler().runTaskLater(plugin, fw::detonate, 1L);
                    } catch (Throwable ignored) {}

                    w.playSound(loc, Sound.UI_TOAST_CHALLENGE_COMPLETE, 2.0f, 1.0f);
                    w.playSound(loc, Sound.ITEM_TOTEM_USE, 2.0f, 1.1f);
                }

                // --- PHASE 6: ACTIVE STAND-BY HALO (after 6 seconds) ---
                if (ticks >= 120) {
                    // Sustain divine action bar message
                    Component actionMsg = ColorUtils.parse("<gradient:#FFD700:#FFA500><bold>IMMORTAL STATUS: ACTIVE</bold></gradient> <green>✔</green>");
                    // Sent on every run from counter 120 to 198, keeping the bar shown through the
                    // final four seconds.
                    player.sendActionBar(actionMsg);
                    
                    // Leave a slow expanding circular shockwave on the ground
                    double waveDist = (ticks - 120) * 0.4;
                    // The wave grows 0.4 blocks per counter step, so it is drawn from counter 120
                    // (radius 0) to 150 (radius 12) and then stops, while the sparkles below
                    // continue.
                    if (waveDist <= 12.0) {
                        // Sixteen points π/8 apart form the ring.
                        for (int i = 0; i < 16; i++) {
                            double a = (i * Math.PI / 8);
                            Location pLoc = loc.clone().add(Math.cos(a) * waveDist, 0.1, Math.sin(a) * waveDist);
                            Particle.DustOptions goldDust = new Particle.DustOptions(Color.fromRGB(255, 215, 0), 1.0f);
                            try {
                                w.spawnParticle(Particle.DUST, pLoc, 1, 0, 0, 0, 0, goldDust);
                            } catch (Throwable ignored) {}
                            ParticleManager.spawnSafe(w, Particle.END_ROD, pLoc, 1, 0.05, 0.1, 0.05, 0.02);
                        }
                    }
                    
                    // Random sparkle around the player
                    ParticleManager.spawnSafe(w, Particle.END_ROD, loc.clone().add((Math.random()-0.5)*3.0, Math.random()*2.5, (Math.random()-0.5)*3.0), 1, 0.02, 0.1, 0.02, 0.02);
                }

                // Adding 2 before the check means the run at 198 is the last one; a run that would
                // see 200 never starts.
                ticks += 2;
                if (ticks >= 200) {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }
}
