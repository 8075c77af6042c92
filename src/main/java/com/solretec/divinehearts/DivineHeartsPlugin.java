/*
 * Builds the plugin's services in a fixed order on enable and exposes them through getters. Heart
 * definitions load and cooldowns.yml is read, through the CooldownManager that AbilityManager
 * creates, before any listener, command or task is registered. So once events or commands arrive,
 * the getters already return live objects. On disable, work that could still touch data stops
 * first: the thunder storms and the passive task are cancelled. Then cooldown and player data are
 * saved on the calling thread.
 */
package com.solretec.divinehearts;

import com.solretec.divinehearts.ability.AbilityManager;
import com.solretec.divinehearts.ability.impl.WrathOfThunderAbility;
import com.solretec.divinehearts.command.DHCommand;
import com.solretec.divinehearts.command.DHTabCompleter;
import com.solretec.divinehearts.heart.HeartItemFactory;
import com.solretec.divinehearts.heart.HeartRegistry;
import com.solretec.divinehearts.listener.AbilityInteractListener;
import com.solretec.divinehearts.listener.GodHeartListener;
import com.solretec.divinehearts.listener.HeartInteractListener;
import com.solretec.divinehearts.listener.PlayerKillListener;
import com.solretec.divinehearts.listener.PlayerLifecycleListener;
import com.solretec.divinehearts.listener.ShadowTheftListener;
import com.solretec.divinehearts.task.PassiveEffectTask;
import com.solretec.divinehearts.user.PlayerDataManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the DivineHearts plugin.
 * Initializes data managers, commands, listeners, and tasks.
 */
public final class DivineHeartsPlugin extends JavaPlugin {

    /**
     * Each service field stays null until onEnable assigns it, so the getters below return null if
     * called earlier.
     */
    private HeartRegistry heartRegistry;
    private HeartItemFactory heartItemFactory;
    private PlayerDataManager playerDataManager;
    private PassiveEffectTask passiveEffectTask;
    private AbilityManager abilityManager;

    @Override
    public void onEnable() {
        // Save default config.yml if it doesn't exist
        saveDefaultConfig();

        // 1. Initialize Registry & Factory
        this.heartRegistry = new HeartRegistry(this);
        // Hearts are loaded right after the registry is built, before the item factory or any
        // listener is created.
        this.heartRegistry.loadHearts();

        this.heartItemFactory = new HeartItemFactory(this);

        // 2. Initialize Player User Data Manager
        this.playerDataManager = new PlayerDataManager(this);

        // 3. Initialize AbilityManager
        this.abilityManager = new AbilityManager(this);

        // 4. Register Listeners
        getServer().getPluginManager().registerEvents(new HeartInteractListener(this), this);
        // Every listener gets the plugin itself and can reach the shared managers through its
        // getters.
        getServer().getPluginManager().registerEvents(new PlayerLifecycleListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerKillListener(this), this);
        getServer().getPluginManager().registerEvents(new AbilityInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new ShadowTheftListener(this), this);
        getServer().getPluginManager().registerEvents(new GodHeartListener(this), this);

        // 5. Register Commands
        PluginCommand dhCommand = getCommand("dh");
        // A missing command entry is logged but does not stop enabling, so the plugin runs with
        // listeners and the task but no /dh.
        if (dhCommand != null) {
            dhCommand.setExecutor(new DHCommand(this));
            dhCommand.setTabCompleter(new DHTabCompleter(this));
        } else {
            getLogger().severe("Command /dh not found in plugin.yml!");
        }

        // 6. Start Passive Effect Task
        int interval = getConfig().getInt("settings.effect-task-interval", 20);
        // Clamps the interval to at least 5 ticks: a configured 2 becomes 5, while the default 20
        // is kept.
        if (interval < 5) interval = 5;

        this.passiveEffectTask = new PassiveEffectTask(this);
        // Run task after 10 ticks delay, then repeat every 'interval'
        this.passiveEffectTask.runTaskTimer(this, 10L, interval);

        getLogger().info("==========================================");
        getLogger().info("  DivineHearts Plugin loaded successfully!");
        getLogger().info("==========================================");
    }

    /**
     * Each field is null-checked so shutdown still completes if enabling stopped before that field
     * was assigned.
     */
    @Override
    public void onDisable() {
        // Cancel any active Wrath of Thunder storms
        WrathOfThunderAbility.cancelAllStorms();

        // Cancel passive effect tasks
        if (this.passiveEffectTask != null) {
            // The task is cancelled before saving so it cannot change state while the files are
            // written.
            this.passiveEffectTask.cancel();
        }

        // Synchronously save cooldown and user data on shutdown
        if (this.abilityManager != null && this.abilityManager.getCooldownManager() != null) {
            // Calls saveAll directly rather than saveAllAsync, so cooldowns.yml is written before
            // shutdown continues. Because saveAll is synchronized, it waits for any async save
            // already running.
            this.abilityManager.getCooldownManager().saveAll();
        }
        if (this.playerDataManager != null) {
            this.playerDataManager.saveAll();
        }

        getLogger().info("DivineHearts disabled and all user/cooldown data saved.");
    }

    // --- Services Getters ---
    public HeartRegistry getHeartRegistry() {
        return heartRegistry;
    }

    public HeartItemFactory getHeartItemFactory() {
        return heartItemFactory;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public PassiveEffectTask getPassiveEffectTask() {
        return passiveEffectTask;
    }

    public AbilityManager getAbilityManager() {
        return abilityManager;
    }
}
