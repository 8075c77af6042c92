// Part of the stand-in of the Minecraft server.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A configuration read from, and saved to, a file.
 */
public class FileConfiguration extends ConfigurationSection {
}
