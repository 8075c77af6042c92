/*
 * Plays fixed vanilla sounds, each with a set volume and pitch, at a given location. Two of the
 * helpers layer two sounds, and all of them go through one private method.
 */
package com.solretec.divinehearts.util;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;

public final class SoundManager {

    private SoundManager() {}

    /**
     * A location without a world plays nothing.
     */
    private static void play(Location loc, Sound sound, float volume, float pitch) {
        World world = loc.getWorld();
        if (world == null) return;
        world.playSound(loc, sound, volume, pitch);
    }

    public static void playThunderSound(Location loc) {
        play(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2.0f, 1.0f);
    }

    /**
     * Both sounds play together at pitches below 1, which lowers them.
     */
    public static void playIceSound(Location loc) {
        play(loc, Sound.BLOCK_GLASS_BREAK, 1.2f, 0.6f);
        play(loc, Sound.BLOCK_POWDER_SNOW_STEP, 1.5f, 0.5f);
    }

    public static void playShadowSound(Location loc) {
        play(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.5f, 0.5f);
    }

    public static void playDivineSound(Location loc) {
        play(loc, Sound.ITEM_TOTEM_USE, 2.0f, 1.0f);
        // This is the same thunder as playThunderSound, but at pitch 0.8 it is deeper than that
        // method's 1.0.
        play(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2.0f, 0.8f);
    }

    public static void playMeteorSound(Location loc) {
        play(loc, Sound.ENTITY_GENERIC_EXPLODE, 3.0f, 0.5f);
    }
}
