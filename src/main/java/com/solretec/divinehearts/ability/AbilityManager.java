/*
 * Holds one instance of each ability and the shared CooldownManager, and decides whether a player
 * may cast. useAbility takes the player's equipped heart and maps it to an AbilityType. It refuses
 * the cast unless the heart is the God Heart or at MAX level, or if the ability is cooling down.
 * It then runs the ability and sets the cooldown for two of the five types.
 */
package com.solretec.divinehearts.ability;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.impl.CataclysmMeteorAbility;
import com.solretec.divinehearts.ability.impl.DivineJudgmentAbility;
import com.solretec.divinehearts.ability.impl.FrozenDomainAbility;
import com.solretec.divinehearts.ability.impl.ShadowTheftAbility;
import com.solretec.divinehearts.ability.impl.WrathOfThunderAbility;
import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.util.ColorUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

public class AbilityManager {

    private final DivineHeartsPlugin plugin;
    private final CooldownManager cooldownManager;
    /**
     * The EnumMap holds exactly one implementation per type and is filled once in the constructor.
     */
    private final Map<AbilityType, Ability> abilityRegistry = new EnumMap<>(AbilityType.class);

    public AbilityManager(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.cooldownManager = new CooldownManager(plugin);
        registerAbilities();
    }

    private void registerAbilities() {
        abilityRegistry.put(AbilityType.WRATH_OF_THUNDER, new WrathOfThunderAbility(plugin));
        abilityRegistry.put(AbilityType.CATACLYSM_METEOR, new CataclysmMeteorAbility(plugin));
        abilityRegistry.put(AbilityType.FROZEN_DOMAIN, new FrozenDomainAbility(plugin));
        abilityRegistry.put(AbilityType.SHADOW_THEFT, new ShadowTheftAbility(plugin));
        abilityRegistry.put(AbilityType.DIVINE_JUDGMENT, new DivineJudgmentAbility(plugin));
    }

    /**
     * Returns false with no message when there is no data, no equipped heart, no ability for the
     * heart or no registered implementation. It sends a message when the ability is locked or
     * cooling down.
     */
    public boolean useAbility(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getOrLoad(player);
        if (data == null || !data.hasEquippedHeart()) {
            return false;
        }

        HeartType heartType = data.getEquippedHeart();
        AbilityType abilityType = AbilityType.fromHeart(heartType);
        if (abilityType == null) {
            return false;
        }

        // Check if we can use the ability (MAX level or GOD_HEART)
        boolean isGod = heartType == HeartType.GOD_HEART;
        // The God Heart skips the level check, so it can cast at any level.
        boolean isMax = data.getHeartLevel() == HeartLevel.MAX;

        if (!isGod && !isMax) {
            player.sendMessage(ColorUtils.parse("<red>Ability Locked! You must reach <gold>MAX Level (35 Kills)</gold> to use " + abilityType.getName() + "!</red>"));
            return false;
        }

        Ability ability = abilityRegistry.get(abilityType);
        if (ability == null) {
            return false;
        }

        // Cooldown checks
        if (cooldownManager.isOnCooldown(player.getUniqueId(), abilityType)) {
            // Meteor only reaches this branch once all four charges are spent, because
            // isOnCooldown returns false while any charge remains.
            String timeStr = cooldownManager.getFormattedRemainingTimeChat(player.getUniqueId(), abilityType);
            player.sendMessage(ColorUtils.parse("<gradient:#FFD700:#FFA500>[DivineHearts]</gradient> <red>" + abilityType.getName() + " is on cooldown. Remaining: <yellow>" + timeStr + "</yellow></red>"));
            return false;
        }

        // Execute
        boolean success = ability.execute(player);
        if (success) {
            // Place cooldown instantly on successful cast only for Frozen Domain and Divine Judgment;
            // the other abilities set their cooldowns elsewhere.
            if (abilityType == AbilityType.FROZEN_DOMAIN || abilityType == AbilityType.DIVINE_JUDGMENT) {
                // Meteor's cooldown starts in consumeMeteorCharge when the count hits 0. Shadow
                // Theft's starts in endShadowTheftSession. A failed execute sets no cooldown.
                cooldownManager.setCooldown(player.getUniqueId(), abilityType);
            }
        }
        return success;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public Optional<Ability> getAbility(AbilityType type) {
        // Yields an empty Optional for any type not put into the registry.
        return Optional.ofNullable(abilityRegistry.get(type));
    }
}
