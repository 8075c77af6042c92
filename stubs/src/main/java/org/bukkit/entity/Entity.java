// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

/**
 * Anything in a world: its identity, place, velocity, fire and freeze ticks and scoreboard tags,
 * all kept as set.
 */
public class Entity extends CommandSender {
    private final UUID uuid;
    private Location location;
    private Vector velocity = new Vector();
    private int fireTicks;
    private int freezeTicks;
    private boolean removed;
    private final Set<String> scoreboardTags = new HashSet<>();

    public Entity(String name, UUID uuid, Location location) {
        super(name);
        this.uuid = uuid;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location destination) {
        if (destination.getWorld() != getWorld()) {
            getWorld().removeEntity(this);
            destination.getWorld().addEntity(this);
        }
        this.location = destination.clone();
        // Always true in this stub, while Bukkit returns false when a teleport fails or is
        // cancelled.
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public int getFreezeTicks() {
        return freezeTicks;
    }

    public void setFreezeTicks(int ticks) {
        this.freezeTicks = ticks;
    }

    public boolean isDead() {
        return removed;
    }

    public boolean isValid() {
        return !removed && !isDead();
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    public boolean addScoreboardTag(String tag) {
        return scoreboardTags.add(tag);
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = getWorld().getNearbyEntities(location, x, y, z);
        nearby.remove(this);
        return nearby;
    }

    /**
     * Width and height of the entity's box; a plain entity has none.
     */
    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }
}
