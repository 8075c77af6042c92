// Part of the stand-in of the Minecraft server.
package org.bukkit;

/**
 * A player's game mode.
 */
public final class GameMode {
    public static final GameMode SURVIVAL = new GameMode("SURVIVAL");
    public static final GameMode ADVENTURE = new GameMode("ADVENTURE");

    private final String name;

    private GameMode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
