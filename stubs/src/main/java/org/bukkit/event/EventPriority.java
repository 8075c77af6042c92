// Part of the stand-in of the Minecraft server.
package org.bukkit.event;

/**
 * The order handlers run in, first to last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
