package com.solretec.divinehearts.task;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.heart.Heart;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.heart.PassiveEffect;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.user.PlayerDataManager;
import com.solretec.divinehearts.util.GodHeartAnimation;
import com.solretec.divinehearts.util.ParticleManager;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic task that applies passive potion effects to all equipped players.
 */
public class PassiveEffectTask extends BukkitRunnable {

    private final DivineHeartsPlugin plugin;
    private final PlayerDataManager dataManager;
    
    // Track players who SHOULD currently have flight permission from the plugin
    private final Set<UUID> flyingPlayers = new HashSet<>();
    
    // Track players currently wearing God Heart effects (to reset max HP to 20 when removed)
    private final Set<UUID> godHeartPlayers = new HashSet<>();

    /**
     * tickCount counts runs of this task, not game ticks. It is only used to throttle the God
     * Heart particles to every fourth run.
     */
    private int tickCount = 0;

    public PassiveEffectTask(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
    }

    @Override
    public void run() {
        tickCount++;

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Dead or invalid players are skipped entirely, so their effects, flight and max
            // health stay as they are until a later run sees them alive.
            if (!player.isValid() || player.isDead()) continue;

            // A player missing from the cache is loaded from storage here, on the thread running
            // this task.
            PlayerData data = dataManager.getOrLoad(player);
            applyEffects(player, data);
        }
    }

    /**
     * Apply passive effects for the player's equipped heart and current level.
     */
    public void applyEffects(Player player, PlayerData data) {
        if (!data.hasEquippedHeart()) {
            revokeGodHeartMaxHealth(player);
            revokeFlightIfApplied(player);
            return;
        }

        HeartType heartType = data.getEquippedHeart();
        Optional<Heart> heartOpt = plugin.getHeartRegistry().getHeart(heartType);
        // A heart type with no registered Heart is handled the same as having no heart equipped.
        if (heartOpt.isEmpty()) {
            revokeGodHeartMaxHealth(player);
            revokeFlightIfApplied(player);
            return;
        }

        Heart heart = heartOpt.get();

        // 1. Max health boost (60 HP for GOD_HEART)
        if (heartType == HeartType.GOD_HEART) {
            applyGodHeartMaxHealth(player);
        } else {
            revokeGodHeartMaxHealth(player);
        }

        int currentLevel = data.getCurrentLevel();

        // 2. Apply standard Passive Effects
        List<PassiveEffect> passives = heart.getPassiveEffects(currentLevel);
        // 100 ticks = 5 seconds
        int durationTicks = 100;

        for (PassiveEffect effect : passives) {
            PotionEffect existing = player.getPotionEffect(effect.type());
            // An effect is refreshed only when the amplifier differs or fewer than 60 ticks
            // remain. With 100-tick effects, this avoids reapplying on every run, and effects
            // never lapse while the task runs more often than every 60 ticks.
            if (existing != null && existing.getAmplifier() == effect.amplifier()
                    && existing.getDuration() >= 60) {
                continue; // Still has enough duration
            }
            player.addPotionEffect(effect.createPotionEffect(durationTicks));
        }

        // 3. Flight Ability Restorer
        if (heart.isAllowFlight()) {
            if (!player.getAllowFlight()) {
                player.setAllowFlight(true);
            }
            // The player is tracked even when flight was already allowed, so a later revoke also
            // turns off flight granted elsewhere, in Survival or Adventure.
            flyingPlayers.add(player.getUniqueId());
        } else {
            revokeFlightIfApplied(player);
        }
    }

    private void applyGodHeartMaxHealth(Player player) {
        UUID uuid = player.getUniqueId();
        AttributeInstance maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        
        // The first call only plays the transformation, which sets 60 HP itself. Enforcing 60 HP,
        // refilling food and spawning particles start from the next call.
        if (godHeartPlayers.add(uuid)) {
            // Trigger the God Heart transformation sequence
            GodHeartAnimation.playTransformation(plugin, player);
        } else {
            // Keep maximum health enforced as long as they hold the heart
            if (maxHealth != null && maxHealth.getBaseValue() != 60.0) {
                maxHealth.setBaseValue(60.0);
            }
            
            // Keep hunger permanently topped up to full
            player.setFoodLevel(20);
            
            // Active totem effects around the player to maintain immortality vibes
            if (tickCount % 4 == 0) {
                ParticleManager.spawnSafe(player.getWorld(), Particle.TOTEM_OF_UNDYING, player.getLocation().add(0, 1, 0), 2, 0.4, 0.4, 0.4, 0.05);
                ParticleManager.spawnSafe(player.getWorld(), Particle.END_ROD, player.getLocation().add(0, 1.2, 0), 1, 0.2, 0.2, 0.2, 0.02);
            }
        }
    }

    private void revokeGodHeartMaxHealth(Player player) {
        UUID uuid = player.getUniqueId();
        // Players never tracked are left alone, so max health set by other means is not reset to
        // 20.
        if (godHeartPlayers.remove(uuid)) { // Only run if they just switched off God Heart
            AttributeInstance maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
            if (maxHealth != null) {
                maxHealth.setBaseValue(20.0); // Revert back to vanilla default 20 HP (10 Hearts)
            }
            // Cap player health if they have more than default max when removing heart
            if (player.getHealth() > 20.0) {
                // Max health has just been lowered to 20, so current health above it is cut down
                // to match.
                player.setHealth(20.0);
            }
        }
    }

    /**
     * Strips flight permissions from a player if they were granted them by the plugin.
     */
    public void revokeFlightIfApplied(Player player) {
        UUID uuid = player.getUniqueId();
        // Only flight recorded by this task is removed.
        if (flyingPlayers.remove(uuid)) {
            // Roughly check mode, only touch allowFlight if it's Survival or Adventure to avoid wiping Creative/Admin
            if (player.getGameMode() == GameMode.SURVIVAL || player.getGameMode() == GameMode.ADVENTURE) {
                player.setFlying(false);
                player.setAllowFlight(false);
            }
        }
    }
    
    /**
     * Clears tracking entries when a player disconnects to prevent map memory leaks.
     */
    public void clearTrackers(UUID uuid) {
        // Entries are dropped without restoring max health or flight. A God Heart holder who
        // rejoins is tracked anew and sees the transformation again.
        flyingPlayers.remove(uuid);
        godHeartPlayers.remove(uuid);
    }
}
