// Stand-in for CraftBukkit's CraftEntity (v1_8_R3): a Bukkit entity with its NMS handle.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Villager;

public class CraftEntity extends Entity {
    private net.minecraft.server.v1_8_R3.Entity handle;

    public CraftEntity(EntityType type, Location location) {
        super(type, location);
    }

    public static CraftEntity create(EntityType type, Location location) {
        // Only villagers and fireworks get their own class; CraftBukkit has one per entity type.
        switch (type) {
            case VILLAGER:
                return new Villager(location);
            case FIREWORK:
                return new Firework(location);
            default:
                return new CraftEntity(type, location);
        }
    }

    public net.minecraft.server.v1_8_R3.Entity getHandle() {
        if (handle == null) handle = new net.minecraft.server.v1_8_R3.Entity(this);
        return handle;
    }
}
