/*
 * Defines a four-level perk granted by permission nodes that builds a Regeneration potion effect
 * for each level. Unlike the other perks, its icon sets data value 1 on its material.
 */
package ru.velrira.mbedwars.core.perks;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.velrira.mbedwars.Lang;

public class VampirismPerk extends Perk {

	public VampirismPerk() {
		this.name = Lang.getString("game.gui.perks.vampirism.title");
		this.description = Lang.getString("game.gui.perks.vampirism.desc");
		this.material = Material.SKULL_ITEM;
		this.data = 1;
		this.grantPermission = new String[] { "mBedWars.vampirism.first", "mBedWars.vampirism.second",
				"mBedWars.vampirism.third", "mBedWars.vampirism.fourth" };
		this.levels = new String[] { Lang.getString("game.gui.perks.vampirism.level.1"),
				Lang.getString("game.gui.perks.vampirism.level.2"), Lang.getString("game.gui.perks.vampirism.level.3"),
				Lang.getString("game.gui.perks.vampirism.level.4") };
		this.groups = new String[] { Lang.getString("game.gui.perks.vampirism.group.1"),
				Lang.getString("game.gui.perks.vampirism.group.2"), Lang.getString("game.gui.perks.vampirism.group.3"),
				Lang.getString("game.gui.perks.vampirism.group.4") };
	}

	public PotionEffect getRegenerationEffect(int level) {
		switch (level) {
		case 1:
			return new PotionEffect(PotionEffectType.REGENERATION, 100, 0);
		case 2:
			return new PotionEffect(PotionEffectType.REGENERATION, 200, 0);
		case 3:
			return new PotionEffect(PotionEffectType.REGENERATION, 160, 1);
		case 4:
			return new PotionEffect(PotionEffectType.REGENERATION, 120, 2);
		default:
			// Levels outside 1..4 return null instead of throwing.
			return null;
		}
	}

}
