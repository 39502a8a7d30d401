/*
 * Shows an action-bar strip that marks other game players within a given distance by direction,
 * coloured by their team.
 */
package ru.velrira.mbedwars.core;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.utils.Utils;

public class Tracker {

	/**
	 * 120 slots over 360 degrees, so each slot covers 3 degrees.
	 */
	static int length = 120;
	
	public static void update(Player pl, int distance) {
		double yaw = pl.getLocation().getYaw() + 360;
		if (yaw > 360) yaw = yaw - 360;
		StringBuilder builder = new StringBuilder();
		// The start slot is the yaw scaled to slots minus a quarter turn of 30 slots, so yaw 90
		// gives 30 - 30 = 0. The loop renders 63 slots, wrapping each index into 0..119 and
		// shifting it back by one.
		int appender = (int) Math.round(Tracker.length * (yaw / 360) - (Tracker.length / 4));
		double step = 360.0 / length;
		for(int i = 0; i < length / 2 + 3; i++) {
			
			int num = appender;
			
			if (num < 0) num = Tracker.length + num;
			else if (num >= Tracker.length) num = num - Tracker.length;
			
			num--;
			
			if (num >= Tracker.length) num = num - Tracker.length;
			else if (num < 0) num = num + Tracker.length;
			
			String c = " ";
			
			for(Player target : Game.game.getPlayers()) {
				Location ploc = pl.getLocation();
				Location tloc = target.getLocation();
				if(pl == target || ploc.getWorld() != tloc.getWorld() || ploc.distance(tloc) > distance) continue;
				// Bearing from player to target in degrees 0 to 360. A target lands in slot num
				// when its bearing lies within [3·num, 3·(num+1)], and the last matching target
				// sets the symbol.
				double angle = -(Math.atan2(ploc.getX() - tloc.getX(), ploc.getZ() - tloc.getZ()) / Math.PI) * 360 / 2 + 180;
				if(angle < step * num || angle > step * (num + 1)) continue;
				c = Game.game.getTeam(target).getChatColor() + "" + ChatColor.BOLD + "✪" + ChatColor.RESET;
			}

			builder.append(c);
			appender++;
			
		}
		Utils.sendActionBar(pl, builder.toString());
	}

}
