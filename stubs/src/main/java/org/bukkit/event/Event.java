// Part of the stand-in of the Minecraft server.
package org.bukkit.event;

/**
 * Something that happened on the server, handed to the listeners; a listener may cancel it.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
