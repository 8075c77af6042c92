// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * An entity with a max-health attribute, potion effects that count down each tick, and eyes.
 */
public class LivingEntity extends Damageable {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public LivingEntity(String name, UUID uuid, Location location) {
        super(name, uuid, location, 20);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Only max health exists in this stub, and any other attribute gives null, while the
        // server gives living entities many more attributes.
        return attribute == Attribute.GENERIC_MAX_HEALTH ? maxHealth : null;
    }

    @Override
    protected double maxHealth() {
        return maxHealth.getValue();
    }

    /**
     * Puts the effect in place of any effect of its type.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    protected void clearPotionEffects() {
        effects.clear();
    }

    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public Location getEyeLocation() {
        // The eye height is fixed here, while on the server it varies with entity type and pose.
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public double getWidth() {
        return 0.6;
    }

    @Override
    public double getHeight() {
        return 1.8;
    }
}
