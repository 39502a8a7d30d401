// Stand-in for Bukkit's Vector (Minecraft 1.8.8 server API).
package org.bukkit.util;

public class Vector {
    /**
     * These are final here, whereas Bukkit's Vector is mutable.
     */
    private final double x, y, z;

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

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
