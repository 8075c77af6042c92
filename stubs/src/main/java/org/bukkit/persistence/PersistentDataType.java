// Part of the stand-in of the Minecraft server.
package org.bukkit.persistence;

/**
 * The type a persistent value is stored as (P) and read back as (C).
 */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
