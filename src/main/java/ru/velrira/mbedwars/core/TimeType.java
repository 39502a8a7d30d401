/*
 * Lists three time modes; getByName ignores case and returns null for a null or unknown name.
 */
package ru.velrira.mbedwars.core;

public enum TimeType {
	DEFAULT, FIXED, START;
	
	public static TimeType getByName(String name) {
		try {
			return Enum.valueOf(TimeType.class, name.toUpperCase());
		} catch(Exception e) {
			return null;
		}
	}
	
}
