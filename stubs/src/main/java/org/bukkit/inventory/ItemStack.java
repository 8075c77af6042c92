// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of one type of item with its meta; meta is copied in and out.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * A copy of the meta (empty if none was set); null for air.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public int getMaxStackSize() {
        return meta != null && meta.getMaxStackSize() != null ? meta.getMaxStackSize() : 64;
    }

    /**
     * Same type and meta, whatever the amounts.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type
                && Objects.equals(Objects.requireNonNullElseGet(meta, ItemMeta::new), Objects.requireNonNullElseGet(other.meta, ItemMeta::new));
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        String name = meta != null && meta.hasDisplayName() ? " \"" + CommandSender.plain(meta.displayName()) + "\"" : "";
        return amount + "x " + type + name;
    }
}
