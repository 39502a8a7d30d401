/*
 * Defines a four-level perk that maps each level to an integer from a fixed table. Its display
 * text comes from Lang, and each level is tied to a permission node rather than a price.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class BonusPerk extends Perk {

	/**
	 * Holds one value per level, in the same order as grantPermission, levels and groups, which
	 * all have four entries.
	 */
	private int[] bonus = { 50, 100, 150, 200 };

	public BonusPerk() {
		this.name = Lang.getString("game.gui.perks.bonus.title");
		this.description = Lang.getString("game.gui.perks.bonus.desc");
		this.material = Material.CHEST;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.bonus.first", "mBedWars.bonus.second", "mBedWars.bonus.third",
				"mBedWars.bonus.fourth" };
		this.levels = new String[] { Lang.getString("game.gui.perks.bonus.level.1"),
				Lang.getString("game.gui.perks.bonus.level.2"), Lang.getString("game.gui.perks.bonus.level.3"),
				Lang.getString("game.gui.perks.bonus.level.4") };
		this.groups = new String[] { Lang.getString("game.gui.perks.bonus.group.1"),
				Lang.getString("game.gui.perks.bonus.group.2"), Lang.getString("game.gui.perks.bonus.group.3"),
				Lang.getString("game.gui.perks.bonus.group.4") };
	}

	public int getBonus(int level) {
		// Levels are 1-based: getBonus(1) is 50 and getBonus(4) is 200, while 0 or 5 throws
		// ArrayIndexOutOfBoundsException.
		return bonus[level - 1];
	}

}
