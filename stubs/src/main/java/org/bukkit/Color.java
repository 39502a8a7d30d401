// Stand-in for Bukkit's Color (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit;

public final class Color {
    public static final Color AQUA = fromRGB(0, 255, 255), BLACK = fromRGB(0, 0, 0), NAVY = fromRGB(0, 0, 128),
            GRAY = fromRGB(128, 128, 128), PURPLE = fromRGB(128, 0, 128), ORANGE = fromRGB(255, 165, 0),
            LIME = fromRGB(0, 255, 0), RED = fromRGB(255, 0, 0), YELLOW = fromRGB(255, 255, 0), BLUE = fromRGB(0, 0, 255);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        // Out-of-range parts are masked to 8 bits here; Bukkit's fromRGB throws
        // IllegalArgumentException.
        return new Color((red & 255) << 16 | (green & 255) << 8 | (blue & 255));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
