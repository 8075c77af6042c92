// Part of the stand-in of the Minecraft server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command declared in plugin.yml, run by the executor and completed by the tab completer the
 * plugin sets.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, alias, args);
        return completions == null ? new ArrayList<>() : completions;
    }
}
