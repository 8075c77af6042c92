// Part of the stand-in of the Minecraft server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * An item's name, lore, model data, glint, max stack size and persistent data.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore = new ArrayList<>();
    private Integer customModelData;
    private Boolean glintOverride;
    private Integer maxStackSize;
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        this.displayName = name;
    }

    public void lore(List<Component> lines) {
        this.lore = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public void setEnchantmentGlintOverride(Boolean glint) {
        this.glintOverride = glint;
    }

    public Integer getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(Integer maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = new ArrayList<>(lore);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality covers only the six fields this stub keeps, while the server's meta also
        // compares enchantments, attributes and other data that cannot be held here.
        return other instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && lore.equals(m.lore)
                && Objects.equals(customModelData, m.customModelData) && Objects.equals(glintOverride, m.glintOverride)
                && Objects.equals(maxStackSize, m.maxStackSize) && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, maxStackSize, data);
    }
}
