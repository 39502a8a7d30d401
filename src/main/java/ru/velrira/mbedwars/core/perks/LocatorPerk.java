/*
 * Defines a three-level perk granted by permission nodes, whose getDistance maps a level to an
 * integer from a fixed table.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class LocatorPerk extends Perk {

	/**
	 * Doubles per level (50, 100, 200), with one entry per level matching the three permissions.
	 */
	private int[] distance = { 50, 100, 200 };

	public LocatorPerk() {
		this.name = Lang.getString("game.gui.perks.locator.title");
		this.description = Lang.getString("game.gui.perks.locator.desc");
		this.material = Material.COMPASS;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.locator.first", "mBedWars.locator.second",
				"mBedWars.locator.third" };
		this.levels = new String[] { Lang.getString("game.gui.perks.locator.level.1"),
				Lang.getString("game.gui.perks.locator.level.2"), Lang.getString("game.gui.perks.locator.level.3") };
		this.groups = new String[] { Lang.getString("game.gui.perks.locator.group.1"),
				Lang.getString("game.gui.perks.locator.group.2"), Lang.getString("game.gui.perks.locator.group.3") };
	}

	public int getDistance(int level) {
		// Level 2 reads index 1 and returns 100, and levels outside 1..3 throw.
		return distance[level - 1];
	}

}
