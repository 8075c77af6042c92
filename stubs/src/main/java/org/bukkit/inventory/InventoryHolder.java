// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

/**
 * What an inventory belongs to.
 */
public interface InventoryHolder {
    Inventory getInventory();
}
