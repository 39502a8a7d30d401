// Stand-in for Bukkit's CreatureSpawnEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class CreatureSpawnEvent extends EntityEvent {
    public enum SpawnReason {
        NATURAL, SPAWNER, EGG, CUSTOM, DEFAULT
    }

    private final SpawnReason reason;

    public CreatureSpawnEvent(Entity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }
}
