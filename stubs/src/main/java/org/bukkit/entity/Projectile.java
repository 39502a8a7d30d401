// Stand-in for a Bukkit Projectile (Minecraft 1.8.8 server API): an arrow and who shot it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;

public class Projectile extends CraftEntity {
    private Entity shooter;

    public Projectile(EntityType type, Location location, Entity shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }

}
