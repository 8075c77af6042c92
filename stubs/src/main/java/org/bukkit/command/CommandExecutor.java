// Part of the stand-in of the Minecraft server.
package org.bukkit.command;

/**
 * Runs a command for whoever typed it.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
