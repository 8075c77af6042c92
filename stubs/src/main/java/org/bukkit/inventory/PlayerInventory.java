// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

/**
 * A player's 36 slots (0-8 the hotbar), its armor, its off hand and its held hotbar slot.
 */
public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;
    private int heldSlot;

    public PlayerInventory() {
        // This stub has 36 slots, so getSize is 36, while Bukkit's player inventory also counts
        // the armor and off-hand slots and reports 41.
        super(null, 36, Component.text("Inventory"));
    }

    public ItemStack getHelmet() {
        return armor[0];
    }

    public void setHelmet(ItemStack item) {
        armor[0] = copy(item);
    }

    public ItemStack getChestplate() {
        return armor[1];
    }

    public void setChestplate(ItemStack item) {
        armor[1] = copy(item);
    }

    public ItemStack getLeggings() {
        return armor[2];
    }

    public void setLeggings(ItemStack item) {
        armor[2] = copy(item);
    }

    public ItemStack getBoots() {
        return armor[3];
    }

    public void setBoots(ItemStack item) {
        armor[3] = copy(item);
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = copy(item);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        // There is no range check here, while Bukkit throws for a slot outside 0-8.
        this.heldSlot = slot;
    }

    private static ItemStack copy(ItemStack item) {
        return item == null || item.getType() == Material.AIR ? null : item.clone();
    }
}
