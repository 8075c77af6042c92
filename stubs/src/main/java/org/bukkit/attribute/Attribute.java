// Part of the stand-in of the Minecraft server.
package org.bukkit.attribute;

/**
 * The attributes of a living entity that DivineHearts reads.
 */
public final class Attribute {
    public static final Attribute GENERIC_MAX_HEALTH = new Attribute();

    private Attribute() {}
}
