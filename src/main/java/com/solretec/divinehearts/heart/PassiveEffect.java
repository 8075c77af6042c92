/*
 * Pairs a potion effect type with a zero-based amplifier and builds a Bukkit PotionEffect of a
 * given duration from it.
 */
package com.solretec.divinehearts.heart;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public record PassiveEffect(PotionEffectType type, int amplifier) {

    public PotionEffect createPotionEffect(int durationTicks) {
        // Ambient = true, particles = false, icon = false
        return new PotionEffect(type, durationTicks, amplifier, true, false, false);
    }
}
