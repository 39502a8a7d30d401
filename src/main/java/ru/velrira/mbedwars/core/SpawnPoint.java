/*
 * Keeps a position and its facing as a world name plus plain numbers, so it can be written to YAML
 * through ConfigurationSerializable; serialize writes the same keys that the map constructor reads
 * back. The world is looked up by name on each call, so getLocation carries a null world when that
 * world is not loaded.
 */
package ru.velrira.mbedwars.core;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class SpawnPoint implements ConfigurationSerializable {

	private String world;
	private double x, y, z;
	private float yaw, pitch;

	public SpawnPoint(Location loc) {
		this.world = loc.getWorld().getName();
		this.x = loc.getX();
		this.y = loc.getY();
		this.z = loc.getZ();
		this.yaw = loc.getYaw();
		this.pitch = loc.getPitch();
	}

	public SpawnPoint(Map<String, Object> ser) {
		this.world = (String) ser.get("world");
		// Parsing the string form accepts whatever number type YAML gives, e.g. an Integer 10
		// becomes 10.0.
		this.x = Double.valueOf(ser.get("x").toString());
		this.y = Double.valueOf(ser.get("y").toString());
		this.z = Double.valueOf(ser.get("z").toString());
		this.yaw = Float.valueOf(ser.get("yaw").toString());
		this.pitch = Float.valueOf(ser.get("pitch").toString());
	}

	public Location getLocation() {
		return new Location(getWorld(), x, y, z, yaw, pitch);
	}

	public World getWorld() {
		return Bukkit.getWorld(world);
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("world", world);
		map.put("x", x);
		map.put("y", y);
		map.put("z", z);
		map.put("yaw", yaw);
		map.put("pitch", pitch);
		return map;
	}

	@Override
	public String toString() {
		return "SpawnPoint{world=" + world + ", x=" + x + ", y=" + y + ", z=" + z + ", yaw=" + yaw + ", pitch=" + pitch + "}";
	}

}
