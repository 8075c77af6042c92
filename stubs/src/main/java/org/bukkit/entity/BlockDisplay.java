// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.Transformation;

/**
 * An entity that shows a block; its look is kept, never rendered.
 */
public class BlockDisplay extends Entity {
    private BlockData block;
    private boolean glowing;
    private int interpolationDuration;
    private int interpolationDelay;
    private Transformation transformation;

    public BlockDisplay(Location location) {
        super("BlockDisplay", UUID.randomUUID(), location);
    }

    public void setBlock(BlockData block) {
        this.block = block;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setInterpolationDuration(int ticks) {
        this.interpolationDuration = ticks;
    }

    public void setInterpolationDelay(int ticks) {
        this.interpolationDelay = ticks;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }
}
