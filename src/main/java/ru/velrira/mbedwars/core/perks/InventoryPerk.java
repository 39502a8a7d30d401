/*
 * Defines a three-level perk granted by permission nodes that maps each level to a fractional
 * value from a fixed table; its name, description, level labels and group labels are read from
 * Lang.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class InventoryPerk extends Perk {

	private double[] inventory = { 0.2, 0.4, 0.6 };

	public InventoryPerk() {
		this.name = Lang.getString("game.gui.perks.inventory.title");
		this.description = Lang.getString("game.gui.perks.inventory.desc");
		this.material = Material.LEATHER_CHESTPLATE;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.inventory.first", "mBedWars.inventory.second",
				"mBedWars.inventory.third" };
		this.levels = new String[] { Lang.getString("game.gui.perks.inventory.level.1"),
				Lang.getString("game.gui.perks.inventory.level.2"), Lang.getString("game.gui.perks.inventory.level.3") };
		this.groups = new String[] { Lang.getString("game.gui.perks.inventory.group.1"),
				Lang.getString("game.gui.perks.inventory.group.2"), Lang.getString("game.gui.perks.inventory.group.3") };
	}

	public double getInventory(int level) {
		// The index is level minus one, so level 1 gives 0.2 and level 3 gives 0.6; anything
		// outside 1..3 throws ArrayIndexOutOfBoundsException.
		return inventory[level - 1];
	}

}
