// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

/**
 * The hand an interaction was made with.
 */
public final class EquipmentSlot {
    public static final EquipmentSlot HAND = new EquipmentSlot();
    public static final EquipmentSlot OFF_HAND = new EquipmentSlot();

    private EquipmentSlot() {}
}
