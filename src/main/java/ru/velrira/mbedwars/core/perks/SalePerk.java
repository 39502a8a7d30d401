/*
 * Defines a four-level perk granted by permission nodes, whose getSale maps each level to a
 * decimal from a table that falls by 0.1 per level.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class SalePerk extends Perk {

	/**
	 * Holds four entries, one per level, matching the four permissions, levels and groups.
	 */
	private double[] sale = { 0.9, 0.8, 0.7, 0.6 };

	public SalePerk() {
		this.name = Lang.getString("game.gui.perks.sale.title");
		this.description = Lang.getString("game.gui.perks.sale.desc");
		this.material = Material.GOLD_INGOT;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.sale.first", "mBedWars.sale.second", "mBedWars.sale.third",
				"mBedWars.sale.fourth" };
		this.levels = new String[] { Lang.getString("game.gui.perks.sale.level.1"),
				Lang.getString("game.gui.perks.sale.level.2"), Lang.getString("game.gui.perks.sale.level.3"),
				Lang.getString("game.gui.perks.sale.level.4") };
		this.groups = new String[] { Lang.getString("game.gui.perks.sale.group.1"),
				Lang.getString("game.gui.perks.sale.group.2"), Lang.getString("game.gui.perks.sale.group.3"),
				Lang.getString("game.gui.perks.sale.group.4") };
	}

	public double getSale(int level) {
		// Levels are 1-based: getSale(1) is 0.9 and getSale(4) is 0.6, and levels outside 1..4
		// throw ArrayIndexOutOfBoundsException.
		return sale[level - 1];
	}
}
