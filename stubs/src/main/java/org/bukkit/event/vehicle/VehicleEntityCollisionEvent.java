// Stand-in for Bukkit's VehicleEntityCollisionEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class VehicleEntityCollisionEvent extends Event {
    private final Entity entity;

    public VehicleEntityCollisionEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
