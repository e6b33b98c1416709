// Stand-in for Bukkit's Vector: a mutable 3D vector.
package org.bukkit.util;

public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector() { }
    public Vector(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { x *= m; y *= m; z *= m; return this; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }
    public Vector crossProduct(Vector o) {
        double nx = y * o.z - o.y * z, ny = z * o.x - o.z * x, nz = x * o.y - o.x * y;
        x = nx; y = ny; z = nz;
        return this;
    }
    /**
     * A zero vector stays zero here, while Bukkit divides by the zero length and gives NaN
     * components.
     */
    public Vector normalize() { double l = length(); if (l != 0) { x /= l; y /= l; z /= l; } return this; }
    public static Vector getRandom() { return new Vector(Math.random(), Math.random(), Math.random()); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector)) return false;
        Vector v = (Vector) o;
        return Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(Math.round(x * 1e6), Math.round(y * 1e6), Math.round(z * 1e6)); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
