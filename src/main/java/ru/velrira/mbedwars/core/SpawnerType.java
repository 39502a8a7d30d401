/*
 * Lists the resource kinds; getByName ignores case and returns null for a null or unknown name.
 */
package ru.velrira.mbedwars.core;

public enum SpawnerType {
	GOLD, SILVER, BRONZE;

	public static SpawnerType getByName(String name) {
		try {
			return Enum.valueOf(SpawnerType.class, name.toUpperCase());
		} catch (Exception e) {
			return null;
		}
	}

}
