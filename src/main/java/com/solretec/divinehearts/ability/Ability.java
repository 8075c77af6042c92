package com.solretec.divinehearts.ability;

import org.bukkit.entity.Player;

public interface Ability {
    AbilityType getType();
    
    /**
     * Executes the ability logic.
     * @param player Caster player
     * @return True if executed successfully, false otherwise
     */
    boolean execute(Player player);

    /**
     * Defaults to the fixed cooldown of the ability's type; implementations can override it.
     */
    default int getCooldownSeconds() {
        return getType().getCooldownSeconds();
    }
}
