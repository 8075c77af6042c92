// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A living entity with an inventory, an open inventory view and an item on its cursor. With no
 * inventory opened, the view's top is its own crafting grid.
 */
public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(null, 5, Component.text("Crafting"));
    private InventoryView view = new InventoryView(this, crafting);
    private ItemStack cursor;

    public HumanEntity(String name, UUID uuid, Location location) {
        super(name, uuid, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        return view;
    }

    /**
     * Closes an opened inventory (InventoryCloseEvent); the cursor item goes back into the
     * inventory.
     */
    public void closeInventory() {
        if (view.getTopInventory() == crafting) return;
        InventoryView closing = view;
        view = new InventoryView(this, crafting);
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item;
    }
}
