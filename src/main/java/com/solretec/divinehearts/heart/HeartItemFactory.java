/*
 * Builds inventory items for hearts and reads the heart type back from them. Creation renders the
 * heart's name and lore through ColorUtils, adds optional model data and glint, and writes two
 * persistent-data tags: the heart type's enum name and a random UUID. getHeartType reads only the
 * type tag and resolves it through HeartType.fromString. Recognition therefore depends on that tag
 * alone, not on the item's material or name.
 */
package com.solretec.divinehearts.heart;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class HeartItemFactory {
    private final DivineHeartsPlugin plugin;
    /**
     * The key string "heart_type" must not change. Items created earlier carry it, and they would
     * stop being recognized as hearts.
     */
    private final NamespacedKey heartTypeKey;
    private final NamespacedKey uniqueIdKey; // random per-item id so heart items never stack

    public HeartItemFactory(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.heartTypeKey = new NamespacedKey(plugin, "heart_type");
        this.uniqueIdKey = new NamespacedKey(plugin, "unstackable_id");
    }

    public ItemStack createHeartItem(Heart heart) {
        return createHeartItem(heart, 1);
    }

    public ItemStack createHeartItem(Heart heart, int amount) {
        // Amounts below 1, including 0 and negatives, become 1.
        ItemStack item = new ItemStack(heart.getMaterial(), Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // Without meta, this returns a plain stack of the material with no tags, so getHeartType
        // will not recognize it as a heart.
        if (meta == null) return item;

        // Set Display Name
        meta.displayName(ColorUtils.parseItemName(heart.getDisplayName()));

        // Set Lore
        List<Component> loreComponents = new ArrayList<>();
        for (String line : heart.getLore()) {
            loreComponents.add(ColorUtils.parse(line));
        }
        meta.lore(loreComponents);

        // Set Custom Model Data if configured
        if (heart.getCustomModelData() > 0) {
            meta.setCustomModelData(heart.getCustomModelData());
        }

        // Glowing effect
        if (heart.isGlowing()) {
            meta.setEnchantmentGlintOverride(true);
        }

        // Apply Persistent Data Container (PDC) for universal tagging
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Stores the enum name, for example "STORM_HEART", which getHeartType passes back to
        // HeartType.fromString.
        pdc.set(heartTypeKey, PersistentDataType.STRING, heart.getType().name());
        // Each call gets a fresh UUID, so no two created items carry identical data, even when
        // they are hearts of the same type.
        pdc.set(uniqueIdKey, PersistentDataType.STRING, UUID.randomUUID().toString());

        // Set total max stack size to 1 so it is truly unstackable in Minecraft inventory mechanics
        meta.setMaxStackSize(1);

        item.setItemMeta(meta);
        return item;
    }

    public Optional<HeartType> getHeartType(ItemStack item) {
        // Returns empty for a null item, an item without meta, or an item lacking the type tag.
        // Any other item's tag value goes to HeartType.fromString.
        if (item == null || !item.hasItemMeta()) return Optional.empty();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return Optional.empty();

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (!pdc.has(heartTypeKey, PersistentDataType.STRING)) return Optional.empty();

        String typeStr = pdc.get(heartTypeKey, PersistentDataType.STRING);
        if (typeStr == null) return Optional.empty();

        return HeartType.fromString(typeStr);
    }

    public boolean isHeartItem(ItemStack item) {
        return getHeartType(item).isPresent();
    }

    public NamespacedKey getHeartTypeKey() {
        return heartTypeKey;
    }
}
