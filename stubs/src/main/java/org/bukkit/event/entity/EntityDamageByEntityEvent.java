// Part of the stand-in of the Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * An entity is about to take damage from another one.
 */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause) {
        super(entity, cause);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
