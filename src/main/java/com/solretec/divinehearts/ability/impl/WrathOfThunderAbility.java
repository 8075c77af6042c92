/*
 * Runs a timed lightning storm for one player. execute turns on thunder weather and schedules a
 * repeating task that, every 12 ticks, ray-traces along the caster's gaze and strikes lightning
 * near the hit. It then damages and launches the nearest living target and chains to mobs around
 * it. Running tasks sit in a static map keyed by player UUID, so every instance allows only one
 * storm per player, and the static cancel methods can end a storm from outside. The task ends
 * itself after 300 ticks or when the caster leaves or dies, and that path starts the cooldown; a
 * delayed check cancels any storm still mapped 320 ticks after the start.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.Ability;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.util.ColorUtils;
import com.solretec.divinehearts.util.ParticleManager;
import com.solretec.divinehearts.util.SoundManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class WrathOfThunderAbility implements Ability {
    private final DivineHeartsPlugin plugin;
    
    /**
     * Shared by every instance; an entry exists from scheduling until stopStorm, cancelStorm or
     * cancelAllStorms removes it, and its presence alone blocks a second cast.
     */
    private static final Map<UUID, BukkitTask> activeStormTasks = new ConcurrentHashMap<>();
    
    private static final int STORM_DURATION_TICKS = 300;
    /**
     * Strikes run on ticks 0, 12, … 288 after the start, which is 25 strikes; the run at tick 300
     * only stops the storm.
     */
    private static final int STRIKE_INTERVAL_TICKS = 12;
    
    public WrathOfThunderAbility(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Removing before cancelling makes hasActiveStorm false at once. Cancelling here stops the
     * timer without running stopStorm, so this path sends no end message and sets no cooldown.
     */
    public static void cancelStorm(UUID playerId) {
        BukkitTask task = activeStormTasks.remove(playerId);
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }
    
    /**
     * Cancels each mapped task, then empties the map; like cancelStorm it skips stopStorm and its
     * cooldown.
     */
    public static void cancelAllStorms() {
        for (Map.Entry<UUID, BukkitTask> entry : activeStormTasks.entrySet()) {
            BukkitTask task = entry.getValue();
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
        activeStormTasks.clear();
    }
    
    public static boolean hasActiveStorm(UUID playerId) {
        return activeStormTasks.containsKey(playerId);
    }
    
    @Override
    public AbilityType getType() {
        return AbilityType.WRATH_OF_THUNDER;
    }
    
    @Override
    public boolean execute(Player player) {
        UUID playerId = player.getUniqueId();
        
        if (hasActiveStorm(playerId)) {
            player.sendMessage(ColorUtils.parse("<red>A Lightning Storm is already active!</red>"));
            return false;
        }
        
        World world = player.getWorld();
        
        // Thunderstorm weather lasting slightly longer than the ability itself
        world.setStorm(true);
        world.setThundering(true);
        // 340 ticks of thunder, 40 more than the 300-tick storm; the weather is set only on the
        // world the caster was in at the start.
        world.setThunderDuration(STORM_DURATION_TICKS + 40);
        
        player.sendMessage(ColorUtils.parse("<gradient:#00D2FF:#3A7BD5><bold>WRATH OF THUNDER UNLEASHED!</bold></gradient> <gray>(15s Duration)</gray>"));
        SoundManager.playThunderSound(player.getLocation());
        Bukkit.getLogger().info("[StormHeart] Storm Started for " + player.getName());
        
        // Default radius fallback
        double radius = plugin.getConfig().getDouble("lightning-range", plugin.getConfig().getDouble("abilities.lightning-range", 30.0));
        
        // The top-level lightning-range key wins, then abilities.lightning-range, then 30.0
        // blocks; radius is both the ray length and the distance of the fallback strike point. A
        // zero delay still first runs on a later tick, so the map entry put after scheduling
        // exists before any run.
        BukkitTask task = new BukkitRunnable() {
            // Counts ticks in steps of 12 rather than counting runs; stopped lets stopStorm's side
            // effects happen only once.
            int ticksElapsed = 0;
            boolean stopped = false;
            
            @Override
            public void run() {
                // Checked before the player lookup, so a storm that reaches full length always
                // ends with this reason.
                if (ticksElapsed >= STORM_DURATION_TICKS) {
                    stopStorm("15 Seconds Complete");
                    return;
                }
                
                // Looked up by UUID on every run rather than holding the Player, so a disconnect
                // shows up as a null or offline result.
                Player p = Bukkit.getPlayer(playerId);
                if (p == null || !p.isOnline()) { stopStorm("Player Disconnected"); return; }
                if (p.isDead()) { stopStorm("Player Died"); return; }
                // The caster's world now, which a portal or teleport may have changed.
                World world = p.getWorld();
                
                // The trace starts at the eyes and stops at the first non-passable block or the
                // first living entity other than the caster within radius. Fluids are ignored, and
                // entity boxes are widened by 1.2 for the test, which eases aiming.
                Location eye = p.getEyeLocation();
                Vector dir = eye.getDirection();
                
                // --- RAYTRACE TARGET DETECTION ---
                RayTraceResult rayResult = world.rayTrace(
                    eye, dir, radius, FluidCollisionMode.NEVER, true, 1.2, 
                    e -> e instanceof LivingEntity && !e.equals(p)
                );
                
                Location strikeLoc;
                LivingEntity directRayEntity = null;
                
                // An entity hit strikes at its feet and a block hit strikes at the exact hit
                // point. With no hit, the bolt lands in mid-air radius blocks along the gaze, e.g.
                // 30 blocks ahead of the eyes at the default range.
                if (rayResult != null) {
                    if (rayResult.getHitEntity() instanceof LivingEntity e) {
                        directRayEntity = e;
                        strikeLoc = e.getLocation();
                    } else if (rayResult.getHitPosition() != null) {
                        strikeLoc = rayResult.getHitPosition().toLocation(world);
                    } else {
                        strikeLoc = eye.clone().add(dir.clone().multiply(radius));
                    }
                } else {
                    strikeLoc = eye.clone().add(dir.clone().multiply(radius));
                }
                
                // Random horizontal spread around the strike point
                double dx = (Math.random() - 0.5) * 2.5;
                // Each offset lies in [-1.25, 1.25), so the bolt lands up to 1.25 blocks off on
                // each horizontal axis, at the height of the strike point.
                double dz = (Math.random() - 0.5) * 2.5;
                Location finalLoc = strikeLoc.clone().add(dx, 0, dz);
                
                // --- STRIKE EFFECTS ---
                world.strikeLightning(finalLoc);
                ParticleManager.spawnThunderParticles(finalLoc);
                world.playSound(finalLoc, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 2.5f, 1.0f);
                world.playSound(finalLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2.0f, 0.9f);
                
                // Lightning blast particles + flash
                ParticleManager.spawnSafe(world, Particle.ELECTRIC_SPARK, finalLoc, 40, 2.0, 2.0, 2.0, 0.3);
                ParticleManager.spawnSafe(world, Particle.FLASH, finalLoc, 3, 0.5, 0.5, 0.5, 0.0);
                
                // --- CHAIN LIGHTNING GAMEPLAY DAMAGE & JUGGLING ---
                LivingEntity mainTarget = directRayEntity;
                // The ray target may already have died from the bolt. In that case the nearest
                // living, non-caster entity within 3.5 blocks horizontally and 4 vertically of the
                // strike point is taken, measured from its feet.
                if (mainTarget == null || mainTarget.isDead()) {
                    double closestDist = Double.MAX_VALUE;
                    for (Entity nearby : world.getNearbyEntities(finalLoc, 3.5, 4.0, 3.5)) {
                        if (nearby instanceof LivingEntity le && !nearby.equals(p) && !le.isDead()) {
                            double d = le.getLocation().distance(finalLoc);
                            if (d < closestDist) {
                                closestDist = d;
                                mainTarget = le;
                            }
                        }
                    }
                }
                
                // isValid also drops entities removed from the world since they were found.
                if (mainTarget != null && mainTarget.isValid() && !mainTarget.isDead()) {
                    // Main strike massive damage
                    mainTarget.damage(28.0, p);
                    mainTarget.setFireTicks(80); // 4 seconds of shock burning
                    
                    // Heavy knockback upwards (The "Juggle" effect)
                    Vector kb = mainTarget.getLocation().toVector().subtract(finalLoc.toVector());
                    // The push runs from the strike point to the target. It is normalized and
                    // scaled by 1.8, then Y is overwritten with 0.85, so a target 1 block due east
                    // on level ground gets (1.8, 0.85, 0). A target standing on the strike point
                    // gets a random direction instead, since normalizing a zero vector yields NaN.
                    if (kb.lengthSquared() < 0.001) kb = new Vector(Math.random()-0.5, 1.0, Math.random()-0.5);
                    kb = kb.normalize().multiply(1.8).setY(0.85);
                    mainTarget.setVelocity(kb);
                    
                    ParticleManager.spawnSafe(world, Particle.ELECTRIC_SPARK, mainTarget.getLocation().add(0,1,0), 25, 0.5, 0.8, 0.5, 0.15);
                    
                    // --- CHAIN JUGGLE TO NEARBY MOBS (Radius 4m) ---
                    for (Entity neighbor : world.getNearbyEntities(mainTarget.getLocation(), 4.0, 4.0, 4.0)) {
                        // Neighbors are searched around the main target, not the strike point.
                        // Each takes half the main damage, 3 seconds of fire and a visual-only
                        // bolt that deals no damage of its own.
                        if (neighbor instanceof LivingEntity le && !neighbor.equals(p) && !le.equals(mainTarget) && !le.isDead()) {
                            le.damage(14.0, p);
                            le.setFireTicks(60);
                            
                            // Visual lightning chain arc to neighbor
                            world.strikeLightningEffect(le.getLocation());
                            
                            // Draw particle arc between entities
                            Location from = mainTarget.getLocation().add(0, 1, 0);
                            Location to = le.getLocation().add(0, 1, 0);
                            Vector arcDir = to.toVector().subtract(from.toVector());
                            int steps = 6;
                            // With 6 steps the loop places 7 points at fractions 0, 1/6, … 1
                            // between the two chest heights, so both ends get particles.
                            for (int i = 0; i <= steps; i++) {
                                Location step = from.clone().add(arcDir.clone().multiply((double) i / steps));
                                ParticleManager.spawnSafe(world, Particle.ELECTRIC_SPARK, step, 2, 0.1, 0.1, 0.1, 0.05);
                            }
                            
                            // Secondary juggle knockback on neighbors
                            Vector secondaryKb = le.getLocation().toVector().subtract(mainTarget.getLocation().toVector());
                            if (secondaryKb.lengthSquared() < 0.001) secondaryKb = new Vector(Math.random()-0.5, 1.0, Math.random()-0.5);
                            // Pushed away from the main target with horizontal scale 1.2 and Y
                            // 0.55, a weaker launch than the main one.
                            le.setVelocity(secondaryKb.normalize().multiply(1.2).setY(0.55));
                        }
                    }
                } else {
                    // AOE fallback strike if no living target was found
                    for (Entity nearby : world.getNearbyEntities(finalLoc, 3.5, 3.5, 3.5)) {
                        // Reached only when no living target survived. The test is Damageable and
                        // does not skip dead entities; each hit takes 18 damage and is pushed
                        // straight up if it sits on the strike point.
                        if (nearby instanceof Damageable de && !nearby.equals(p)) {
                            de.damage(18.0, p);
                            nearby.setFireTicks(60);
                            Vector kb = nearby.getLocation().toVector().subtract(finalLoc.toVector());
                            if (kb.lengthSquared() < 0.001) kb = new Vector(0, 1, 0);
                            nearby.setVelocity(kb.normalize().multiply(1.4).setY(0.6));
                        }
                    }
                }
                
                // Advanced only after a full strike, so runs that return through stopStorm never
                // advance it.
                ticksElapsed += STRIKE_INTERVAL_TICKS;
            }
            
            // Several checks in run can reach this, but the stopped flag makes removal, message
            // and cooldown happen once. The map entry is removed first so a new cast is possible
            // at once; cancel is wrapped because BukkitRunnable throws IllegalStateException when
            // not yet scheduled.
            private void stopStorm(String reason) {
                if (stopped) return;
                stopped = true;
                
                Bukkit.getLogger().info("[StormHeart] " + reason + " for " + playerId);
                Bukkit.getLogger().info("[StormHeart] Storm Cancelled for " + playerId);
                
                activeStormTasks.remove(playerId);
                try { cancel(); } catch (IllegalStateException ignored) {}
                
                Player p = Bukkit.getPlayer(playerId);
                // The end message needs a live, online caster, but the cooldown below is set even
                // after a disconnect or death.
                if (p != null && p.isOnline() && !p.isDead()) {
                    p.sendMessage(ColorUtils.parse("<gradient:#00D2FF:#3A7BD5>[DivineHearts]</gradient> <blue>Wrath of Thunder ended. <yellow>[7m Cooldown Started]</yellow></blue>"));
                }
                
                plugin.getAbilityManager().getCooldownManager().setCooldown(playerId, AbilityType.WRATH_OF_THUNDER);
                Bukkit.getLogger().info("[StormHeart] Cooldown Started for " + playerId);
            }
        }.runTaskTimer(plugin, 0L, STRIKE_INTERVAL_TICKS);
        
        // Keyed by caster so hasActiveStorm and the cancel methods can find this task.
        activeStormTasks.put(playerId, task);
        
        // Failsafe in case the storm task did not stop itself
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Runs at tick 320, 20 ticks after the normal stop. If the task already stopped itself
            // the entry is gone and nothing happens; otherwise cancelStorm ends it without setting
            // a cooldown.
            if (hasActiveStorm(playerId)) {
                Bukkit.getLogger().warning("[StormHeart] FAILSAFE triggered for " + playerId + " - force cancelling storm");
                cancelStorm(playerId);
            }
        }, STORM_DURATION_TICKS + 20L);
        
        return true;
    }
}
