// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * An entity with health. Damage fires EntityDamageEvent (EntityDamageByEntityEvent when it has a
 * source) first and lands only if no listener cancelled it; at 0 health the entity dies.
 */
public class Damageable extends Entity {
    private double health;

    public Damageable(String name, UUID uuid, Location location, double health) {
        super(name, uuid, location);
        this.health = health;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth() + ", not " + health);
        }
        this.health = health;
    }

    protected double maxHealth() {
        return 20;
    }

    public void damage(double amount, Entity source) {
        damage(amount, source, DamageCause.ENTITY_ATTACK);
    }

    public void damage(double amount, Entity source, DamageCause cause) {
        if (isDead()) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause)
                : new EntityDamageByEntityEvent(source, this, cause);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            System.out.println("[" + getName() + "] " + cause + " damage cancelled");
            return;
        }
        health = Math.max(0, health - amount);
        System.out.println("[" + getName() + "] took " + amount + " " + cause + " damage"
                + (source == null ? "" : " from " + source.getName()) + ", health " + health + "/" + maxHealth());
        if (health == 0) die(source);
    }

    /**
     * What dying does beyond staying dead; a player respawns.
     */
    protected void die(Entity killer) {}

    @Override
    public boolean isDead() {
        return health <= 0 || super.isDead();
    }
}
