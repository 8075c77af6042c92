/*
 * Ties player data to the session: a join starts an asynchronous load, and a quit clears the
 * passive effect trackers for the UUID and then unloads the data.
 */
package com.solretec.divinehearts.listener;

import com.solretec.divinehearts.DivineHeartsPlugin;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads a player's data when they join, and saves and forgets it when they leave.
 */
public class PlayerLifecycleListener implements Listener {
    private final DivineHeartsPlugin plugin;

    public PlayerLifecycleListener(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getPlayerDataManager().loadAsync(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Both cleanups are keyed by UUID, not by the Player object.
        UUID uuid = event.getPlayer().getUniqueId();
        plugin.getPassiveEffectTask().clearTrackers(uuid);
        plugin.getPlayerDataManager().unload(uuid);
    }
}
