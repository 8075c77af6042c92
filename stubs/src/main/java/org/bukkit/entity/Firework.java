// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * A firework rocket; detonating it removes it.
 */
public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        super("Firework", UUID.randomUUID(), location);
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
    }

    public void detonate() {
        System.out.println("[" + getWorld().getName() + "] firework bursts at " + getLocation());
        remove();
    }
}
