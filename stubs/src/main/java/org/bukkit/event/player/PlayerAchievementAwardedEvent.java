// Stand-in for Bukkit's PlayerAchievementAwardedEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerAchievementAwardedEvent extends PlayerEvent {
    public PlayerAchievementAwardedEvent(Player player) {
        super(player);
    }
}
