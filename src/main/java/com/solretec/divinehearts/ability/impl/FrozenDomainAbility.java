/*
 * Implements an ability that picks a player the caster is looking at and holds them in place for
 * 400 ticks. execute reads the range from config and finds a target through getTargetPlayer. It
 * then applies freeze ticks plus slowness, jump boost, mining fatigue and weakness effects.
 * Finally it starts a task that runs every 5 ticks and draws snowflake, end rod and dust particles
 * around the target. The task keeps its own tick counter: when that counter reaches the freeze
 * duration it plays a shatter burst, sends a release message and cancels itself, and it cancels
 * early if the target goes offline or dies.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.Ability;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.util.ColorUtils;
import com.solretec.divinehearts.util.ParticleManager;
import com.solretec.divinehearts.util.SoundManager;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class FrozenDomainAbility implements Ability {

    private final DivineHeartsPlugin plugin;

    public FrozenDomainAbility(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public AbilityType getType() {
        return AbilityType.FROZEN_DOMAIN;
    }

    @Override
    public boolean execute(Player caster) {
        World world = caster.getWorld();
        
        Location eye = caster.getEyeLocation();
        Vector direction = eye.getDirection();
        
        // The top-level frost-range key is read first; only when it is absent does the nested
        // abilities.frost-range value apply, or 20.0 if that is missing too.
        double range = plugin.getConfig().getDouble("frost-range", plugin.getConfig().getDouble("abilities.frost-range", 20.0));
        
        // Search for target player in line of sight
        Player target = getTargetPlayer(caster, range);
        
        // Returning false reports that the ability was not used, and the caller gets no freeze or
        // particle task.
        if (target == null || !target.isOnline() || target.isDead()) {
            caster.sendMessage(ColorUtils.parse("<red>No target found.</red>"));
            return false;
        }

        caster.sendMessage(ColorUtils.parse("<gradient:#736EFE:#5EFCE8><bold>FROST HEART ACTIVATED!</bold></gradient> <aqua>Froze " + target.getName() + " for 20 seconds!</aqua>"));
        target.sendMessage(ColorUtils.parse("<gradient:#736EFE:#5EFCE8><bold>❄ YOU HAVE BEEN FROZEN! ❄</bold></gradient> <gray>(Movement disabled for 20s)</gray>"));

        SoundManager.playIceSound(caster.getLocation());
        SoundManager.playIceSound(target.getLocation());

        // Freeze target completely
        int freezeDurationTicks = 400; // 20 seconds
        
        // Sets the target's powder-snow freeze counter to the same 400-tick value used for the
        // potion effects and the particle task.
        target.setFreezeTicks(freezeDurationTicks);

        // Apply Slowness 255 to stop movement
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, freezeDurationTicks, 255, false, false, true));
        // Apply Jump Boost 128 to block jumping
        target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, freezeDurationTicks, 128, false, false, true));
        // Also Weakness & Mining Fatigue to hinder attacking/mining
        target.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, freezeDurationTicks, 3, false, false, true));
        // As with the three effects above, the trailing flags make the effect non-ambient, hide
        // its particles and keep its HUD icon.
        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, freezeDurationTicks, 2, false, false, true));

        world.playSound(target.getLocation(), Sound.BLOCK_POWDER_SNOW_STEP, 1.5f, 0.5f);
        world.playSound(target.getLocation(), Sound.BLOCK_GLASS_HIT, 1.2f, 0.6f);

        // The task runs at once and then every 5 ticks, and ticks grows by 5 per run. It therefore
        // sees 400 on its 81st run, about 20 seconds later. angle drives the rotation of the
        // orbiting particles.
        new BukkitRunnable() {
            int ticks = 0;
            double angle = 0;
            
            @Override
            public void run() {
                // Stops the visuals quietly if the target logs off or dies, so no burst or release
                // message is sent.
                if (!target.isOnline() || target.isDead()) {
                    cancel();
                    return;
                }

                // Expiry is judged by this task's own counter, not by the remaining potion
                // duration, so the burst plays on schedule even if the effects were removed
                // earlier.
                if (ticks >= freezeDurationTicks) {
                    // Particle burst effect upon freeze expiring
                    Location tLoc = target.getLocation().add(0, 1, 0);
                    World w = target.getWorld();
                    w.spawnParticle(Particle.BLOCK, tLoc, 50, 0.8, 1.0, 0.8, 0.1, Material.ICE.createBlockData());
                    ParticleManager.spawnSafe(w, Particle.SNOWFLAKE, tLoc, 30, 0.6, 0.8, 0.6, 0.1);
                    ParticleManager.spawnSafe(w, Particle.FLASH, tLoc, 2, 0.2, 0.2, 0.2, 0);
                    w.playSound(tLoc, Sound.BLOCK_GLASS_BREAK, 1.5f, 0.8f);
                    w.playSound(tLoc, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.2f, 1.0f);
                    
                    target.sendMessage(ColorUtils.parse("<aqua>❄ The frost has shattered! You are free to move.</aqua>"));
                    cancel();
                    return;
                }

                // angle grows by 0.4 rad per run, so the orbit turns once in about 16 runs,
                // roughly 80 ticks.
                angle += 0.4;
                
                // Particle rendering
                Location loc = target.getLocation();
                World w = target.getWorld();
                
                // Wrap target body in snowflakes
                ParticleManager.spawnSafe(w, Particle.SNOWFLAKE, loc.clone().add(0, 0.1, 0), 8, 0.4, 0.1, 0.4, 0.02);
                ParticleManager.spawnSafe(w, Particle.SNOWFLAKE, loc.clone().add(0, 1.0, 0), 12, 0.5, 0.8, 0.5, 0.03);
                
                // Add dynamic white end rods circling the target
                for (int i = 0; i < 4; i++) {
                    // Places four points a quarter turn apart on a 0.9-block circle. Their height
                    // bobs between 0.1 and 0.9 blocks above the feet, offset by i radians per
                    // point so they don't rise together. Example: at angle 0 and i = 1, a = π/2
                    // puts the point 0.9 blocks along +Z, at height 0.5 + 0.4·sin 1 ≈ 0.84.
                    double a = angle + (i * Math.PI / 2);
                    double x = loc.getX() + 0.9 * Math.cos(a);
                    double z = loc.getZ() + 0.9 * Math.sin(a);
                    double y = loc.getY() + 0.5 + 0.4 * Math.sin(angle + i);
                    ParticleManager.spawnSafe(w, Particle.END_ROD, new Location(w, x, y, z), 1, 0.05, 0.05, 0.05, 0.01);
                    ParticleManager.spawnSafe(w, Particle.SNOWFLAKE, new Location(w, x, y, z), 2, 0.05, 0.05, 0.05, 0.01);
                }
                
                // Aesthetic ground ice ring
                for (int i = 0; i < 8; i++) {
                    // Eight fixed points 45 degrees apart on a 0.8-block circle just above the
                    // ground; unlike the orbit, this ring does not rotate.
                    double a = i * Math.PI / 4;
                    double x = loc.getX() + 0.8 * Math.cos(a);
                    double z = loc.getZ() + 0.8 * Math.sin(a);
                    Location ringLoc = new Location(w, x, loc.getY() + 0.15, z);
                    Particle.DustOptions lightBlue = new Particle.DustOptions(Color.fromRGB(115, 220, 255), 1.2f);
                    // Errors from the dust spawn are swallowed, so a failed ring particle still
                    // lets this run reach the sound and the counter update.
                    try {
                        w.spawnParticle(Particle.DUST, ringLoc, 1, 0.02, 0.02, 0.02, 0.0, lightBlue);
                    } catch (Throwable ignored) {}
                }

                // Because ticks steps by 5, this holds on every 8th run, i.e. every 40 ticks,
                // starting with the first run.
                if (ticks % 40 == 0) {
                    w.playSound(loc, Sound.BLOCK_GLASS_HIT, 0.8f, 1.2f);
                    w.playSound(loc, Sound.BLOCK_POWDER_SNOW_STEP, 0.6f, 0.8f);
                }
                
                ticks += 5;
            }
        }.runTaskTimer(plugin, 0L, 5L);

        return true;
    }

    /**
     * Prefers a player hit by a ray along the look direction, widened by 1.2 blocks. If the ray
     * hits no one, it picks the nearby player within 0.52 rad of the look direction who has the
     * lowest angle × (distance + 1). Example: angle 0.1 at distance 10 scores 1.1 and angle 0.4 at
     * distance 2 scores 1.2, so the farther, better-aimed player wins. Returns null when neither
     * search finds anyone.
     */
    private Player getTargetPlayer(Player caster, double range) {
        World world = caster.getWorld();
        Location eye = caster.getEyeLocation();
        Vector direction = eye.getDirection();

        RayTraceResult rayTrace = world.rayTraceEntities(eye, direction, range, 1.2, 
                e -> e instanceof Player p && !p.equals(caster) && p.isOnline() && !p.isDead());

        if (rayTrace != null && rayTrace.getHitEntity() instanceof Player hitPlayer) {
            return hitPlayer;
        }

        Player bestTarget = null;
        double bestScore = Double.MAX_VALUE;

        // getNearbyEntities searches a box of half-size range, so the distance check below trims
        // its corners to a sphere, measured from the eye to a point one block above the target's
        // feet.
        for (Entity e : caster.getNearbyEntities(range, range, range)) {
            if (e instanceof Player p && !p.equals(caster) && p.isOnline() && !p.isDead()) {
                Vector toTarget = p.getLocation().add(0, 1, 0).toVector().subtract(eye.toVector());
                double dist = toTarget.length();
                
                if (dist > range) continue;

                double angle = direction.angle(toTarget);
                if (angle < 0.52) {
                    double score = angle * (dist + 1.0);
                    if (score < bestScore) {
                        bestScore = score;
                        bestTarget = p;
                    }
                }
            }
        }

        return bestTarget;
    }
}
