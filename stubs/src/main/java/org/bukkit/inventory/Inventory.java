// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

/**
 * A fixed number of slots, each empty (null) or holding a copy of the item put there.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public Component getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /**
     * Fills stacks of similar items up to their max stack size, then empty slots; returns, by
     * argument index, what did not fit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
                ItemStack there = getItem(slot);
                if (there != null && there.isSimilar(item) && there.getAmount() < max) {
                    int moved = Math.min(remaining, max - there.getAmount());
                    there.setAmount(there.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < getSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(remaining, max));
                    setItem(slot, placed);
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
