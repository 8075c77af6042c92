// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * A firework rocket; detonating it removes it. A rocket with bursts explodes: the living within 5
 * blocks take 5 damage and 2 more a burst, less the farther they stand.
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
        int bursts = meta.getEffects().size();
        for (Entity nearby : getNearbyEntities(5, 5, 5)) {
            double distance = nearby.getLocation().distance(getLocation());
            if (bursts > 0 && nearby instanceof LivingEntity living && distance < 5) {
                living.damage((5 + 2 * bursts) * (1 - distance / 5), this, DamageCause.ENTITY_EXPLOSION);
            }
        }
        remove();
    }
}
