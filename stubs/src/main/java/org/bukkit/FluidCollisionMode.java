// Part of the stand-in of the Minecraft server.
package org.bukkit;

/**
 * Whether a ray trace stops at fluids.
 */
public final class FluidCollisionMode {
    public static final FluidCollisionMode NEVER = new FluidCollisionMode();

    private FluidCollisionMode() {}
}
