/*
 * Credits player kills and celebrates level-ups. When a player dies to another player, the
 * killer's data gains one kill and is saved asynchronously, and the killer gets a chat notice with
 * the new total. If the addition reports a level-up, handleLevelUp plays a sound and shows a
 * title. At MAX level with a heart equipped, the title announces the heart's ability. A chat
 * message follows, and passive effects are recalculated.
 */
package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.user.PlayerDataManager;
import com.solretec.divinehearts.util.ColorUtils;

import java.time.Duration;

import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerKillListener implements Listener {
    private final DivineHeartsPlugin plugin;
    private final PlayerDataManager dataManager;

    public PlayerKillListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
    }

    /**
     * MONITOR runs after all other priorities. ignoreCancelled skips deaths another handler has
     * cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Deaths with no player killer get no credit, and neither do self-kills.
        if (killer == null || killer.equals(victim)) return;

        PlayerData data = dataManager.getOrLoad(killer);
        // addKills reports whether this kill moved the player into a new level.
        boolean leveledUp = data.addKills(1);

        // Save data asynchronously
        dataManager.saveAsync(data);

        // The level is read after the increment, so it is the level just reached.
        HeartLevel newLevel = data.getHeartLevel();

        // Notify the killer of the kill credit
        String killMsg = plugin.getConfig().getString("messages.kill-credit", "<green>+1 Player Kill! Current Kills: <yellow>{kills}</yellow></green>")
                .replace("{kills}", String.valueOf(data.getKills()));
        killer.sendMessage(ColorUtils.parse(killMsg));

        if (leveledUp) {
            handleLevelUp(killer, data, newLevel);
        }
    }

    /**
     * Order: sound, title, chat message, then effect reapplication with the updated data.
     */
    public void handleLevelUp(Player player, PlayerData data, HeartLevel newLevel) {
        // Play sounds
        if (plugin.getConfig().getBoolean("settings.enable-sounds", true)) {
            String soundName = plugin.getConfig().getString("sounds.level-up", "UI_TOAST_CHALLENGE_COMPLETE");
            try {
                Sound sound = Sound.valueOf(soundName);
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException e) {
                // Unlike the equip sound, an unknown configured name falls back to a built-in
                // level-up sound instead of staying silent.
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
            }
        }

        String titleText;
        String subtitleText;

        // Reaching MAX without an equipped heart takes the standard branch, because there is no
        // heart to derive an ability from.
        if (newLevel == HeartLevel.MAX && data.hasEquippedHeart()) {
            // Reached MAX level -> Unlocked Ability cinematic!
            AbilityType ability = AbilityType.fromHeart(data.getEquippedHeart());
            // A null lookup result is shown as the generic word "Ability".
            String abName = ability != null ? ability.getName() : "Ability";

            titleText = plugin.getConfig().getString("messages.ability-unlock-title", "<gradient:#FFD700:#FFA500><bold>ABILITY UNLOCKED!</bold></gradient>");
            subtitleText = plugin.getConfig().getString("messages.ability-unlock-subtitle", "<gold>{ability} Unlocked!</gold>")
                    .replace("{ability}", abName);
        } else {
            // Standard level-up cinematic
            titleText = plugin.getConfig().getString("messages.level-up-title", "<gradient:#FFD700:#FFA500><bold>LEVEL UP!</bold></gradient>");
            subtitleText = plugin.getConfig().getString("messages.level-up-subtitle", "<gold>Reached {level}!</gold>")
                    .replace("{level}", newLevel.getDisplayName());
        }

        // Cinematic Title
        Title title = Title.title(
                ColorUtils.parse(titleText),
                ColorUtils.parse(subtitleText),
                Title.Times.times(
                        Duration.ofMillis(300),  // Fade-in
                        Duration.ofMillis(2500), // Stay
                        Duration.ofMillis(500)   // Fade-out
                )
        );
        player.showTitle(title);

        // Send level-up chat message
        String chatMsg = plugin.getConfig().getString("messages.level-up-chat", "<gradient:#FFD700:#FFA500><bold>HEART UPGRADED!</bold></gradient> <green>Your Heart upgraded to <gold>{level}</gold>!</green>")
                .replace("{level}", newLevel.getDisplayName());
        player.sendMessage(ColorUtils.parse(chatMsg));

        // Re-calculate and apply potion effects
        plugin.getPassiveEffectTask().applyEffects(player, data);
    }
}
