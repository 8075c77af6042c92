// Part of the stand-in of the Minecraft server.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.data.BlockData;

/**
 * The item and block types that DivineHearts, its config.yml and hearts.yml name.
 */
public final class Material {
    private static final Map<String, Material> BY_NAME = new HashMap<>();

    public static final Material AIR = new Material("AIR", false);
    public static final Material LAVA = new Material("LAVA", false);
    public static final Material FIRE = new Material("FIRE", false);
    public static final Material ICE = new Material("ICE", true);
    public static final Material MAGMA_BLOCK = new Material("MAGMA_BLOCK", true);
    public static final Material CRYING_OBSIDIAN = new Material("CRYING_OBSIDIAN", true);
    public static final Material BLACK_STAINED_GLASS_PANE = new Material("BLACK_STAINED_GLASS_PANE", true);
    public static final Material PURPLE_STAINED_GLASS_PANE = new Material("PURPLE_STAINED_GLASS_PANE", true);
    public static final Material NETHER_STAR = new Material("NETHER_STAR", false);
    public static final Material HEART_OF_THE_SEA = new Material("HEART_OF_THE_SEA", false);
    public static final Material FIRE_CHARGE = new Material("FIRE_CHARGE", false);

    private final String name;
    private final boolean solid;

    private Material(String name, boolean solid) {
        this.name = name;
        this.solid = solid;
        BY_NAME.put(name, this);
    }

    /**
     * The material of a name in any case, with or without the "minecraft:" namespace; null if none.
     */
    public static Material matchMaterial(String name) {
        return BY_NAME.get(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", ""));
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
