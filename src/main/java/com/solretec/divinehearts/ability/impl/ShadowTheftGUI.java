/*
 * Holds a 54-slot chest view that mirrors a target player's inventory for the caster and can write
 * edits back to the target. The constructor fills the view from the target. open shows it and
 * starts a task that, every 10 ticks while the caster keeps this view open, copies changed target
 * slots into it. syncToTarget copies the view back and drops the glass panes used as dividers. The
 * slot mapping is fixed: view slots 0-26 hold target slots 9-35, 27-35 the hotbar, 36-39 helmet to
 * boots, 40 the offhand, 41-44 info panes and 45-53 border panes.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.util.ColorUtils;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Acts as the holder of its own inventory, so code handling inventory events can recognise this
 * view through getHolder and reach the caster and target.
 */
public class ShadowTheftGUI implements InventoryHolder {

    private final DivineHeartsPlugin plugin;
    private final Player caster;
    private final Player target;
    private final Inventory inventory;
    private BukkitTask updateTask;
    /**
     * Set to true for the span of each copy between view and target; only updateGuiFromTarget
     * reads it, and returns early while it is true.
     */
    private boolean isUpdating = false;

    public ShadowTheftGUI(DivineHeartsPlugin plugin, Player caster, Player target) {
        this.plugin = plugin;
        this.caster = caster;
        this.target = target;
        
        Component title = ColorUtils.parse("<dark_purple><bold>" + target.getName() + "'s Inventory</bold></dark_purple>");
        // 54 slots is six chest rows. Passing this as the holder ties the inventory back to this
        // object.
        inventory = Bukkit.createInventory(this, 54, title);
        
        populateFromTarget();
    }

    public void open() {
        caster.openInventory(inventory);
        // The refresh task starts after the view is shown, because it cancels itself whenever the
        // caster's top inventory is not this one.
        startLiveUpdateTask();
    }

    public void populateFromTarget() {
        // If the target is offline, the view is left untouched, so a view built for an offline
        // target stays empty.
        if (!target.isOnline()) return;
        
        isUpdating = true;
        inventory.clear();

        PlayerInventory tInv = target.getInventory();

        // 1. Main Storage (target's slots 9-35 -> inventory slots 0-26)
        for (int i = 0; i < 27; i++) {
            inventory.setItem(i, tInv.getItem(i + 9));
        }

        // 2. Hotbar (target's slots 0-8 -> inventory slots 27-35)
        for (int i = 0; i < 9; i++) {
            inventory.setItem(27 + i, tInv.getItem(i));
        }

        // 3. Armor pieces (helmet, chest, legs, boots -> inventory slots 36, 37, 38, 39)
        inventory.setItem(36, tInv.getHelmet());
        inventory.setItem(37, tInv.getChestplate());
        inventory.setItem(38, tInv.getLeggings());
        inventory.setItem(39, tInv.getBoots());

        // 4. Offhand (inventory slot 40)
        inventory.setItem(40, tInv.getItemInOffHand());

        // Separator and Info Panes (slots 41-44, 45-53)
        ItemStack infoPane = createInfoPane("§5--- Armor & Offhand on Left ---");
        for (int i = 41; i <= 44; i++) {
            inventory.setItem(i, infoPane);
        }

        ItemStack separator = createBorderItem();
        for (int i = 45; i <= 53; i++) {
            inventory.setItem(i, separator);
        }

        isUpdating = false;
    }

    public void updateGuiFromTarget() {
        // Only slots whose contents differ are rewritten, so unchanged slots are left alone while
        // the caster works in the view. Slots 41-53 are never touched here.
        if (!target.isOnline() || isUpdating) return;
        
        isUpdating = true;
        PlayerInventory tInv = target.getInventory();

        // 1. Main Storage
        for (int i = 0; i < 27; i++) {
            ItemStack current = inventory.getItem(i);
            ItemStack targetItem = tInv.getItem(i + 9);
            if (!isSameItem(current, targetItem)) {
                inventory.setItem(i, targetItem);
            }
        }

        // 2. Hotbar
        for (int i = 0; i < 9; i++) {
            ItemStack current = inventory.getItem(27 + i);
            ItemStack targetItem = tInv.getItem(i);
            if (!isSameItem(current, targetItem)) {
                inventory.setItem(27 + i, targetItem);
            }
        }

        // 3. Armor
        if (!isSameItem(inventory.getItem(36), tInv.getHelmet())) inventory.setItem(36, tInv.getHelmet());
        if (!isSameItem(inventory.getItem(37), tInv.getChestplate())) inventory.setItem(37, tInv.getChestplate());
        if (!isSameItem(inventory.getItem(38), tInv.getLeggings())) inventory.setItem(38, tInv.getLeggings());
        if (!isSameItem(inventory.getItem(39), tInv.getBoots())) inventory.setItem(39, tInv.getBoots());
        
        // 4. Offhand
        if (!isSameItem(inventory.getItem(40), tInv.getItemInOffHand())) inventory.setItem(40, tInv.getItemInOffHand());

        isUpdating = false;
    }

