/*
 * Holds one arena team: its name, chat colour, spawn points, live player list and bed. The map
 * form covers the name, colour, spawns, and the bed position with its direction byte, while
 * players and bed status exist only at runtime. prepare rebuilds the bed and marks it standing,
 * and destroy removes it. The defeat methods drop players until the team is empty, then announce
 * the defeat and ask the game to check for an end.
 */
package ru.velrira.mbedwars.core;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Logger;
import ru.velrira.mbedwars.gui.Teleporter;

public class Team implements ConfigurationSerializable {

	private String name;
	private ChatColor color_chat;
	private ArrayList<Player> players;
	private ArrayList<SpawnPoint> spawns;
	private Location bed;
	private byte bed_direction;
	private boolean bed_status;

	/**
	 * bed is stored as a SpawnPoint and turned back into a Location. bed_direction is parsed from
	 * its string form, so any numeric type read from config works. bed_status stays false until
	 * prepare.
	 */
	@SuppressWarnings("unchecked")
	public Team(Map<String, Object> ser) {
		
		this.players = new ArrayList<Player>();
		
		this.name = (String) ser.get("name");
		this.color_chat = ChatColor.valueOf((String) ser.get("color_chat"));
		this.spawns = (ArrayList<SpawnPoint>) ser.get("spawns");
		if(ser.get("bed") != null) {
			this.bed = ((SpawnPoint) ser.get("bed")).getLocation();
			this.bed_direction = Byte.parseByte(ser.get("bed_direction").toString());
		}
	}

	public Team(String name, ChatColor color_chat) {
		this.players = new ArrayList<Player>();
		this.spawns = new ArrayList<SpawnPoint>();
		this.name = name;
		this.color_chat = color_chat;
	}

	/**
	 * Accepts ten colour names, ignoring case.
	 */
	public static boolean checkName(String name) {
		switch(name.toLowerCase()) {
			case "aqua" :
			case "black" :
			case "dark_blue" :
			case "dark_gray" :
			case "dark_purple" :
			case "blue" :
			case "green" :
			case "gold" :
			case "red" :
			case "yellow" :
				return true;
			default :
				return false;
		}
	}
	
	
	/**
	 * Does nothing while players remain. Otherwise it announces the defeat, removes a
	 * still-standing bed, then asks the game to check for an end.
	 */
	public void defeat() {
		if(players.size() > 0) return;
		Game.game.broadcast(MessageFormat.format(Lang.getString("game.arena.team_defeated"), color_chat + name));
		if(bed_status) destroy();
		Game.game.checkEnd();
	}

	/**
	 * Removes the player, records a defeat in their stats, runs the team defeat once the list is
	 * empty, and refreshes open teleporter views.
	 */
	public void defeat(Player pl) {
		players.remove(pl);
		GamePlayer.getByPlayer(pl).addDefeat();
		if(players.size() == 0) defeat();
		Teleporter.updateOpened();
	}

	/**
	 * Clears the block at bed and the partner block found from bed_direction. If no partner is
	 * found, an error is logged but the team is still marked bedless.
	 */
	public void destroy() {
		bed.getBlock().setType(Material.AIR);
		Block b = Game.game.getSecondBedBlock(bed.getBlock(), bed_direction);
		if(b != null) {
			b.setType(Material.AIR);
		} else {
			Logger.error(MessageFormat.format(Lang.getString("checks.errors.bed"), color_chat + name));
		}
		bed_status = false;
	}

	public Color getArmorColor() {
		switch (color_chat) {
			case AQUA :
				return Color.AQUA;
			case BLACK :
				return Color.BLACK;
			case DARK_BLUE :
				return Color.NAVY;
			case DARK_GRAY :
				return Color.GRAY;
			case DARK_PURPLE :
				return Color.PURPLE;
			case GOLD :
				return Color.ORANGE;
			case GREEN :
				return Color.LIME;
			case RED :
				return Color.RED;
			case YELLOW :
				return Color.YELLOW;
			case BLUE :
				return Color.BLUE;
			default :
				// Any colour outside the ten cases gets one fixed RGB colour.
				return Color.fromRGB(160, 101, 64);
		}
	}
	
	public byte getBedDirection() {
		return bed_direction;
	}

	public Location getBedLocation() {
		return bed;
	}

	/**
	 * Only a bed block is accepted; its data byte becomes the direction that placeBed and destroy
	 * use later.
	 */
	public void setBedLocation(Location loc) {
		if (loc.getBlock().getType() != Material.BED_BLOCK)
			return;
		this.bed = loc;
		this.bed_direction = loc.getBlock().getData();
	}

	public boolean getBedStatus() {
		return bed_status;
	}

	public ChatColor getChatColor() {
		return this.color_chat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Player> getPlayers() {
		return players;
	}

	public ArrayList<SpawnPoint> getSpawns() {
		return spawns;
	}

	public byte getWoolColor() {
		switch (color_chat) {
			case AQUA :
				return 3;
			case BLACK :
				return 15;
			case DARK_BLUE :
				return 11;
			case DARK_GRAY :
				return 7;
			case DARK_PURPLE :
				return 10;
			case GOLD :
				return 1;
			case GREEN :
				return 5;
			case RED :
				return 14;
			case YELLOW :
				return 4;
			case BLUE :
				// BLUE and DARK_BLUE return the same value.
				return 11;
			default :
				return 0;
			}
	}

	/**
	 * Rebuilds both halves from bed_direction: 0 puts the second block at z+1, 1 at x-1, 2 at z-1
	 * and 3 at x+1, and the second block's data is the main value plus 8. Both spots are set to
	 * air before placing, so the new blocks replace whatever stood there. Any other direction
	 * leaves both data values at 0 and sec at the bed itself.
	 */
	private void placeBed() {
		
		Location sec = bed.clone();
		Location mainLoc = bed.clone();
		byte mainid = 0, secid = 0;

		switch (bed_direction) {
			case 0 :
				mainid = 0;
				secid = 8;
				sec = sec.add(0, 0, 1);
				break;
			case 1 :
				mainid = 1;
				secid = 9;
				sec = sec.add(-1, 0, 0);
				break;
			case 2 :
				mainid = 2;
				secid = 10;
				sec = sec.add(0, 0, -1);
				break;
			case 3 :
				mainid = 3;
				secid = 11;
				sec = sec.add(1, 0, 0);
				break;
		}
		mainLoc.getBlock().setType(Material.AIR);
		sec.getBlock().setType(Material.AIR);
		mainLoc.getBlock().setTypeIdAndData(26, mainid, true);
		sec.getBlock().setTypeIdAndData(26, secid, true);
	}

	/**
	 * Without a bed location the team stays bedless.
	 */
	public void prepare() {
		if (bed == null)
			return;

		placeBed();
		bed_status = true;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("color_chat", color_chat.name());
		map.put("spawns", this.spawns);
		if(bed != null) {
			map.put("bed", new SpawnPoint(bed));
			// Stored as a Byte, which the map constructor reads back through its string form.
			map.put("bed_direction", bed_direction);
		}
		return map;
	}

	@Override
	public String toString() {
		return "Team [name=" + name + ", players=" + players + ", spawns=" + spawns + ", bed=" + bed + ", bed_direction=" + bed_direction + ", bed_status=" + bed_status + "]";
	}


}
