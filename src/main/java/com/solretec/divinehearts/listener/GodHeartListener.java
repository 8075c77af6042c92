/*
 * Cancels damage to a player wearing the God Heart when the cause is one of a fixed set. It also
 * cancels any entity-on-entity damage whose damager carries the firework tag from
 * GodHeartAnimation, whoever the victim is.
 */
package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.util.GodHeartAnimation;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Grants the God Heart's immunities: no fall, fire, lava, drowning or freeze damage. The firework
 * of its transformation hurts no one.
 */
public class GodHeartListener implements Listener {
    private final DivineHeartsPlugin plugin;

    public GodHeartListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerData data = plugin.getPlayerDataManager().getOrLoad(player);
        if (data.getEquippedHeart() != HeartType.GOD_HEART) return;

        // Any cause not listed, such as an entity attack, passes through untouched.
        switch (event.getCause()) {
            case FALL, FIRE, FIRE_TICK, LAVA, DROWNING, FREEZE -> event.setCancelled(true);
            default -> { }
        }
    }

    @EventHandler
    public void onFireworkDamage(EntityDamageByEntityEvent event) {
        // Only the damager is checked, so the tagged firework hurts no one, heart or not.
        if (event.getDamager().getScoreboardTags().contains(GodHeartAnimation.HARMLESS_FIREWORK_TAG)) {
            event.setCancelled(true);
        }
    }
}
