/*
 * Defines a five-level perk that sets only grantPrice, not grantPermission, so Perk.getSize counts
 * its prices.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class FoodPerk extends Perk {

	private double[] food = { 1.2, 1.4, 1.6, 1.8, 2.0 };

	public FoodPerk() {
		this.name = Lang.getString("game.gui.perks.food.title");
		this.description = Lang.getString("game.gui.perks.food.desc");
		this.material = Material.COOKED_BEEF;
		this.data = 0;
		this.grantPrice = new int[] { 300, 700, 1500, 2500, 4000 };
		this.levels = new String[] { Lang.getString("game.gui.perks.food.level.1"),
				Lang.getString("game.gui.perks.food.level.2"), Lang.getString("game.gui.perks.food.level.3"),
				Lang.getString("game.gui.perks.food.level.4"), Lang.getString("game.gui.perks.food.level.5") };
	}

	public double getFood(int level) {
		// Levels are 1-based: getFood(3) returns 1.6, and level 0 or 6 throws
		// ArrayIndexOutOfBoundsException.
		return food[level - 1];
	}

}
