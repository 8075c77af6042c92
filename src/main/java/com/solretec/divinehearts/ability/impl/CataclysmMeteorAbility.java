/*
 * Casts a meteor at the block the player looks at, spending one meteor charge per cast. execute
 * checks and consumes a charge through the cooldown manager, picks a target by ray trace, spawns
 * two glowing block displays 50 blocks above it and starts a per-tick task that drops them toward
 * the target while drawing a fire trail. When the meteor reaches the impact height, enters a solid
 * block or times out, the task removes the displays, cancels itself and calls triggerImpact.
 * triggerImpact explodes, damages and launches nearby entities, lays temporary lava and fire, and
 * schedules follow-up particle and restore tasks.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.Ability;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.util.ColorUtils;
import com.solretec.divinehearts.util.ParticleManager;
import com.solretec.divinehearts.util.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class CataclysmMeteorAbility implements Ability {
    private final DivineHeartsPlugin plugin;

    public CataclysmMeteorAbility(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public AbilityType getType() {
        return AbilityType.CATACLYSM_METEOR;
    }

    @Override
    public boolean execute(Player player) {
        // Returning false at zero or fewer charges happens before anything is spent or spawned, so
        // a cast with no charges has no side effects.
        int currentCharges = plugin.getAbilityManager().getCooldownManager().getMeteorCharges(player.getUniqueId());
        if (currentCharges <= 0) {
            return false;
        }

        World world = player.getWorld();
        Location eye = player.getEyeLocation();
        Vector direction = eye.getDirection();
        // Range comes from the top-level key meteor-range, falling back to abilities.meteor-range
        // and then to 20 blocks.
        double range = plugin.getConfig().getDouble("meteor-range", plugin.getConfig().getDouble("abilities.meteor-range", 20.0));
        // Fluids are ignored and passable blocks are passed through, so the ray stops on the first
        // collidable surface along the look direction within range.
        RayTraceResult rayResult = world.rayTraceBlocks(eye, direction, range, FluidCollisionMode.NEVER, true);

        Location targetLoc;
        if (rayResult != null && rayResult.getHitPosition() != null) {
            targetLoc = rayResult.getHitPosition().toLocation(world);
        } else {
            // With no hit, the target is the point range blocks along the look direction, which
            // may be in mid-air; the meteor then falls to that height and impacts there.
            targetLoc = eye.clone().add(direction.clone().multiply(range));
        }

        // The meteor starts 50 blocks above the target; at 1.8 blocks per tick it reaches the
        // impact height after 28 steps, about 1.4 seconds.
        final Location spawnLoc = targetLoc.clone().add(0, 50, 0);

        // Consume meteor charge
        plugin.getAbilityManager().getCooldownManager().consumeMeteorCharge(player.getUniqueId());
        // Charges are read again after consuming so the message shows the count that is left; the
        // total of 4 and the cooldown notice are fixed text, and the notice is added only when
        // none remain.
        int remainingCharges = plugin.getAbilityManager().getCooldownManager().getMeteorCharges(player.getUniqueId());
        String msg = "<gradient:#FF416C:#FF4B2B>[DivineHearts]</gradient> <red>🔥 Cataclysm Meteor launched! (<yellow>" + remainingCharges + "/4</yellow> charges remaining)</red>";
        if (remainingCharges == 0) {
            msg += " <gold>[5m Cooldown Started]</gold>";
        }
        player.sendMessage(ColorUtils.parse(msg));

        // Massive falling sound
        world.playSound(spawnLoc, Sound.ENTITY_WITHER_SPAWN, 2.0f, 0.5f);
        world.playSound(spawnLoc, Sound.ENTITY_ENDER_DRAGON_GROWL, 2.0f, 0.6f);

        // Spawn core block display (Magma core)
        BlockDisplay coreDisplay = world.spawn(spawnLoc, BlockDisplay.class, d -> {
            d.setBlock(Material.MAGMA_BLOCK.createBlockData());
            d.setGlowing(true);
            d.setInterpolationDuration(1);
            d.setInterpolationDelay(0);

            // 4.0 blocks in size
            Transformation transform = new Transformation(
                    new Vector3f(-2.0f, -2.0f, -2.0f),
                    new AxisAngle4f(0f, 0f, 1f, 0f),
                    new Vector3f(4.0f, 4.0f, 4.0f),
                    new AxisAngle4f(0f, 0f, 1f, 0f)
            );
            d.setTransformation(transform);
        });

        // Spawn outer aura block cage (Crying Obsidian shell)
        BlockDisplay shellDisplay = world.spawn(spawnLoc, BlockDisplay.class, d -> {
            d.setBlock(Material.CRYING_OBSIDIAN.createBlockData());
            d.setGlowing(true);
            d.setInterpolationDuration(1);
            d.setInterpolationDelay(0);

            // The shell is 10% larger than the core (4.4 against 4.0) and centred the same way, so
            // it surrounds the magma cube; its rotations start at 0.5 radians and are replaced
            // every tick while falling.
            Transformation transform = new Transformation(
                    new Vector3f(-2.2f, -2.2f, -2.2f),
                    new AxisAngle4f(0.5f, 1f, 1f, 0f),
                    new Vector3f(4.4f, 4.4f, 4.4f),
                    new AxisAngle4f(0.5f, 0f, 1f, 1f)
            );
            d.setTransformation(transform);
        });

        // Falling controller task
        new BukkitRunnable() {
            // current is the task's own copy of spawnLoc that it moves down each tick, leaving
            // spawnLoc unchanged.
            final Location current = spawnLoc.clone();
            final Vector step = new Vector(0, -1.8, 0); // high-speed fall velocity
            int ticksAlive = 0;
            float rotation = 0f;

            @Override
            public void run() {
                // The timeout check runs before the collision check; ticksAlive counts completed
                // steps, so it fires on the first run after 81 steps if the meteor has not landed.
                if (ticksAlive > 80) { // timeout safety at 80 ticks (4 seconds)
                    // if it hasn't impacted by then, force impact
                    cleanup();
                    triggerImpact(player, targetLoc);
                    return;
                }

                // Check block collision
                if (current.getY() <= targetLoc.getY() + 1.2 || current.getBlock().getType().isSolid()) {
                    // cleanup cancels the timer and the return ends this run, so triggerImpact is
                    // reached at most once per cast.
                    cleanup();
                    triggerImpact(player, targetLoc);
                    return;
                }

                // Advance
                current.add(step);

                // Update display positions
                if (coreDisplay.isValid()) {
                    coreDisplay.teleport(current);
                }
                if (shellDisplay.isValid()) {
                    shellDisplay.teleport(current);
                    
                    // Rotate transform smoothly as it falls
                    rotation += 0.1f;
                    Transformation rotTransform = new Transformation(
                            new Vector3f(-2.2f, -2.2f, -2.2f),
                            new AxisAngle4f(rotation, 1f, 1f, 0f),
                            new Vector3f(4.4f, 4.4f, 4.4f),
                            new AxisAngle4f(rotation * 0.5f, 0f, 1f, 1f)
                    );
                    shellDisplay.setTransformation(rotTransform);
                    shellDisplay.setInterpolationDuration(1);
                }

                // Beautiful motion particles
                World w = current.getWorld();
                if (w != null) {
                    // Massive flames and magma trail
                    ParticleManager.spawnSafe(w, Particle.FLAME, current, 50, 2.5, 2.5, 2.5, 0.12);
                    ParticleManager.spawnSafe(w, Particle.LAVA, current, 25, 2.0, 2.0, 2.0, 0.10);
                    ParticleManager.spawnSafe(w, Particle.DRIPPING_LAVA, current, 15, 2.0, 2.0, 2.0, 0.1);

                    // Dense cosy smoke
                    ParticleManager.spawnSafe(w, Particle.CAMPFIRE_COSY_SMOKE, current, 35, 2.5, 3.0, 2.5, 0.06);
                    ParticleManager.spawnSafe(w, Particle.LARGE_SMOKE, current, 20, 2.5, 2.5, 2.5, 0.08);

                    // Circular swirling flames around the meteor
                    for (int i = 0; i < 6; i++) {
                        // Six flame points are spaced pi/3 apart on a 3.5-block circle; the phase
                        // advances 0.3 radians per tick (three times rotation), so the ring spins
                        // about once every 21 ticks.
                        double a = rotation * 3 + (i * Math.PI / 3);
                        double rx = Math.cos(a) * 3.5;
                        double rz = Math.sin(a) * 3.5;
                        ParticleManager.spawnSafe(w, Particle.FLAME, current.clone().add(rx, 0, rz), 4, 0.2, 0.2, 0.2, 0.02);
                    }

                    // Warning flames on ground beneath it
                    ParticleManager.spawnSafe(w, Particle.FLAME, targetLoc, 15, 2.0, 0.4, 2.0, 0.04);
                    ParticleManager.spawnSafe(w, Particle.LAVA, targetLoc, 8, 1.5, 0.2, 1.5, 0.04);
                    
                    // ticksAlive is incremented at the end of the run, so the sound plays on steps
                    // 0, 4, 8 and so on.
                    if (ticksAlive % 4 == 0) {
                        w.playSound(current, Sound.ENTITY_BLAZE_SHOOT, 1.4f, 0.4f);
                    }
                }

                ticksAlive++;
            }

            // Removing both displays before cancelling means a landed or timed-out meteor leaves
            // no display entities behind.
            private void cleanup() {
                if (coreDisplay.isValid()) coreDisplay.remove();
                if (shellDisplay.isValid()) shellDisplay.remove();
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L);

        return true;
    }

    /**
     * Runs once when the meteor lands; every task it schedules captures world and impactLoc, so
     * later effects and restores act on the same spot.
     */
    private void triggerImpact(Player caster, Location impactLoc) {
        World world = impactLoc.getWorld();
        if (world == null) return;

        // 1. Massive Explosions
        world.createExplosion(impactLoc, 6.0f, true, false, caster);
        
        // Randomized secondary explosions for chaos
        for (int i = 0; i < 4; i++) {
            // The main blast (power 6) is followed by four power-3 blasts, each offset randomly by
            // up to 4 blocks on x and z at the impact height; all set fire, break no blocks and
            // name the caster as the source.
            double ox = (Math.random() - 0.5) * 8;
            double oz = (Math.random() - 0.5) * 8;
            world.createExplosion(impactLoc.clone().add(ox, 0, oz), 3.0f, true, false, caster);
        }

        world.playSound(impactLoc, Sound.ENTITY_GENERIC_EXPLODE, 4.0f, 0.3f);
        world.playSound(impactLoc, Sound.ENTITY_WITHER_BREAK_BLOCK, 3.0f, 0.5f);
        world.playSound(impactLoc, Sound.ENTITY_ENDER_DRAGON_GROWL, 2.5f, 0.4f);
        
        // 2. Meteor impact sound
        SoundManager.playMeteorSound(impactLoc);

        // 3. Shockwave & Particle explosions
        ParticleManager.spawnSafe(world, Particle.EXPLOSION, impactLoc, 25, 5.0, 3.0, 5.0, 0.1);
        ParticleManager.spawnSafe(world, Particle.FLAME, impactLoc, 300, 6.0, 4.0, 6.0, 0.30);
        ParticleManager.spawnSafe(world, Particle.LAVA, impactLoc, 120, 5.0, 3.0, 5.0, 0.25);
        ParticleManager.spawnSafe(world, Particle.CAMPFIRE_COSY_SMOKE, impactLoc, 150, 7.0, 5.0, 7.0, 0.10);
        ParticleManager.spawnSafe(world, Particle.LARGE_SMOKE, impactLoc, 100, 6.0, 4.0, 6.0, 0.15);

        // Spark flashes spraying
        ParticleManager.spawnSafe(world, Particle.FLASH, impactLoc, 12, 2.0, 2.0, 2.0, 0.0);
        
        // Block particles
        world.spawnParticle(Particle.BLOCK, impactLoc.clone().add(0, 1, 0), 80, 4.0, 2.0, 4.0, 0.15, Material.MAGMA_BLOCK.createBlockData());

        // 4. Advancing ring particle shockwaves
        new BukkitRunnable() {
            int wave = 1;
            
            @Override
            public void run() {
                if (wave > 6) {
                    cancel();
                    return;
                }
                
                // Six waves run on consecutive ticks, each ring 2.5 blocks wider and denser: wave
                // 1 has radius 2.5 and 20 points, wave 6 radius 15 and 40 points, and the seventh
                // run cancels.
                double r = wave * 2.5;
                int points = 16 + (wave * 4);
                for (int i = 0; i < points; i++) {
                    double angle = 2 * Math.PI / points * i;
                    double x = impactLoc.getX() + r * Math.cos(angle);
                    double z = impactLoc.getZ() + r * Math.sin(angle);
                    // Rings sit 0.3 blocks above the impact height and do not follow the terrain.
                    Location ringLoc = new Location(world, x, impactLoc.getY() + 0.3, z);
                    
                    ParticleManager.spawnSafe(world, Particle.FLAME, ringLoc, 3, 0.2, 0.1, 0.2, 0.05);
                    ParticleManager.spawnSafe(world, Particle.LAVA, ringLoc, 1, 0.1, 0.1, 0.1, 0.02);
                    ParticleManager.spawnSafe(world, Particle.CAMPFIRE_COSY_SMOKE, ringLoc, 3, 0.2, 0.2, 0.2, 0.02);
                }
                wave++;
            }
        }.runTaskTimer(plugin, 0L, 1L);

        // 5. Temporary Lava and Fire Carpets
        Map<Block, BlockData> tempLavaBlocks = new HashMap<>();
        // tempLavaBlocks keeps each changed block's data from before it was replaced, so the later
        // task can put it back.
        List<Block> potentialLavaSpots = new ArrayList<>();
        
        // Scan 5-block radius around impact to drop lava/fire blocks on ground
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                // The 11 by 11 square is cut to a disc of radius 5 (for example x=4, z=4 gives
                // 5.66 and is skipped), checked only at the impact's own block height.
                double dist = Math.sqrt(x * x + z * z);
                if (dist > 5.0) continue;

                Block b = impactLoc.clone().add(x, 0, z).getBlock();
                // only air blocks resting on a solid block qualify
                if (b.getType() == Material.AIR && b.getRelative(0, -1, 0).getType().isSolid()) {
                    potentialLavaSpots.add(b);
                }
            }
        }

        // Shuffling randomises which qualifying spots come first, so lava and fire land in
        // different places each cast.
        Collections.shuffle(potentialLavaSpots);
        
        // Place lava
        int lavaCount = Math.min(potentialLavaSpots.size(), 3 + (int) (Math.random() * 6));
        for (int i = 0; i < lavaCount; i++) {
            Block b = potentialLavaSpots.get(i);
            tempLavaBlocks.put(b, b.getBlockData());
            b.setType(Material.LAVA);
        }

        // Place fire patches
        for (int i = lavaCount; i < Math.min(potentialLavaSpots.size(), lavaCount + 6); i++) {
            Block b = potentialLavaSpots.get(i);
            if (Math.random() < 0.5) {
                tempLavaBlocks.put(b, b.getBlockData());
                b.setType(Material.FIRE);
            }
        }

        // Clean up lava and fire blocks after 5 seconds (100 ticks)
        if (!tempLavaBlocks.isEmpty()) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    for (Map.Entry<Block, BlockData> entry : tempLavaBlocks.entrySet()) {
                        Block block = entry.getKey();
                        // Only blocks that are still lava or fire are restored, so a block changed
                        // by something else in the meantime keeps its new state.
                        if (block.getType() == Material.LAVA || block.getType() == Material.FIRE) {
                            block.setBlockData(entry.getValue());
                            // Add fading smoke clouds when it fades back to normal
                            ParticleManager.spawnSafe(world, Particle.CAMPFIRE_COSY_SMOKE, block.getLocation().add(0.5, 0.5, 0.5), 5, 0.3, 0.3, 0.3, 0.02);
                        }
                    }
                    // The extinguish sound plays once at the centre, not once per block.
                    world.playSound(impactLoc, Sound.BLOCK_LAVA_EXTINGUISH, 1.0f, 1.0f);
                }
            }.runTaskLater(plugin, 100L);
        }

        // 6. Deal damage and apply effects to all nearby entities
        double blastRadius = 6.0;
        // The audio reach is a box extending 15 blocks each way (blastRadius plus 9), wider than
        // the damage zone, and includes the caster.
        for (Entity nearby : world.getNearbyEntities(impactLoc, blastRadius + 9.0, blastRadius + 9.0, blastRadius + 9.0)) {
            // Play heavy impact audio for nearby players
            if (nearby instanceof Player p) {
                p.playSound(impactLoc, Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1.5f, 0.5f);
            }
        }

        // The box has half-size 6 and the distance check below trims its corners to a sphere; the
        // caster is never damaged or launched.
        for (Entity entity : world.getNearbyEntities(impactLoc, blastRadius, blastRadius, blastRadius)) {
            if (entity instanceof Damageable dmg && !entity.equals(caster)) {
                double distance = entity.getLocation().distance(impactLoc);
                if (distance > blastRadius) continue;

                // Damage tiers by distance
                double damage;
                // Tiers use the distance to the entity's position: 1.5 blocks gives 70, 3 gives 40
                // and 5 gives 20.
                if (distance <= 2.0) {
                    damage = 70.0; // Massive center impact
                } else if (distance <= 4.0) {
                    damage = 40.0; // High shockwave damage
                } else {
                    damage = 20.0; // Outer edge damage
                }
                dmg.damage(damage, caster);

                // Ignite entity
                int fireTicks = (int) (100 + (1.0 - (distance / blastRadius)) * 60);
                entity.setFireTicks(fireTicks);

                // Launch vector away from the impact point
                Vector dir = entity.getLocation().toVector().subtract(impactLoc.toVector());
                // An entity almost exactly at the impact point has no usable direction, so a
                // random, mostly upward one is used before normalising.
                if (dir.lengthSquared() < 0.001) {
                    dir = new Vector(Math.random() - 0.5, 1.0, Math.random() - 0.5);
                }
                
                // Launch strength: much stronger on the horizontal plane and pop upwards!
                double horizontalFactor = (1.0 - (distance / blastRadius)) * 2.8 + 1.2;
                double verticalFactor = (1.0 - (distance / blastRadius)) * 1.2 + 1.2;
                
                // The direction is normalised with its vertical part included and setY then
                // replaces Y outright, so an entity well above or below the impact gets less
                // horizontal push than horizontalFactor.
                Vector knockback = dir.normalize().multiply(horizontalFactor).setY(verticalFactor);
                entity.setVelocity(knockback);
            }
        }

        // 7. Lingering flame and smoke every 10 ticks for 80 ticks
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // Starting after 5 ticks and repeating every 10, the counter runs 0, 10 up to 70,
                // giving 8 bursts before the ninth run cancels.
                if (ticks >= 80) {
                    cancel();
                    return;
                }
                ParticleManager.spawnSafe(world, Particle.FLAME, impactLoc, 30, 5.0, 2.0, 5.0, 0.05);
                ParticleManager.spawnSafe(world, Particle.CAMPFIRE_COSY_SMOKE, impactLoc, 20, 4.0, 3.0, 4.0, 0.03);
                ticks += 10;
            }
        }.runTaskTimer(plugin, 5L, 10L);
    }
}
