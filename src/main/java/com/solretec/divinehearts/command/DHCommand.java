/*
 * Runs the /dh admin and player command by matching the first argument to a subcommand handler.
 * Most handlers check permission first, then resolve an online target player with
 * Bukkit.getPlayer. They then read or change that player's PlayerData through the shared
 * PlayerDataManager and queue a save with saveAsync. Where progress or the equipped heart changes,
 * they reapply passive effects or revoke flight through the plugin's passive effect task. All
 * output passes through sendMessage, which adds the configured prefix and parses the markup, and
 * most error texts come from the config's messages section via getMsg.
 */
package com.solretec.divinehearts.command;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.ability.AbilityType;
import com.solretec.divinehearts.heart.Heart;
import com.solretec.divinehearts.heart.HeartItemFactory;
import com.solretec.divinehearts.heart.HeartLevel;
import com.solretec.divinehearts.heart.HeartType;
import com.solretec.divinehearts.heart.PassiveEffect;
import com.solretec.divinehearts.listener.PlayerKillListener;
import com.solretec.divinehearts.user.PlayerData;
import com.solretec.divinehearts.user.PlayerDataManager;
import com.solretec.divinehearts.util.ColorUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class DHCommand implements CommandExecutor {
    private final DivineHeartsPlugin plugin;
    /**
     * Fetched once in the constructor, so the plugin must have built its item factory and data
     * manager before this executor is created; a later replacement on the plugin is not seen here.
     */
    private final HeartItemFactory factory;
    private final PlayerDataManager dataManager;

    public DHCommand(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
        this.factory = plugin.getHeartItemFactory();
        this.dataManager = plugin.getPlayerDataManager();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so "GIVE" and "give" reach the same
        // handler; player names and amounts in later arguments keep their case.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "give" -> handleGive(sender, args);
            case "set" -> handleSet(sender, args);
            case "remove" -> handleRemove(sender, args);
            case "info" -> handleInfo(sender, args);
            case "list" -> handleList(sender);
            case "reload" -> handleReload(sender);
            case "kills" -> handleKills(sender, args);
            case "level" -> handleLevel(sender, args);
            case "reset" -> handleReset(sender, args);
            case "resetall" -> handleResetAll(sender);
            case "cooldown" -> handleCooldown(sender, args);
            // Both spellings map to the same listing, and any unmatched word falls through to the
            // help text rather than an error.
            case "abilities", "ability" -> handleAbilities(sender);
            case "effects" -> handleEffects(sender, args);
            default -> sendHelp(sender);
        }
        return true;
    }

    // 1. /dh give <player> <heart> [amount]
    private void handleGive(CommandSender sender, String[] args) {
        // Either the specific give node or the general admin node is enough; the same two-node
        // pattern guards set, remove and reload.
        if (!sender.hasPermission("divinehearts.command.give") && !sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length < 3) {
            sendMessage(sender, "<yellow>Usage: /dh give <player> <heart> [amount]</yellow>");
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
            return;
        }

        // Two lookups are needed: the string must first parse to a HeartType, and that type must
        // also have a Heart loaded in the registry. Both failures give the same invalid-heart
        // message.
        Optional<HeartType> typeOpt = HeartType.fromString(args[2]);
        if (typeOpt.isEmpty()) {
            sendMessage(sender, getMsg("invalid-heart"));
            return;
        }

        Optional<Heart> heartOpt = plugin.getHeartRegistry().getHeart(typeOpt.get());
        if (heartOpt.isEmpty()) {
            sendMessage(sender, getMsg("invalid-heart"));
            return;
        }

        int amount = 1;
        // A missing, unparsable or non-positive amount falls back to 1. For example "abc" gives 1,
        // "0" gives 1, "5" gives 5, and a value too large for an int throws NumberFormatException
        // and also yields 1.
        if (args.length >= 4) {
            try {
                amount = Integer.parseInt(args[3]);
                if (amount < 1) amount = 1;
            } catch (NumberFormatException ignored) {}
        }

        Heart heart = heartOpt.get();
        ItemStack heartItem = factory.createHeartItem(heart, amount);
        
        // Add to target player inventory
        HashMap<Integer, ItemStack> overflow = target.getInventory().addItem(heartItem);
        if (!overflow.isEmpty()) {
            for (ItemStack drop : overflow.values()) {
                target.getWorld().dropItemNaturally(target.getLocation(), drop);
            }
        }

        // The display name is parsed and converted to a legacy colour string once, then embedded
        // in both confirmation messages, which sendMessage parses again.
        String heartNameLegacy = ColorUtils.toLegacy(ColorUtils.parse(heart.getDisplayName()));
        sendMessage(sender, "<green>Gave <yellow>" + amount + "x</yellow> " + heartNameLegacy + " <green>to <yellow>" + target.getName() + "</yellow>.</green>");
        sendMessage(target, "<green>You received <yellow>" + amount + "x</yellow> " + heartNameLegacy + "<green>!</green>");
    }

    // 2. /dh set <player> <heart>
    private void handleSet(CommandSender sender, String[] args) {
        if (!sender.hasPermission("divinehearts.command.set") && !sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length < 3) {
            sendMessage(sender, "<yellow>Usage: /dh set <player> <heart></yellow>");
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
            return;
        }

        Optional<HeartType> typeOpt = HeartType.fromString(args[2]);
        if (typeOpt.isEmpty()) {
            sendMessage(sender, getMsg("invalid-heart"));
            return;
        }

        Optional<Heart> heartOpt = plugin.getHeartRegistry().getHeart(typeOpt.get());
        if (heartOpt.isEmpty()) {
            sendMessage(sender, getMsg("invalid-heart"));
            return;
        }

        Heart heart = heartOpt.get();
        // getOrLoad returns the player's data object, which is changed in place before the save is
        // queued.
        PlayerData playerData = dataManager.getOrLoad(target);
        playerData.setEquippedHeart(heart.getType());
        dataManager.saveAsync(playerData);
        
        // Reapply immediate effects
        plugin.getPassiveEffectTask().applyEffects(target, playerData);

        String heartNameLegacy = ColorUtils.toLegacy(ColorUtils.parse(heart.getDisplayName()));
        sendMessage(sender, getMsg("set-heart-admin").replace("{player}", target.getName()).replace("{heart}", heartNameLegacy));
        sendMessage(target, getMsg("set-heart-target").replace("{heart}", heartNameLegacy));
    }

    // 3. /dh remove <player>
    private void handleRemove(CommandSender sender, String[] args) {
        if (!sender.hasPermission("divinehearts.command.remove") && !sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length < 2) {
            sendMessage(sender, "<yellow>Usage: /dh remove <player></yellow>");
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
            return;
        }

        PlayerData playerData = dataManager.getOrLoad(target);
        // Removing when nothing is equipped stops here without saving or touching flight, and the
        // sender is told which player had no heart.
        if (!playerData.hasEquippedHeart()) {
            sendMessage(sender, getMsg("target-no-equipped-heart").replace("{player}", target.getName()));
            return;
        }

        playerData.setEquippedHeart(null);
        dataManager.saveAsync(playerData);
        
        // Revoke passive ability flight if applied
        plugin.getPassiveEffectTask().revokeFlightIfApplied(target);
        
        sendMessage(sender, getMsg("removed-heart").replace("{player}", target.getName()));
        sendMessage(target, "<yellow>Your equipped heart has been removed by an administrator.</yellow>");
    }

    // 4. /dh info [player]
    private void handleInfo(CommandSender sender, String[] args) {
        // Unlike the admin commands, info accepts either its own node or the general use node, so
        // ordinary players can view it.
        if (!sender.hasPermission("divinehearts.command.info") && !sender.hasPermission("divinehearts.use")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        Player target;
        // With a name argument any online player can be inspected; without one the sender must be
        // a player and sees their own data, while the console gets the player-only message.
        if (args.length >= 2) {
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
                return;
            }
        } else {
            if (!(sender instanceof Player p)) {
                sendMessage(sender, getMsg("player-only"));
                return;
            }
            target = p;
        }

        PlayerData data = dataManager.getOrLoad(target);
        HeartLevel hl = data.getHeartLevel();
        sendMessage(sender, "<gradient:#FFD700:#FFA500><bold>=== DivineHearts Info for " + target.getName() + " ===</bold></gradient>");
        sendMessage(sender, "<gray>Kills:</gray> <gold>" + data.getKills() + "</gold> <gray>| Level:</gray> <gold>" + hl.getDisplayName() + "</gold>");
        
        if (!data.hasEquippedHeart()) {
            sendMessage(sender, "<gray>Equipped Heart:</gray> <red>None</red>");
        } else {
            Optional<Heart> heartOpt = plugin.getHeartRegistry().getHeart(data.getEquippedHeart());
            if (heartOpt.isPresent()) {
                Heart heart = heartOpt.get();
                sendMessage(sender, "<gray>Equipped Heart:</gray> " + ColorUtils.toLegacy(ColorUtils.parse(heart.getDisplayName())));
                sendMessage(sender, "<gray>Flight Granted:</gray> " + (heart.isAllowFlight() ? "<green>Yes</green>" : "<red>No</red>"));
                
                // View Max Ability and its Unlock Status
                AbilityType abType = AbilityType.fromHeart(heart.getType());
                if (abType != null) {
                    // The MAX ability counts as unlocked either when the equipped heart is
                    // GOD_HEART, regardless of level, or when the player's level is MAX.
                    boolean unlocked = (heart.getType() == HeartType.GOD_HEART) || (hl == HeartLevel.MAX);
                    sendMessage(sender, "<gray>MAX Ability:</gray> <gold>" + abType.getName() + "</gold> " + (unlocked ? "<green>[UNLOCKED]</green>" : "<red>[LOCKED]</red>"));
                }
                
                sendMessage(sender, "<yellow>Current Scaled Effects (" + hl.getDisplayName() + "):</yellow>");
                // Effects are taken for the player's current level number, so the list changes as
                // the level changes. The amplifier is shown plus one, so amplifier 0 is displayed
                // as level 1.
                for (PassiveEffect effect : heart.getPassiveEffects(hl.getLevel())) {
                    sendMessage(sender, " <gray>•</gray> <gold>" + effect.type().getName() + " " + (effect.amplifier() + 1) + "</gold>");
                }
            } else {
                // An equipped type with no loaded Heart in the registry still shows its raw enum
                // name, without flight, ability or effect details.
                sendMessage(sender, "<gray>Equipped Heart:</gray> <yellow>" + data.getEquippedHeart().name() + "</yellow>");
            }
        }
    }

    // 5. /dh list
    private void handleList(CommandSender sender) {
        // Lists whatever the registry currently holds, using the enum name as the value to type in
        // give and set.
        if (!sender.hasPermission("divinehearts.command.list") && !sender.hasPermission("divinehearts.use")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        sendMessage(sender, "<gradient:#FFD700:#FFA500><bold>=== DivineHearts Available Hearts ===</bold></gradient>");
        for (Heart heart : plugin.getHeartRegistry().getAllHearts()) {
            String nameLegacy = ColorUtils.toLegacy(ColorUtils.parse(heart.getDisplayName()));
            sendMessage(sender, "<yellow>• " + heart.getType().name() + "</yellow> - " + nameLegacy);
        }
    }

    // 6. /dh reload & /dh effects reload
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("divinehearts.command.reload") && !sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        // getMsg reads plugin.getConfig() on every call, so the reloaded message below is already
        // taken from the freshly loaded config.
        plugin.reloadConfig();
        plugin.getHeartRegistry().loadHearts();
        sendMessage(sender, getMsg("reloaded"));
    }

    private void handleEffects(CommandSender sender, String[] args) {
        // Only "/dh effects reload" does anything, and it goes through handleReload, so it needs
        // the same reload or admin permission.
        if (args.length >= 2 && args[1].equalsIgnoreCase("reload")) {
            handleReload(sender);
        } else {
            sendMessage(sender, "<yellow>Usage: /dh effects reload</yellow>");
        }
    }

    // 7. /dh kills <player> | set | add
    private void handleKills(CommandSender sender, String[] args) {
        // Only the general admin node is accepted here, with no command-specific node; the same
        // holds for level, reset, resetall and cooldown.
        if (!sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        // Exactly two arguments means a read-only query; three arguments match neither branch and
        // fall through to the usage line.
        if (args.length == 2) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
                return;
            }
            PlayerData data = dataManager.getOrLoad(target);
            HeartLevel hl = data.getHeartLevel();
            sendMessage(sender, "<green>Player <yellow>" + target.getName() + "</yellow> has <gold>" + data.getKills() + "</gold> kills (Level: <gold>" + hl.getDisplayName() + "</gold>).</green>");
            return;
        }

        if (args.length >= 4) {
            // The action is read before the target, but the target lookup and amount parse run
            // first. An unknown action with an unknown player therefore reports player-not-found
            // rather than usage.
            String action = args[1].toLowerCase();
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sendMessage(sender, getMsg("player-not-found").replace("{player}", args[2]));
                return;
            }

            int amount;
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                sendMessage(sender, "<red>Amount must be a valid integer!</red>");
                return;
            }

            PlayerData data = dataManager.getOrLoad(target);
            boolean leveledUp;
            if (action.equals("set")) {
                // setKills and addKills return whether the change crossed into a higher level,
                // which decides whether level-up handling runs below.
                leveledUp = data.setKills(amount);
            } else if (action.equals("add")) {
                leveledUp = data.addKills(amount);
            } else {
                sendMessage(sender, "<yellow>Usage: /dh kills set <player> <amount> OR /dh kills add <player> <amount></yellow>");
                return;
            }

            dataManager.saveAsync(data);
            // Effects are reapplied after the kill change so level-scaled passives match the new
            // level at once.
            plugin.getPassiveEffectTask().applyEffects(target, data);
            
            HeartLevel newLvl = data.getHeartLevel();
            sendMessage(sender, "<green>Updated <yellow>" + target.getName() + "</yellow>'s kills to <gold>" + data.getKills() + "</gold> (Level: <gold>" + newLvl.getDisplayName() + "</gold>).</green>");
            sendMessage(target, "<green>Your kills were updated to <gold>" + data.getKills() + "</gold> (Level: <gold>" + newLvl.getDisplayName() + "</gold>).</green>");
            
            if (leveledUp) {
                // A new PlayerKillListener is built just to reuse its level-up handling, which
                // runs after both update messages have been sent.
                new PlayerKillListener(plugin).handleLevelUp(target, data, newLvl);
            }
            return;
        }

        sendMessage(sender, "<yellow>Usage: /dh kills <player> OR /dh kills <set|add> <player> <amount></yellow>");
    }

    // 8. /dh level set <player> <1-5|max>
    private void handleLevel(CommandSender sender, String[] args) {
        if (!sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length >= 4 && args[1].equalsIgnoreCase("set")) {
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sendMessage(sender, getMsg("player-not-found").replace("{player}", args[2]));
                return;
            }

            String valStr = args[3].toLowerCase();
            int targetLevel;
            // "max" and "6" both map to level 6. Other numbers are clamped into 1 to 6, so "0"
            // becomes 1 and "9" becomes 6, and only non-numeric text is rejected.
            if (valStr.equals("max") || valStr.equals("6")) {
                targetLevel = 6;
            } else {
                try {
                    targetLevel = Integer.parseInt(valStr);
                    if (targetLevel < 1) targetLevel = 1;
                    if (targetLevel > 6) targetLevel = 6;
                } catch (NumberFormatException e) {
                    sendMessage(sender, "<red>Invalid level! Use 1, 2, 3, 4, 5, or max.</red>");
                    return;
                }
            }

            PlayerData data = dataManager.getOrLoad(target);
            // The reply reports the kill count as it stands after setLevelDirectly, together with
            // the level name returned by getHeartLevel.
            data.setLevelDirectly(targetLevel);
            dataManager.saveAsync(data);
            plugin.getPassiveEffectTask().applyEffects(target, data);

            HeartLevel newLvl = data.getHeartLevel();
            sendMessage(sender, "<green>Set <yellow>" + target.getName() + "</yellow>'s level to <gold>" + newLvl.getDisplayName() + "</gold> (" + data.getKills() + " kills).</green>");
            sendMessage(target, "<green>Your Heart Level was set to <gold>" + newLvl.getDisplayName() + "</gold>!</green>");
            return;
        }

        sendMessage(sender, "<yellow>Usage: /dh level set <player> <1|2|3|4|5|max></yellow>");
    }

    // 9. /dh reset <player>
    private void handleReset(CommandSender sender, String[] args) {
        if (!sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length < 2) {
            sendMessage(sender, "<yellow>Usage: /dh reset <player></yellow>");
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sendMessage(sender, getMsg("player-not-found").replace("{player}", args[1]));
            return;
        }

        PlayerData data = dataManager.getOrLoad(target);
        // Only kills and level are reset here; the equipped heart stays, unlike resetall, and
        // effects are reapplied for the reset level.
        data.resetProgress();
        dataManager.saveAsync(data);
        plugin.getPassiveEffectTask().applyEffects(target, data);

        sendMessage(sender, "<green>Reset <yellow>" + target.getName() + "</yellow>'s kills and level to 0/Level 1.</green>");
        sendMessage(target, "<yellow>Your DivineHearts progress has been reset by an administrator.</yellow>");
    }

    // 10. /dh resetall
    private void handleResetAll(CommandSender sender) {
        if (!sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        // Reset online players
        for (Player p : Bukkit.getOnlinePlayers()) {
            PlayerData data = dataManager.getOrLoad(p);
            data.resetProgress();
            data.setEquippedHeart(null);
            plugin.getPassiveEffectTask().revokeFlightIfApplied(p);
        }

        // Delete all yml files in userdata folder
        File userdataFolder = new File(plugin.getDataFolder(), "userdata");
        if (userdataFolder.exists()) {
            File[] files = userdataFolder.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, in which
            // case nothing is deleted but the success message is still sent.
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".yml")) {
                        f.delete();
                    }
                }
            }
        }

        sendMessage(sender, "<green>Successfully reset all player DivineHearts data and files!</green>");
    }

    // 11. /dh cooldown reset <player> | resetall
    private void handleCooldown(CommandSender sender, String[] args) {
        if (!sender.hasPermission("divinehearts.admin")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        if (args.length >= 2) {
            String sub = args[1].toLowerCase();
            // resetall needs no further argument, while reset needs a player name; a bare "reset"
            // without a name falls through to the usage line.
            if (sub.equals("resetall")) {
                plugin.getAbilityManager().getCooldownManager().resetAllCooldowns();
                sendMessage(sender, "<green>Successfully reset all player ability cooldowns!</green>");
                return;
            }
            if (sub.equals("reset") && args.length >= 3) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    sendMessage(sender, getMsg("player-not-found").replace("{player}", args[2]));
                    return;
                }
                // Cooldowns are reset by the player's UUID on the ability manager's cooldown
                // manager, and the target is told as well as the sender.
                plugin.getAbilityManager().getCooldownManager().resetCooldown(target.getUniqueId());
                sendMessage(sender, "<green>Reset ability cooldowns for <yellow>" + target.getName() + "</yellow>.</green>");
                sendMessage(target, "<green>Your ability cooldowns have been reset by an administrator!</green>");
                return;
            }
        }
        sendMessage(sender, "<yellow>Usage: /dh cooldown reset <player> OR /dh cooldown resetall</yellow>");
    }

    // 12. /dh abilities / /dh ability
    private void handleAbilities(CommandSender sender) {
        // Requires only the use node; there is no command-specific permission for the ability
        // list.
        if (!sender.hasPermission("divinehearts.use")) {
            sendMessage(sender, getMsg("no-permission"));
            return;
        }

        sendMessage(sender, "<gradient:#FFD700:#FFA500><bold>=== DivineHearts MAX Level Abilities ===</bold></gradient>");
        for (AbilityType type : AbilityType.values()) {
            // Cooldown seconds are divided by 60 so the list shows minutes.
            sendMessage(sender, "<gold>⚡ " + type.getName() + "</gold> <gray>(" + type.getCooldownSeconds() / 60 + "m cooldown)</gray>");
            sendMessage(sender, "  <gray>" + type.getDescription() + "</gray>");
            // Each ability names the heart it depends on through getAssociatedHeart, in that heart
            // type's friendly form.
            sendMessage(sender, "  <yellow>Requires: " + type.getAssociatedHeart().getFriendlyName() + " (MAX Level)</yellow>");
        }
    }

    /**
     * Static text shown for no arguments and for any unknown subcommand. It is not filtered by
     * permission, so every entry is listed to every sender.
     */
    private void sendHelp(CommandSender sender) {
        sendMessage(sender, "<gradient:#FFD700:#FFA500><bold>=== DivineHearts Help Commands ===</bold></gradient>");
        sendMessage(sender, "<yellow>/dh give <player> <heart> [amount]</yellow> - Give custom heart item");
        sendMessage(sender, "<yellow>/dh set <player> <heart></yellow> - Set player's equipped heart");
        sendMessage(sender, "<yellow>/dh remove <player></yellow> - Remove player's equipped heart");
        sendMessage(sender, "<yellow>/dh abilities</yellow> - List all MAX level abilities");
        sendMessage(sender, "<yellow>/dh cooldown reset <player>|resetall</yellow> - Reset ability cooldowns");
        sendMessage(sender, "<yellow>/dh kills <player>|set|add</yellow> - Manage kills");
        sendMessage(sender, "<yellow>/dh level set <player> <1-5|max></yellow> - Set player level");
        sendMessage(sender, "<yellow>/dh reset <player>|resetall</yellow> - Reset progression");
        sendMessage(sender, "<yellow>/dh info [player]</yellow> - View current heart info");
        sendMessage(sender, "<yellow>/dh reload / /dh effects reload</yellow> - Reload configurations");
    }

    /**
     * Looks up a key under messages in the current config; a missing key yields an empty string,
     * which sendMessage then drops without sending anything.
     */
    private String getMsg(String key) {
        return plugin.getConfig().getString("messages." + key, "");
    }

    private void sendMessage(CommandSender sender, String message) {
        // Null or empty text is skipped before the prefix is added, so an unconfigured message
        // sends nothing rather than a bare prefix.
        if (message == null || message.isEmpty()) return;
        // The prefix is read from config on each send, so a reload changes it at once. It is
        // prepended before parsing, so its markup and the message's markup are parsed as one
        // string.
        String prefix = plugin.getConfig().getString("messages.prefix", "");
        sender.sendMessage(ColorUtils.parse(prefix + message));
    }
}
