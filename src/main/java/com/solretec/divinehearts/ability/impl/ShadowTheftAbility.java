/*
 * Implements an ability that lets the caster open a live view of another player's inventory.
 * execute reads the range from config, picks a target through getTargetPlayer and registers a
 * session in the cooldown manager before opening a ShadowTheftGUI. If opening throws, the session
 * is ended again and false is returned. Messages, particles and sounds come only after a
 * successful open, and a failure among them does not change the result. getTargetPlayer uses a ray
 * trace followed by a cone search, with a 1.5-block ray width and a 0.6 rad cone.
 */
package com.solretec.divinehearts.ability.impl;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.Ability;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.util.ColorUtils;
import com.solretec.divinehearts.util.ParticleManager;
import com.solretec.divinehearts.util.SoundManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class ShadowTheftAbility implements Ability {

    private final DivineHeartsPlugin plugin;

    public ShadowTheftAbility(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public AbilityType getType() {
        return AbilityType.SHADOW_THEFT;
    }

    @Override
    public boolean execute(Player caster) {
        Bukkit.getLogger().info("[ShadowHeart] SHADOW_HEART activated by " + caster.getName());
        
        // The top-level shadow-range key wins; otherwise abilities.shadow-range applies, otherwise
        // 8.0.
        double range = plugin.getConfig().getDouble("shadow-range", plugin.getConfig().getDouble("abilities.shadow-range", 8.0));
        
        Player target = getTargetPlayer(caster, range);
        
        // Returning false reports that the ability did not fire. The range in the message is cast
        // to int, so 8.5 is shown as 8.
        if (target == null || !target.isOnline()) {
            Bukkit.getLogger().warning("[ShadowHeart] Failed to open GUI: No target player found in line of sight for " + caster.getName() + " (Range: " + range + ")");
            caster.sendMessage(ColorUtils.parse("<red>No target player found in line of sight (within " + (int) range + " blocks)!</red>"));
            return false;
        }

        Bukkit.getLogger().info("[ShadowHeart] Target found: " + target.getName() + " for caster " + caster.getName());

        // Register session in cooldown manager
        plugin.getAbilityManager().getCooldownManager().registerShadowTheft(caster.getUniqueId(), target.getUniqueId());

        // Open Shadow Theft GUI directly; on failure the session is ended again
        try {
            // The session is already registered at this point, so any Throwable from building or
            // opening the GUI must be caught to undo it.
            new ShadowTheftGUI(plugin, caster, target).open();
            Bukkit.getLogger().info("[ShadowHeart] GUI opened successfully for " + caster.getName() + " viewing " + target.getName());
        } catch (Throwable e) {
            Bukkit.getLogger().severe("[ShadowHeart] Failed to open GUI for " + caster.getName() + ": " + e.getMessage());
            e.printStackTrace();
            // Ends the session registered above, since the GUI never opened for the caster.
            plugin.getAbilityManager().getCooldownManager().endShadowTheftSession(caster.getUniqueId());
            return false;
        }

        // Cosmetic effects; errors here are logged and ignored
        try {
            caster.sendMessage(ColorUtils.parse("<gradient:#8E2DE2:#4A00E0><bold>SHADOW THEFT ACTIVATED!</bold></gradient> <gray>Opening " + target.getName() + "'s inventory...</gray>"));
            target.sendMessage(ColorUtils.parse("<dark_purple><bold>A shadowy presence is infiltrating your inventory!</bold></dark_purple>"));
            
            // A throw from any message, particle or sound call skips the remaining cosmetics, but
            // true is still returned because the GUI is already open.
            ParticleManager.spawnShadowParticles(target.getLocation());
            SoundManager.playShadowSound(target.getLocation());
        } catch (Throwable t) {
            Bukkit.getLogger().warning("[ShadowHeart] Non-critical cosmetic effect error: " + t.getMessage());
        }

        return true;
    }

    /**
     * Returns the first living player other than the caster hit by a 1.5-block-wide ray along the
     * look direction. Otherwise it returns the nearby player inside the cone with the lowest
     * score, or null if there is none.
     */
    private Player getTargetPlayer(Player caster, double range) {
        World world = caster.getWorld();
        Location eye = caster.getEyeLocation();
        Vector direction = eye.getDirection();

        // Ray trace entities along the look direction first
        RayTraceResult rayTrace = world.rayTraceEntities(eye, direction, range, 1.5, 
                e -> e instanceof Player p && !p.equals(caster) && p.isOnline() && !p.isDead());

        if (rayTrace != null && rayTrace.getHitEntity() instanceof Player hitPlayer) {
            return hitPlayer;
        }

        // Fallback to custom weighting algorithm (look direction + distance)
        Player bestTarget = null;
        double bestScore = Double.MAX_VALUE;

        for (Entity e : caster.getNearbyEntities(range, range, range)) {
            if (e instanceof Player p && !p.equals(caster) && p.isOnline() && !p.isDead()) {
                Vector toTarget = p.getLocation().add(0, 1, 0).toVector().subtract(eye.toVector());
                double dist = toTarget.length();
                
                // The search box is a cube, so this trims it to a sphere, measured from the eye to
                // a point one block above the target's feet.
                if (dist > range) continue;

                double angle = direction.angle(toTarget);
                // Must be facing somewhat towards them (angle < 0.6 rad approx 34 degrees)
                if (angle < 0.6) {
                    // Lower scores win. Example: angle 0.2 at 7 blocks scores 1.6 and angle 0.5 at
                    // 1 block scores 1.0, so here the close but off-axis player is chosen.
                    double score = angle * (dist + 1.0);
                    if (score < bestScore) {
                        bestScore = score;
                        bestTarget = p;
                    }
                }
            }
        }

        return bestTarget;
    }
}
