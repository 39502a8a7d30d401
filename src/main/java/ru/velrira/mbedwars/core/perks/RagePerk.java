/*
 * Defines a four-level perk granted by permission nodes that builds Strength (INCREASE_DAMAGE) and
 * Speed potion effects whose duration and amplifier depend on the level.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.velrira.mbedwars.Lang;

public class RagePerk extends Perk {

	public RagePerk() {
		this.name = Lang.getString("game.gui.perks.rage.title");
		this.description = Lang.getString("game.gui.perks.rage.desc");
		this.material = Material.IRON_SWORD;
		this.data = 0;
		this.grantPermission = new String[] { "mBedWars.rage.first", "mBedWars.rage.second", "mBedWars.rage.third",
				"mBedWars.rage.fourth" };
		this.levels = new String[] { Lang.getString("game.gui.perks.rage.level.1"),
				Lang.getString("game.gui.perks.rage.level.2"), Lang.getString("game.gui.perks.rage.level.3"),
				Lang.getString("game.gui.perks.rage.level.4") };
		this.groups = new String[] { Lang.getString("game.gui.perks.rage.group.1"),
				Lang.getString("game.gui.perks.rage.group.2"), Lang.getString("game.gui.perks.rage.group.3"),
				Lang.getString("game.gui.perks.rage.group.4") };
	}

	public PotionEffect getDamageEffect(int level) {
		switch (level) {
		case 1:
			return new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 100, 0);
		case 2:
			return new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 200, 0);
		case 3:
			return new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 100, 1);
		case 4:
			return new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 200, 1);
		default:
			// Any level outside 1..4 yields null rather than throwing, so callers must check the
			// result before applying it.
			return null;
		}
	}

	public PotionEffect getSpeedEffect(int level) {
		// Uses the same level-to-duration-and-amplifier table as getDamageEffect, applied to
		// Speed.
		switch (level) {
		case 1:
			return new PotionEffect(PotionEffectType.SPEED, 100, 0);
		case 2:
			return new PotionEffect(PotionEffectType.SPEED, 200, 0);
		case 3:
			return new PotionEffect(PotionEffectType.SPEED, 100, 1);
		case 4:
			return new PotionEffect(PotionEffectType.SPEED, 200, 1);
		default:
			return null;
		}
	}

}
