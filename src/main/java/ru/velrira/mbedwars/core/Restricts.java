/*
 * Supplies the entity types that may be spawned, building a new list on every call through an
 * anonymous ArrayList subclass whose initializer adds them, so a caller that changes its list
 * never affects later calls.
 */
package ru.velrira.mbedwars.core;

import java.util.ArrayList;

import org.bukkit.entity.EntityType;

public class Restricts {

    public static ArrayList<EntityType> allowedSpawn() {
        return new ArrayList<EntityType>() {{

            // PROJECTILES
            add(EntityType.ENDER_PEARL);
            add(EntityType.ARROW);

            add(EntityType.DROPPED_ITEM);
            add(EntityType.FALLING_BLOCK);
            add(EntityType.EXPERIENCE_ORB);

            add(EntityType.FISHING_HOOK);
            add(EntityType.FIREWORK);
            add(EntityType.PRIMED_TNT);
            add(EntityType.THROWN_EXP_BOTTLE);
            add(EntityType.WEATHER);

            // POTIONS
            add(EntityType.SPLASH_POTION);

            add(EntityType.ITEM_FRAME);
            add(EntityType.LIGHTNING);
            add(EntityType.PAINTING);

        }};
    }
}
