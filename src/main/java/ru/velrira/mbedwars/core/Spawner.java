/*
 * Drops resource items at a fixed block position while game players are nearby, and tracks the
 * dropped item entities so they can be removed later. A spawner stores its world by name and as
 * plain coordinates. It is saved and loaded through the ConfigurationSerializable map form, and it
 * takes its item and cooldown from its SpawnerType. spawn appends to the tracked list, and clear
 * empties it, removing each entity from the world.
 */
package ru.velrira.mbedwars.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Spawner implements ConfigurationSerializable {

	/**
	 * cooldown is filled from the game's per-type time only by the location constructor; counter
	 * starts at zero and is zeroed again by clear.
	 */
	int cooldown, counter;

	private String world;
	private double x, y, z;
	private SpawnerType type;
	
	/**
	 * Dropped item entities in drop order; only clear removes them.
	 */
	private ArrayList<Item> spawned;
	

	public Spawner(Location loc, SpawnerType type) {
		
		this.spawned = new ArrayList<>();
		this.counter = 0;
		
		this.world = loc.getWorld().getName();
		this.x = loc.getX();
		this.y = loc.getY();
		this.z = loc.getZ();
		this.type = type;
		this.cooldown = initCooldowns();
	}

	public Spawner(Map<String, Object> ser) {
		this.spawned = new ArrayList<>();
		this.counter = 0;
		
		this.world = (String) ser.get("world");
		// Coordinates go through toString, so the map value can be any numeric type the config
		// loader produced.
		this.x = Double.valueOf(ser.get("x").toString());
		this.y = Double.valueOf(ser.get("y").toString());
		this.z = Double.valueOf(ser.get("z").toString());
		// An unknown or missing type name yields null from getByName.
		this.type = SpawnerType.getByName((String) ser.get("type"));
	}
	
	public static ItemStack bronze() {
		ItemStack is = new ItemStack(Material.CLAY_BRICK);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.RESET + "Бронза");
		is.setItemMeta(im);
		return is;
	}

	/**
	 * Matches by exact world and coordinate equality and returns null when no spawner of the
	 * current game sits there.
	 */
	public static Spawner getSpawner(Location loc) {
		for(Spawner s : Game.game.getSpawners()) {
			if(loc.getWorld() == s.getWorld() && loc.getX() == s.getX() && loc.getY() == s.getY() && loc.getZ() == s.getZ()) {
				return s;
			}
		}
		return null;
	}
	
	public static ItemStack gold() {
		ItemStack is = new ItemStack(Material.GOLD_INGOT);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.RESET + "Золото");
		is.setItemMeta(im);
		return is;
	}

	public static ItemStack silver() {
		ItemStack is = new ItemStack(Material.IRON_INGOT);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.RESET + "Серебро");
		is.setItemMeta(im);
		return is;
	}
	
	/**
	 * Removes each tracked item from the world and from the list through the iterator, then zeroes
	 * counter.
	 */
	public void clear() {
		Iterator<Item> iterator = spawned.iterator();
		Item i;
		while (iterator.hasNext()) {
			i = iterator.next();
			i.remove();
			iterator.remove();
		}
		counter = 0;
	}

	public int getCooldown() {
		return this.cooldown;
	}

	private ItemStack getItemByType() {
		switch (type) {
		case BRONZE:
			return bronze();
		case GOLD:
			return gold();
		case SILVER:
			return silver();
		default:
			return null;
		}
	}

	/**
	 * One block above the stored position.
	 */
	private Location getLocation() {
		return new Location(this.getWorld(), x, y + 1, z);
	}

	public SpawnerType getType() {
		return this.type;
	}

	private World getWorld() {
		return Bukkit.getWorld(this.world);
	}
	
	public String getWorldName() {
		return this.world;
	}

	private double getX() {
		return x;
	}

	private double getY() {
		return y;
	}

	private double getZ() {
		return z;
	}

	/**
	 * Reads the game's configured time for this type; the fallback 0 is reached only by a type not
	 * listed here.
	 */
	public int initCooldowns() {
		switch (type) {
		case BRONZE:
			return Game.game.getSpawnersBronzeTime();
		case GOLD:
			return Game.game.getSpawnersGoldTime();
		case SILVER:
			return Game.game.getSpawnersSilverTime();
		default:
			return 0;
		}
	}

	/**
	 * Only players in the game's player list count, within 15 blocks on each axis of the spot
	 * above the spawner.
	 */
	private boolean isPlayersNear() {
		for (Entity e : this.getWorld().getNearbyEntities(this.getLocation(), 15, 15, 15)) {
			if (e instanceof Player) {
				if(Game.game.getPlayers().contains(e)) return true;
			}
		}
		return false;
	}
	
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("world", this.world);
		map.put("x", x);
		map.put("y", y);
		map.put("z", z);
		// type is saved by enum name, which getByName reads back.
		map.put("type", this.type.name());
		return map;
	}

	public void spawn() {
		if(!isPlayersNear()) return;
		// The extra 0.5 on each axis centres the drop on the block, 1.5 above the stored y; the
		// entity is kept so clear can remove it.
		spawned.add(this.getWorld().dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), getItemByType()));
	}
	
	
	@Override
	public String toString() {
		return "Spawner{cooldown=" + cooldown + ", counter=" + counter + ", world='" + world + '\'' + ", x=" + x
				+ ", y=" + y + ", z=" + z + ", type=" + type + ", spawned=" + spawned + '}';
	}

}
