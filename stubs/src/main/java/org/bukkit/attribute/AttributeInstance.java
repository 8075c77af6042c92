// Part of the stand-in of the Minecraft server.
package org.bukkit.attribute;

/**
 * One attribute of one entity; no modifiers, so its value is its base value.
 */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        return baseValue;
    }
}
