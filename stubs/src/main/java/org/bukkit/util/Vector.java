// Part of the stand-in of the Minecraft server.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A mutable 3D vector: the arithmetic methods change this vector and return it.
 */
public class Vector implements Cloneable {
    private double x;
    private double y;
    private double z;

    public Vector() {
        this(0, 0, 0);
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public Vector normalize() {
        return multiply(1.0 / length());
    }

    public double dot(Vector other) {
        return x * other.x + y * other.y + z * other.z;
    }

    /**
     * The angle between the two vectors in radians.
     */
    public float angle(Vector other) {
        double cos = dot(other) / (length() * other.length());
        return (float) Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    /**
     * Unlike Bukkit's Vector, no equals or hashCode is defined, so equal coordinates never make
     * two vectors equal.
     */
    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        // Bukkit prints "x,y,z" unrounded.
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
