// Part of the stand-in of the Minecraft server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * A connected player. Its UUID comes from its name, as on an offline-mode server, so it is the
 * same after a rejoin or a restart. It has a permission when op, or when plugin.yml gives the
 * node to everyone.
 */
public class Player extends HumanEntity {
    private boolean online = true;
    private boolean op;
    private boolean allowFlight;
    private boolean flying;
    private boolean sneaking;
    private int foodLevel = 20;
    private Player killer;

    public Player(String name, Location location) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String node) {
        return op || Bukkit.getServer().isDefaultPermission(node);
    }

    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) flying = false;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public Player getKiller() {
        return killer;
    }

    public void showTitle(Title title) {
        receive("[title] " + plain(title.title()));
        receive("[subtitle] " + plain(title.subtitle()));
    }

    public void sendActionBar(Component message) {
        receive("[action bar] " + plain(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void updateInventory() {}

    /**
     * Records the killer, fires PlayerDeathEvent, then respawns where it stood, as a player
     * clicking Respawn: full health, no fire, no effects.
     */
    @Override
    protected void die(Entity source) {
        killer = source instanceof Player p ? p : null;
        System.out.println("[" + getName() + "] died" + (killer == null ? "" : ", killed by " + killer.getName()));
        Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
        clearPotionEffects();
        setFireTicks(0);
        setHealth(maxHealth());
    }
}
