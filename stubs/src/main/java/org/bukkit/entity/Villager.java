// Stand-in for a Bukkit Villager entity (Minecraft 1.8.8 server API).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;

public class Villager extends CraftEntity {
    public Villager(Location location) {
        super(EntityType.VILLAGER, location);
    }
}
