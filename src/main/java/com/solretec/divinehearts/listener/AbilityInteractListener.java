package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Shift + right-click with the main hand casts the equipped heart's ability. A click holding a
 * heart item is left to HeartInteractListener, which equips it.
 */
public class AbilityInteractListener implements Listener {
    private final DivineHeartsPlugin plugin;

    public AbilityInteractListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Player player = event.getPlayer();
        if (!player.isSneaking() || event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (plugin.getHeartItemFactory().isHeartItem(event.getItem())) {
            return;
        }
        plugin.getAbilityManager().useAbility(player);
    }
}
