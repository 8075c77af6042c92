// Part of the stand-in of the Minecraft server.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * The state of a block; here only its material.
 */
public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }
}
