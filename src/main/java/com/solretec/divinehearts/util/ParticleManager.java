/*
 * Spawns fixed sets of particles at a location as named visual effects, all through one guarded
 * helper. Each effect method takes the world from the location, returns early when there is none,
 * and sends several bursts to spawnSafe in turn. spawnSafe checks the particle's declared data
 * type and fills in a fixed value of that type, so callers never supply one. Any error from a
 * spawn is swallowed, so one failing particle does not stop the bursts after it.
 */
package com.solretec.divinehearts.util;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;

public final class ParticleManager {

    private ParticleManager() {}

    /**
     * Returns silently when world, particle or location is null; count is the number of particles,
     * the three offsets set the random spread around loc, and extra is passed through unchanged.
     */
    public static void spawnSafe(World world, Particle particle, Location loc, int count, double ox, double oy, double oz, double extra) {
        if (world == null || loc == null || particle == null) return;

        try {
            // The data argument has to match this class or the spawn fails, so each branch
            // supplies a constant of exactly that type.
            Class<?> dataType = particle.getDataType();
            if (dataType == Void.class) {
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra);
            } else if (dataType == Float.class) {
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra, 1.0f);
            } else if (dataType == Integer.class) {
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra, 1);
            } else if (dataType == Particle.DustOptions.class) {
                // Dust particles always get purple at size 1, and transitions always fade from
                // purple to black.
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra, new Particle.DustOptions(Color.PURPLE, 1.0f));
            } else if (dataType == Particle.DustTransition.class) {
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra, new Particle.DustTransition(Color.PURPLE, Color.BLACK, 1.0f));
            } else {
                // Any other data type is sent with no data; if the server rejects that, the catch
                // below drops it.
                world.spawnParticle(particle, loc, count, ox, oy, oz, extra);
            }
        } catch (Throwable ignored) {
            // Particles that fail to spawn are silently skipped.
        }
    }

    /**
     * loc itself must not be null here and in the other effect methods, since getWorld is called
     * on it before any check.
     */
    public static void spawnThunderParticles(Location loc) {
        World world = loc.getWorld();
        if (world == null) return;
        spawnSafe(world, Particle.ELECTRIC_SPARK, loc, 30, 1.0, 1.0, 1.0, 0.2);
        spawnSafe(world, Particle.FLASH, loc, 3, 0.5, 0.5, 0.5, 0.0);
    }

    public static void spawnMeteorTrail(Location loc) {
        World world = loc.getWorld();
        if (world == null) return;
        spawnSafe(world, Particle.FLAME, loc, 25, 1.2, 1.2, 1.2, 0.05);
        spawnSafe(world, Particle.LAVA, loc, 10, 1.0, 1.0, 1.0, 0.1);
        spawnSafe(world, Particle.CAMPFIRE_COSY_SMOKE, loc, 15, 1.0, 1.0, 1.0, 0.05);
    }

    public static void spawnIcePrisonParticles(Location loc) {
        World world = loc.getWorld();
        if (world == null) return;
        spawnSafe(world, Particle.SNOWFLAKE, loc, 40, 1.0, 1.5, 1.0, 0.1);
        spawnSafe(world, Particle.END_ROD, loc, 15, 0.8, 1.2, 0.8, 0.02);
    }

    public static void spawnShadowParticles(Location loc) {
        World world = loc.getWorld();
        if (world == null) return;
        spawnSafe(world, Particle.PORTAL, loc, 50, 1.0, 1.5, 1.0, 0.5);
        spawnSafe(world, Particle.DRAGON_BREATH, loc, 20, 0.8, 1.2, 0.8, 0.05);
        spawnSafe(world, Particle.WITCH, loc, 25, 0.8, 1.2, 0.8, 0.05);
        spawnSafe(world, Particle.SQUID_INK, loc, 15, 0.8, 1.2, 0.8, 0.05);
    }

    public static void spawnDivineParticles(Location loc) {
        World world = loc.getWorld();
        if (world == null) return;
        spawnSafe(world, Particle.TOTEM_OF_UNDYING, loc, 80, 2.0, 2.0, 2.0, 0.4);
        spawnSafe(world, Particle.END_ROD, loc, 40, 3.0, 3.0, 3.0, 0.1);
        spawnSafe(world, Particle.FLASH, loc, 5, 1.0, 1.0, 1.0, 0.0);
    }
}
