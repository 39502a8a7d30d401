// Stand-in for a Bukkit World (Minecraft 1.8.8 server): blocks kept in a map (air where none was set),
// block metadata by position, and the entities that are not players; blocks and entities saved in one file.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public class World {
    private final String name;
    private final Map<String, Integer> blocks = new HashMap<>();
    final Map<String, Map<String, MetadataValue>> blockMetadata = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long time;
    private boolean autoSave = true;
    private boolean storm;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Type id and data of a block, packed as id << 8 | data. */
    public int getBlockState(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, 0);
    }

    public void setBlockState(int x, int y, int z, int state) {
        if (state == 0) blocks.remove(x + "," + y + "," + z);
        else blocks.put(x + "," + y + "," + z, state);
    }

    public Map<String, MetadataValue> getBlockMetadata(int x, int y, int z) {
        return blockMetadata.computeIfAbsent(x + "," + y + "," + z, k -> new HashMap<>());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /** Writes the blocks and the entities that are neither players nor dropped items to the file, unless auto-save is off. */
    public void save(File file) throws IOException {
        if (!autoSave) return;
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> b : blocks.entrySet()) lines.add("block " + b.getKey() + " " + b.getValue());
        for (Entity e : entities) {
            if (e instanceof org.bukkit.entity.Item) continue;
            Location l = e.getLocation();
            lines.add("entity " + e.getType() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + l.getYaw() + " " + l.getPitch()
                    + " " + e.isCustomNameVisible() + " " + e.isAiOff() + (e.getCustomName() == null ? "" : " " + e.getCustomName()));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /** Reads back what save wrote, when the file is there. */
    public void load(File file) throws IOException {
        if (!file.exists()) return;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.split(" ", 10);
            if (p[0].equals("block")) {
                blocks.put(p[1], Integer.parseInt(p[2]));
                continue;
            }
            Entity e = CraftEntity.create(EntityType.valueOf(p[1]), new Location(this, Double.parseDouble(p[2]), Double.parseDouble(p[3]),
                    Double.parseDouble(p[4]), Float.parseFloat(p[5]), Float.parseFloat(p[6])));
            e.setCustomNameVisible(Boolean.parseBoolean(p[7]));
            e.setAiOff(Boolean.parseBoolean(p[8]));
            if (p.length > 9) e.setCustomName(p[9]);
            entities.add(e);
        }
    }

    /**
     * Only the flag is stored here; Bukkit's setStorm starts or stops rain in the world.
     */
    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    /** Every entity of the world, players included. */
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        for (Player pl : Bukkit.getOnlinePlayers())
            if (pl.getWorld() == this) list.add(pl);
        return list;
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
    }

    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y
                    && Math.abs(l.getZ() - loc.getZ()) <= z)
                list.add(e);
        }
        return list;
    }

    public org.bukkit.entity.Item dropItem(Location loc, ItemStack is) {
        org.bukkit.entity.Item item = new org.bukkit.entity.Item(loc.clone(), is.clone());
        entities.add(item);
        return item;
    }

    /**
     * Drops exactly at loc in this stub; Bukkit's dropItemNaturally adds a small random offset.
     */
    public org.bukkit.entity.Item dropItemNaturally(Location loc, ItemStack is) {
        return dropItem(loc, is);
    }

    /** Spawns an entity for a plugin; creatures go through CreatureSpawnEvent with the reason CUSTOM. */
    public Entity spawnEntity(Location loc, EntityType type) {
        return spawn(loc, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    public Entity spawn(Location loc, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Entity e = CraftEntity.create(type, loc.clone());
        if (type.isAlive()) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(e, reason);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return e;
        }
        entities.add(e);
        return e;
    }

    /**
     * Plays nothing in this stub; Bukkit's playSound sends the sound to nearby players.
     */
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }
}
