/*
 * Guards a ShadowTheftGUI view whose top inventory mirrors a target player's items, and pushes the
 * caster's changes back to that target. Clicks and drags are cancelled when they touch raw slots
 * 41–53 or a border or info item in the top inventory. Otherwise they proceed, and a sync to the
 * target is scheduled one tick later. Closing the view stops the GUI's live-update task, does a
 * final sync, and ends the caster's session through the cooldown manager.
 */
package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.CooldownManager;
import com.solretec.divinehearts.ability.impl.ShadowTheftGUI;
import com.solretec.divinehearts.util.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShadowTheftListener implements Listener {
    private final DivineHeartsPlugin plugin;
    private final CooldownManager cooldownManager;

    public ShadowTheftListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.cooldownManager = plugin.getAbilityManager().getCooldownManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player caster)) {
            return;
        }

        Inventory topInv = event.getView().getTopInventory();
        // The inventory holder identifies this GUI; every other inventory view is ignored.
        if (!(topInv.getHolder() instanceof ShadowTheftGUI gui)) {
            return;
        }

        int rawSlot = event.getRawSlot();
        // Protected Inventory slots: 41 to 53
        if (rawSlot >= 41 && rawSlot <= 53) {
            event.setCancelled(true);
            return;
        }

        // In top inventory (the target's inventory view)
        if (rawSlot >= 0 && rawSlot < topInv.getSize()) {
            ItemStack clicked = event.getCurrentItem();
            if (ShadowTheftGUI.isBorderOrInfoItem(clicked)) {
                event.setCancelled(true);
                return;
            }
        }

        // If valid clicks occur (either in top or bottom, or shift-click from bottom to top), schedule sync on next tick
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (gui.getTarget().isOnline()) {
                gui.syncToTarget();
            }
        }, 1L);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player caster)) {
            return;
        }

        Inventory topInv = event.getView().getTopInventory();
        if (!(topInv.getHolder() instanceof ShadowTheftGUI gui)) {
            return;
        }

        // A single forbidden slot cancels the whole drag.
        for (int slot : event.getRawSlots()) {
            // Cancel drag if in the protected inventory area
            if (slot >= 41 && slot <= 53) {
                event.setCancelled(true);
                return;
            }
            // Cancel drag if in border of target's inventory
            if (slot >= 0 && slot < topInv.getSize()) {
                // This checks the item already in the slot, not the item being dragged.
                if (ShadowTheftGUI.isBorderOrInfoItem(topInv.getItem(slot))) {
                    event.setCancelled(true);
                    return;
                }
            }
        }

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (gui.getTarget().isOnline()) {
                gui.syncToTarget();
            }
        }, 1L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player caster)) {
            return;
        }

        Inventory topInv = event.getView().getTopInventory();
        if (!(topInv.getHolder() instanceof ShadowTheftGUI gui)) {
            return;
        }

        // 1. Stop live-update task
        gui.stopLiveUpdateTask();

        // 2. Perform one final sync to target
        if (gui.getTarget().isOnline()) {
            // An offline target gets no final sync, but the cooldown still starts below.
            gui.syncToTarget();
        }

        // 3. Start Shadow Theft session cooldown!
        cooldownManager.endShadowTheftSession(caster.getUniqueId());

        // This message is fixed text rather than read from config like the other listeners'
        // messages.
        caster.sendMessage(ColorUtils.parse("<gradient:#8E2DE2:#4A00E0>[DivineHearts]</gradient> <dark_purple>Shadow Theft inventory closed. <yellow>[3m Cooldown Started]</yellow></dark_purple>"));
        Bukkit.getLogger().info("[ShadowHeart] GUI closed for " + caster.getName() + ". Cooldown started.");
    }
}
