/*
 * Holds the fields and accessors shared by every perk, plus a static registry of one instance per
 * subclass. initPerks fills the registry and getPerks returns that same mutable list; each
 * subclass constructor assigns the protected fields.
 */
package ru.velrira.mbedwars.core.perks;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Material;

public abstract class Perk {

	/**
	 * Empty until initPerks runs; each call appends eight new instances, so repeated calls leave
	 * duplicates.
	 */
	private static List<Perk> perks = Lists.newArrayList();

	protected String name;
	protected String description;
	protected Material material;
	protected short data;
	protected String[] grantPermission;
	protected int[] grantPrice;
	protected String[] levels;
	protected String[] groups;

	public static List<Perk> getPerks() {
		return perks;
	}

	public static void initPerks() {
		perks.add(new FoodPerk());
		perks.add(new BonusPerk());
		perks.add(new HealthPerk());
		perks.add(new InventoryPerk());
		perks.add(new LocatorPerk());
		perks.add(new RagePerk());
		perks.add(new SalePerk());
		perks.add(new VampirismPerk());
	}

	public String getDescription() {
		return description;
	}

	public String[] getGroups() {
		return groups;
	}

	public int getSize() {
		// Permissions take priority, so a perk with both arrays reports the permission count.
		// FoodPerk sets only grantPrice and reports 5, and a perk with neither reports 0.
		if (grantPermission != null) {
			return grantPermission.length;
		} else if (grantPrice != null) {
			return grantPrice.length;
		}
		return 0;
	}

	public String getName() {
		return name;
	}

	public short getData() {
		return data;
	}

	public Material getMaterial() {
		return material;
	}

	public String[] getGrantPermission() {
		return grantPermission;
	}

	public int[] getGrantPrice() {
		return grantPrice;
	}

	public String[] getLevels() {
		return levels;
	}

}
