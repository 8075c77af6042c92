/*
 * Builds tab suggestions for /dh. It picks a fixed word list, the online player names or the heart
 * constant names, based on how many arguments there are and on the first word. It then keeps only
 * the entries that start with the text being typed, ignoring case. Player and heart lists are
 * rebuilt on every call, so they follow joins, quits and reloads.
 */
package com.solretec.divinehearts.command;

import com.solretec.divinehearts.DivineHeartsPlugin;
import com.solretec.divinehearts.heart.Heart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Suggests, for each argument of /dh, the words DHCommand reads there.
 */
public class DHTabCompleter implements TabCompleter {
    /**
     * These are offered for the first argument in this order, and the filter below keeps that
     * order, so "dh k" yields only kills.
     */
    private static final List<String> SUBCOMMANDS = List.of("give", "set", "remove", "info", "list", "reload",
            "kills", "level", "reset", "resetall", "cooldown", "abilities", "ability", "effects");
    /**
     * These are the fourth argument of "level set", offered in this order.
     */
    private static final List<String> LEVELS = List.of("1", "2", "3", "4", "5", "max");

    private final DivineHeartsPlugin plugin;

    public DHTabCompleter(DivineHeartsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        String sub = args[0].toLowerCase(Locale.ROOT);
        // The argument being completed is always the last one, so the array length tells which
        // position is being typed. For example, "dh kills " arrives as kills plus an empty string,
        // length 2, and yields set, add and the players.
        List<String> options = switch (args.length) {
            case 1 -> SUBCOMMANDS;
            case 2 -> switch (sub) {
                case "give", "set", "remove", "info", "reset" -> playerNames();
                case "kills" -> withPlayers("set", "add");
                case "level" -> List.of("set");
                case "cooldown" -> List.of("reset", "resetall");
                case "effects" -> List.of("reload");
                default -> List.of();
            };
            case 3 -> switch (sub) {
                case "give", "set" -> heartNames();
                // A player name follows kills only after set or add, so "dh kills Steve " gets
                // nothing.
                case "kills" -> args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("add") ? playerNames() : List.of();
                case "level" -> args[1].equalsIgnoreCase("set") ? playerNames() : List.of();
                case "cooldown" -> args[1].equalsIgnoreCase("reset") ? playerNames() : List.of();
                default -> List.of();
            };
            case 4 -> sub.equals("level") && args[1].equalsIgnoreCase("set") ? LEVELS : List.of();
            default -> List.of();
        };

        // Only what starts with the typed text is offered, whatever its case.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase(Locale.ROOT).startsWith(typed)) {
                matches.add(option);
            }
        }
        return matches;
    }

    private List<String> playerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            names.add(player.getName());
        }
        return names;
    }

    /**
     * The fixed words come before the player names, giving set, add, Steve, Alex when those two
     * are online in that order.
     */
    private List<String> withPlayers(String... words) {
        List<String> options = new ArrayList<>(Arrays.asList(words));
        options.addAll(playerNames());
        return options;
    }

    /**
     * The hearts give and set accept: those enabled in hearts.yml.
     */
    private List<String> heartNames() {
        List<String> names = new ArrayList<>();
        for (Heart heart : plugin.getHeartRegistry().getAllHearts()) {
            // The enum constant name is offered, for example GOD_HEART; the typed text is
            // lower-cased before matching, so "g" still finds it.
            names.add(heart.getType().name());
        }
        return names;
    }
}
