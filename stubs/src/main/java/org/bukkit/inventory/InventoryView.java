// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * What a player has open: the top inventory, then the player's own below it. Raw slots count the
 * top's slots first, then the player's storage slots 9-35, then its hotbar 0-8.
 */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public ItemStack getItem(int rawSlot) {
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(bottomSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
        else player.getInventory().setItem(bottomSlot(rawSlot), item);
    }

    private void checkSlot(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + 36) throw new IndexOutOfBoundsException("No raw slot " + rawSlot);
    }

    private int bottomSlot(int rawSlot) {
        int index = rawSlot - top.getSize();
        return index < 27 ? index + 9 : index - 27;
    }

    /**
     * Fires InventoryClickEvent; unless it was cancelled, the cursor item and the slot's item
     * change places.
     */
    public void click(int rawSlot) {
        checkSlot(rawSlot);
        InventoryClickEvent event = new InventoryClickEvent(this, rawSlot);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack inSlot = getItem(rawSlot);
        setItem(rawSlot, player.getItemOnCursor());
        player.setItemOnCursor(inSlot);
    }

    /**
     * Fires InventoryDragEvent; unless it was cancelled, the cursor item is spread evenly over the
     * empty slots dragged over, and what is left stays on the cursor.
     */
    public void drag(Set<Integer> rawSlots) {
        rawSlots.forEach(this::checkSlot);
        InventoryDragEvent event = new InventoryDragEvent(this, rawSlots);
        Bukkit.getServer().getPluginManager().callEvent(event);
        ItemStack cursor = player.getItemOnCursor();
        if (event.isCancelled() || cursor.getType() == Material.AIR || rawSlots.isEmpty()) return;
        int each = Math.max(1, cursor.getAmount() / rawSlots.size());
        for (int rawSlot : rawSlots) {
            if (getItem(rawSlot) != null || cursor.getAmount() == 0) continue;
            ItemStack placed = cursor.clone();
            placed.setAmount(Math.min(each, cursor.getAmount()));
            setItem(rawSlot, placed);
            cursor.setAmount(cursor.getAmount() - placed.getAmount());
        }
        player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
    }
}
