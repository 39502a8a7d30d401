// Stand-in for a Bukkit Block (Minecraft 1.8.8 server API): a view of one position of a World.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return Material.getMaterial(world.getBlockState(x, y, z) >> 8);
    }

    @Deprecated
    public int getTypeId() {
        return world.getBlockState(x, y, z) >> 8;
    }

    @Deprecated
    public byte getData() {
        return (byte) (world.getBlockState(x, y, z) & 255);
    }

    /**
     * The type is stored with data 0 and no physics update; Bukkit's setType applies physics.
     */
    public void setType(Material type) {
        world.setBlockState(x, y, z, type.getId() << 8);
    }

    @Deprecated
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        // applyPhysics is ignored here; Bukkit updates neighbouring blocks when it is true.
        world.setBlockState(x, y, z, type << 8 | (data & 255));
        return true;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public boolean isLiquid() {
        Material m = getType();
        return m == Material.WATER || m == Material.STATIONARY_WATER || m == Material.LAVA
                || m == Material.STATIONARY_LAVA;
    }

    /**
     * Each key holds one value here, so a second call replaces the first; Bukkit keeps one value
     * per owning plugin and getMetadata lists them all.
     */
    public void setMetadata(String key, MetadataValue value) {
        world.getBlockMetadata(x, y, z).put(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> list = new ArrayList<>();
        MetadataValue v = world.getBlockMetadata(x, y, z).get(key);
        if (v != null) list.add(v);
        return list;
    }

    public boolean hasMetadata(String key) {
        return world.getBlockMetadata(x, y, z).containsKey(key);
    }

    public Map<String, MetadataValue> getAllMetadata() {
        return world.getBlockMetadata(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y
                && ((Block) o).z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + ":" + getData() + "}";
    }
}
