/*
 * Casts five expanding rings of lightning around the caster, one every 12 ticks. execute sends a
 * message and plays effects at once, then a repeating task strikes lightning at ground level
 * around the cast position, sets off a small explosion at the centre, and damages and knocks back
 * entities in a growing box. The task stops after five waves or as soon as the caster is offline.
 * The method always returns true and checks no charges or cooldown itself.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.Ability;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.util.ColorUtils;
import com.solretec.divinehearts.util.ParticleManager;
import com.solretec.divinehearts.util.SoundManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class DivineJudgmentAbility implements Ability {
    private final DivineHeartsPlugin plugin;

    public DivineJudgmentAbility(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public AbilityType getType() {
        return AbilityType.DIVINE_JUDGMENT;
    }

    @Override
    public boolean execute(Player caster) {
        World world = caster.getWorld();
        // origin is fixed at cast time, so every wave is centred where the caster stood, even if
        // they move.
        Location origin = caster.getLocation();

        caster.sendMessage(ColorUtils.parse("<gradient:#FFD700:#FFA500><bold>DIVINE JUDGMENT UNLEASHED!</bold></gradient>"));
        SoundManager.playDivineSound(origin);
        ParticleManager.spawnDivineParticles(origin);

        // Sequential lightning strikes from center expanding outwards
        new BukkitRunnable() {
            int wave = 0;

            @Override
            public void run() {
                if (wave >= 5 || !caster.isOnline()) {
                    cancel();
                    return;
                }

                // Wave 0 has radius 4 and 8 strikes; each wave adds 4 blocks and 4 strikes, up to
                // radius 20 and 24 strikes in wave 4.
                double radius = (wave + 1) * 4.0;
                int points = 8 + (wave * 4);

                for (int i = 0; i < points; i++) {
                    double angle = 2 * Math.PI / points * i;
                    double x = origin.getX() + radius * Math.cos(angle);
                    double z = origin.getZ() + radius * Math.sin(angle);
                    Location loc = new Location(world, x, origin.getY(), z);
                    // Find ground level
                    loc.setY(world.getHighestBlockYAt(loc));
                    
                    // Each strike is placed at the Y of the highest block in its column, so it
                    // lands on the surface even if the caster stands below or above it.
                    world.strikeLightning(loc);
                    ParticleManager.spawnDivineParticles(loc);
                }

                // Small explosion
                world.createExplosion(origin, 3.0f, false, false, caster);

                // Knock back and damage entities within the current radius
                for (Entity entity : world.getNearbyEntities(origin, radius + 2, 10, radius + 2)) {
                    // The box reaches radius + 2 horizontally and 10 up and down from the same
                    // centre each wave, so an entity near the caster is inside every wave's box
                    // and can take 20 damage up to five times.
                    if (entity instanceof Damageable dmg && !entity.equals(caster)) {
                        dmg.damage(20.0, caster);
                        // Knockback points away from origin with strength 3, and Y is then set to
                        // 1.5 regardless of direction.
                        Vector kb = entity.getLocation().toVector().subtract(origin.toVector()).normalize().multiply(3.0).setY(1.5);
                        entity.setVelocity(kb);
                    }
                }

                wave++;
            }
        }.runTaskTimer(plugin, 0L, 12L);

        return true;
    }
}
