// Stand-in for Bukkit's PotionEffectType (Minecraft 1.8.8 server API), with the 1.8 effect ids.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED(1), SLOW(2), FAST_DIGGING(3), SLOW_DIGGING(4), INCREASE_DAMAGE(5), HEAL(6), HARM(7), JUMP(8),
    CONFUSION(9), REGENERATION(10), DAMAGE_RESISTANCE(11), FIRE_RESISTANCE(12), WATER_BREATHING(13),
    INVISIBILITY(14), BLINDNESS(15), NIGHT_VISION(16), HUNGER(17), WEAKNESS(18), POISON(19), WITHER(20),
    HEALTH_BOOST(21), ABSORPTION(22), SATURATION(23);

    private final int id;

    PotionEffectType(int id) {
        this.id = id;
    }

    public static PotionEffectType getById(int id) {
        for (PotionEffectType t : values())
            if (t.id == id) return t;
        return null;
    }

    /**
     * A null name gives null here; Bukkit's lookup throws for it.
     */
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType t : values())
            if (t.name().equalsIgnoreCase(name)) return t;
        return null;
    }
}
