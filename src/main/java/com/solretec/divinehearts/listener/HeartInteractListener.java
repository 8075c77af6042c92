/*
 * Turns a right-click with a Divine Heart item into equipping that heart. The factory identifies
 * the heart type from the held item and the registry supplies its Heart definition. The previously
 * equipped heart, if any, is rebuilt as a fresh item and given back. The handler then takes one
 * item from the hand used, stores the new type in the player's data, saves it asynchronously,
 * reapplies passive effects, and sends sound and chat feedback. Everything runs inside the single
 * event call, in that order.
 */
package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.heart.Heart;
import com.solretec.divinehearts.heart.HeartItemFactory;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.user.PlayerDataManager;
import com.solretec.divinehearts.util.ColorUtils;

import java.util.Map;
import java.util.Optional;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class HeartInteractListener implements Listener {
    private final DivineHeartsPlugin plugin;
    private final HeartItemFactory factory;
    private final PlayerDataManager dataManager;

    /**
     * The factory and data manager are fetched once here, so the plugin must have created them
     * before this listener is constructed.
     */
    public HeartInteractListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.factory = plugin.getHeartItemFactory();
        this.dataManager = plugin.getPlayerDataManager();
    }

    /**
     * HIGH priority runs before HIGHEST and MONITOR handlers, so those later handlers see the
     * cancellation set below.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // 1. Check if action is right click
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        // Bukkit reports no item when the hand is empty.
        if (item == null) return;

        // 2. Check if this is a Divine Heart
        Optional<HeartType> heartTypeOpt = factory.getHeartType(item);
        // Items that are not hearts return here before cancelling, so ordinary right-clicks behave
        // normally.
        if (heartTypeOpt.isEmpty()) return;

        // Cancel interaction to prevent placing torches, blocks, etc.
        event.setCancelled(true);

        Player player = event.getPlayer();
        
        // 3. Check permission "divinehearts.use"
        if (!player.hasPermission("divinehearts.use")) {
            String noPerm = plugin.getConfig().getString("messages.no-permission", "<red>No permission.</red>");
            player.sendMessage(ColorUtils.parse(noPerm));
            return;
        }

        HeartType newHeartType = heartTypeOpt.get();
        Optional<Heart> newHeartOpt = plugin.getHeartRegistry().getHeart(newHeartType);
        // A type the factory recognises but the registry lacks ends here silently. The event stays
        // cancelled, so the item is neither used nor consumed.
        if (newHeartOpt.isEmpty()) return;

        Heart newHeart = newHeartOpt.get();

        PlayerData playerData = dataManager.getOrLoad(player);
        // Null means no heart is currently equipped.
        HeartType previousType = playerData.getEquippedHeart();

        // 4. Return old heart if one is equipped
        if (previousType != null) {
            Optional<Heart> prevHeartOpt = plugin.getHeartRegistry().getHeart(previousType);
            if (prevHeartOpt.isPresent()) {
                Heart prevHeart = prevHeartOpt.get();
                // The returned item is newly built from the registry definition, not the stack the
                // player first used.
                ItemStack prevItem = factory.createHeartItem(prevHeart);

                // Add to inventory; drop overflow on the ground if enabled
                Map<Integer, ItemStack> overflow = player.getInventory().addItem(prevItem);
                // addItem returns whatever did not fit. When the setting is false, that overflow
                // is placed nowhere.
                if (!overflow.isEmpty() && plugin.getConfig().getBoolean("settings.drop-old-heart-if-inventory-full", true)) {
                    for (ItemStack drop : overflow.values()) {
                        player.getWorld().dropItemNaturally(player.getLocation(), drop);
                    }
                }

                // The heart name is parsed and turned into legacy text so it can be spliced into
                // the template before the whole message is parsed again.
                String unequippedMsg = plugin.getConfig().getString("messages.unequipped-previous", "<yellow>Previous heart unequipped.</yellow>")
                        .replace("{heart}", ColorUtils.toLegacy(ColorUtils.parse(prevHeart.getDisplayName())));
                player.sendMessage(ColorUtils.parse(unequippedMsg));
            }
        }

        // 5. Consume interacted item from hand
        if (event.getHand() == EquipmentSlot.HAND) {
            item.setAmount(item.getAmount() - 1);
            player.getInventory().setItemInMainHand(item.getAmount() <= 0 ? null : item);
        } else if (event.getHand() == EquipmentSlot.OFF_HAND) {
            item.setAmount(item.getAmount() - 1);
            player.getInventory().setItemInOffHand(item.getAmount() <= 0 ? null : item);
        }

        // 6. Set new equipped heart type
        playerData.setEquippedHeart(newHeartType);
        // The save is started before effects are reapplied, with the data already holding the new
        // type.
        dataManager.saveAsync(playerData);

        // Trigger effect re-sync immediately
        plugin.getPassiveEffectTask().applyEffects(player, playerData);

        // Play config sound
        if (plugin.getConfig().getBoolean("settings.enable-sounds", true)) {
            String soundName = plugin.getConfig().getString("sounds.equip", "ENTITY_PLAYER_LEVELUP");
            try {
                // valueOf throws IllegalArgumentException for an unknown name. In that case the
                // sound is skipped without any fallback, and pitch 1.2 gives a slightly higher
                // tone.
                Sound sound = Sound.valueOf(soundName);
                player.playSound(player.getLocation(), sound, 1.0f, 1.2f);
            } catch (IllegalArgumentException ignored) {}
        }

        // Send equip confirmation
        String equipMsg = plugin.getConfig().getString("messages.equipped-success", "<green>Equipped {heart}!</green>")
                .replace("{heart}", ColorUtils.toLegacy(ColorUtils.parse(newHeart.getDisplayName())));
        player.sendMessage(ColorUtils.parse(equipMsg));
    }
}