    private boolean isSameItem(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        // isSimilar ignores stack size, so the amount check is what catches a stack of 16 dropping
        // to 15.
        return a.isSimilar(b) && a.getAmount() == b.getAmount();
    }

    /**
     * Overwrites every mapped target slot from the view, armor and offhand included. An empty view
     * slot empties the matching target slot, and a divider pane moved into a mapped slot is
     * dropped rather than given to the target.
     */
    public void syncToTarget() {
        if (!target.isOnline()) return;
        
        isUpdating = true;
        PlayerInventory tInv = target.getInventory();

        // 1. Main Storage
        for (int i = 0; i < 27; i++) {
            tInv.setItem(i + 9, cleanItem(inventory.getItem(i)));
        }

        // 2. Hotbar
        for (int i = 0; i < 9; i++) {
            tInv.setItem(i, cleanItem(inventory.getItem(27 + i)));
        }

        // 3. Armor
        tInv.setHelmet(cleanItem(inventory.getItem(36)));
        tInv.setChestplate(cleanItem(inventory.getItem(37)));
        tInv.setLeggings(cleanItem(inventory.getItem(38)));
        tInv.setBoots(cleanItem(inventory.getItem(39)));

        // 4. Offhand
        tInv.setItemInOffHand(cleanItem(inventory.getItem(40)));

        // Sync client visually
        target.updateInventory();
        isUpdating = false;
    }

    private void startLiveUpdateTask() {
        // First runs after a 10-tick delay, then every 10 ticks, about twice a second.
        updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                // If the target leaves or dies, the caster's view is closed with a message; if the
                // caster is the one who is gone, the task just stops.
                if (!caster.isOnline() || !target.isOnline() || target.isDead()) {
                    if (caster.isOnline()) {
                        caster.sendMessage(ColorUtils.parse("<red>Target player is no longer available. Closing inventory.</red>"));
                        caster.closeInventory();
                    }
                    cancel();
                    return;
                }

                // Ensure caster has this GUI open
                if (!caster.getOpenInventory().getTopInventory().equals(inventory)) {
                    // Once the caster closes or switches away from this view the task ends for
                    // good; only another call to open starts a new one.
                    cancel();
                    return;
                }

                // Skip refreshing the GUI while the caster holds an item on the cursor
                if (caster.getItemOnCursor().getType() == Material.AIR) {
                    // Refreshing is skipped while the caster carries an item on the cursor, so a
                    // slot they just took from or are about to drop into is not overwritten
                    // mid-move.
                    updateGuiFromTarget();
                }
            }
        }.runTaskTimer(plugin, 10L, 10L);
    }

    public void stopLiveUpdateTask() {
        // Does nothing if open was never called or the task has already ended.
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel();
        }
    }

    private ItemStack cleanItem(ItemStack item) {
        // Null and air both map to null, which clears the matching target slot.
        if (item == null || item.getType() == Material.AIR) return null;
        if (isBorderOrInfoItem(item)) return null;
        return item;
    }

    public static ItemStack createBorderItem() {
        ItemStack pane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtils.parse("§8--- Target Inventory Above ---"));
            meta.lore(List.of(ColorUtils.parse("<gray>Shadow Theft Divider</gray>")));
            pane.setItemMeta(meta);
        }
        return pane;
    }

    public static ItemStack createInfoPane(String text) {
        ItemStack pane = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtils.parse(text));
            meta.lore(List.of(ColorUtils.parse("<gray>Slots 36-39: Armor | Slot 40: Offhand</gray>")));
            pane.setItemMeta(meta);
        }
        return pane;
    }

    /**
     * A pane counts as a divider only if it is black or purple glass and its display name,
     * converted to legacy text, contains one of the two marker phrases used by createBorderItem
     * and createInfoPane. Ordinary glass panes of either colour are therefore kept.
     */
    public static boolean isBorderOrInfoItem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        Material type = item.getType();
        if (type != Material.BLACK_STAINED_GLASS_PANE && type != Material.PURPLE_STAINED_GLASS_PANE) return false;
        
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.hasDisplayName() &&
               (ColorUtils.toLegacy(meta.displayName()).contains("Target Inventory Above") ||
                ColorUtils.toLegacy(meta.displayName()).contains("Armor & Offhand"));
    }

    public Player getCaster() {
        return caster;
    }

    public Player getTarget() {
        return target;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
