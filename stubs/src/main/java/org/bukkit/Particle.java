// Part of the stand-in of the Minecraft server.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * The particles DivineHearts spawns, each with the type of data it takes. Particles do nothing here.
 */
public final class Particle {
    public static final Particle DUST = new Particle(DustOptions.class);
    public static final Particle BLOCK = new Particle(BlockData.class);
    public static final Particle TOTEM_OF_UNDYING = new Particle(Void.class);
    public static final Particle END_ROD = new Particle(Void.class);
    public static final Particle FLAME = new Particle(Void.class);
    public static final Particle FLASH = new Particle(Void.class);
    public static final Particle ELECTRIC_SPARK = new Particle(Void.class);
    public static final Particle LAVA = new Particle(Void.class);
    public static final Particle DRIPPING_LAVA = new Particle(Void.class);
    public static final Particle CAMPFIRE_COSY_SMOKE = new Particle(Void.class);
    public static final Particle LARGE_SMOKE = new Particle(Void.class);
    public static final Particle EXPLOSION = new Particle(Void.class);
    public static final Particle SNOWFLAKE = new Particle(Void.class);
    public static final Particle PORTAL = new Particle(Void.class);
    public static final Particle DRAGON_BREATH = new Particle(Void.class);
    public static final Particle WITCH = new Particle(Void.class);
    public static final Particle SQUID_INK = new Particle(Void.class);

    private final Class<?> dataType;

    private Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    /**
     * Colour and size of a dust particle.
     */
    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * This stub accepts a null colour, unlike Bukkit, which throws IllegalArgumentException.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }

    /**
     * A dust particle fading from one colour to another.
     */
    public static class DustTransition extends DustOptions {
        private final Color toColor;

        /**
         * This stub accepts a null toColor, unlike Bukkit, which throws IllegalArgumentException.
         */
        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            this.toColor = toColor;
        }
    }
}
