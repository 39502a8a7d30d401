// Stand-in for Bukkit's EntityType (Minecraft 1.8.8 server API); creatures are marked alive.
package org.bukkit.entity;

/**
 * Marks PLAYER as not alive, unlike Bukkit, where isAlive() is true for players.
 */
public enum EntityType {
    PLAYER(false), DROPPED_ITEM(false), EXPERIENCE_ORB(false), ARROW(false), ENDER_PEARL(false),
    FALLING_BLOCK(false), FISHING_HOOK(false), FIREWORK(false), PRIMED_TNT(false), THROWN_EXP_BOTTLE(false),
    SPLASH_POTION(false), ITEM_FRAME(false), PAINTING(false), WEATHER(false), LIGHTNING(false), VILLAGER(true),
    ZOMBIE(true);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
