// Part of the stand-in of the Minecraft server.
package org.bukkit.event.block;

/**
 * What a player's click was.
 */
public final class Action {
    public static final Action RIGHT_CLICK_AIR = new Action();
    public static final Action RIGHT_CLICK_BLOCK = new Action();

    private Action() {}
}
