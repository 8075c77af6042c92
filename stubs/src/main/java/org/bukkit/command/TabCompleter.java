// Part of the stand-in of the Minecraft server.
package org.bukkit.command;

import java.util.List;

/**
 * Suggests the words that can follow what has been typed of a command.
 */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
