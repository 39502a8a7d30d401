// Stand-in for a Bukkit Entity (Minecraft 1.8.8 server API): position, velocity, fire, metadata, name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Keeps one metadata value per key whatever plugin sets it, whereas Bukkit keeps one per plugin
 * under each key and returns them all.
 */
public class Entity {
    private final int id = org.bukkit.Bukkit.nextEntityId();
    private final EntityType type;
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private float fallDistance;
    private String customName;
    private boolean customNameVisible;
    private boolean aiOff;
    private boolean valid = true;
    private final Map<String, MetadataValue> metadata = new HashMap<>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always returns true and fires no event, also for players, whose CraftBukkit teleport fires
     * PlayerTeleportEvent.
     */
    public boolean teleport(Location loc) {
        this.location = loc.clone();
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = getWorld().getNearbyEntities(location, x, y, z);
        list.remove(this);
        return list;
    }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }

    public boolean isValid() {
        return valid;
    }

    /** One server tick of this entity. */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public void setFallDistance(float distance) {
        this.fallDistance = distance;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    /** Whether the entity's AI is off (the NoAI tag). */
    public boolean isAiOff() {
        return aiOff;
    }

    public void setAiOff(boolean aiOff) {
        this.aiOff = aiOff;
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> list = new ArrayList<>();
        if (metadata.containsKey(key)) list.add(metadata.get(key));
        return list;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

}
