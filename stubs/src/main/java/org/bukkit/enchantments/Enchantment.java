// Stand-in for Bukkit's Enchantment (Minecraft 1.8.8 server API): the enchantments by their Bukkit names.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL, PROTECTION_FIRE, PROTECTION_FALL, PROTECTION_EXPLOSIONS, PROTECTION_PROJECTILE,
    THORNS, DAMAGE_ALL, KNOCKBACK, FIRE_ASPECT, DIG_SPEED, DURABILITY, ARROW_DAMAGE, ARROW_KNOCKBACK,
    ARROW_FIRE, ARROW_INFINITE;

    public static Enchantment getByName(String name) {
        for (Enchantment e : values())
            if (e.name().equals(name)) return e;
        return null;
    }
}
