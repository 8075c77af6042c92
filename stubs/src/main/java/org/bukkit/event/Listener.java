// Part of the stand-in of the Minecraft server.
package org.bukkit.event;

/**
 * A holder of event handler methods.
 */
public interface Listener {
}
