// Part of the stand-in of the Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An entity is about to take damage.
 */
public class EntityDamageEvent extends Event {
    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    /**
     * Where the damage comes from.
     */
    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_EXPLOSION, FALL, FIRE, FIRE_TICK, LAVA, DROWNING, FREEZE
    }
}
