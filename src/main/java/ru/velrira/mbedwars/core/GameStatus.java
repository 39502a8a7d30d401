/*
 * Game lifecycle states; getByName matches case-insensitively and returns null for unknown or null
 * names.
 */
package ru.velrira.mbedwars.core;

public enum GameStatus {

    OFFLINE, LOBBY, PLAYING, REWARDING;

    public static GameStatus getByName(String name) {
        try {
            return Enum.valueOf(GameStatus.class, name.toUpperCase());
        } catch (Exception e) {
            return null;
        }
    }

}
