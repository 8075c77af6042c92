// Part of the stand-in of the Minecraft server.
package org.bukkit.potion;

/**
 * An effect of a type, with its amplifier (0 for level I) and the ticks it has left.
 */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public PotionEffect withDuration(int ticks) {
        return new PotionEffect(type, ticks, amplifier, ambient, particles, icon);
    }

    @Override
    public String toString() {
        return type + " amplifier " + amplifier + ", " + duration + " ticks left";
    }
}
