/*
 * Defines a four-level perk granted by permission nodes, whose getHealth maps a level to an
 * integer from a fixed table; its display strings are read from Lang when it is constructed.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;

import ru.velrira.mbedwars.Lang;

public class HealthPerk extends Perk {

	private int[] health = { 2, 4, 6, 8 };

	public HealthPerk() {
		this.name = Lang.getString("game.gui.perks.health.title");
		this.description = Lang.getString("game.gui.perks.health.desc");
		this.material = Material.GOLDEN_APPLE;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.health.first", "mBedWars.health.second",
				"mBedWars.health.third", "mBedWars.health.fourth" };
		this.levels = new String[] { Lang.getString("game.gui.perks.health.level.1"),
				Lang.getString("game.gui.perks.health.level.2"), Lang.getString("game.gui.perks.health.level.3"),
				Lang.getString("game.gui.perks.health.level.4") };
		// groups, levels and grantPermission each hold four entries, matching the four values in
		// health.
		this.groups = new String[] { Lang.getString("game.gui.perks.health.group.1"),
				Lang.getString("game.gui.perks.health.group.2"), Lang.getString("game.gui.perks.health.group.3"),
				Lang.getString("game.gui.perks.health.group.4") };
	}

	public int getHealth(int level) {
		// Subtracts one because levels start at 1, so level 2 gives 4; a level outside 1..4
		// throws.
		return health[level - 1];
	}

}
