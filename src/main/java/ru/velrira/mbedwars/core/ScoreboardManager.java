/*
 * Draws each player's sidebar and below-name health objective from the current game state.
 * updateScoreboard creates a "main" sidebar objective and fifteen teams named line0 to line14 when
 * they are missing. Each team owns an invisible entry built from one ChatColor code plus a reset,
 * and a line's text lives in that team's prefix and suffix, so a line is updated without renaming
 * its entry. Lines come from a list built for the current game status, are written slot by slot,
 * and the call ends by refreshing the health bar. reset strips all of this from one player's
 * scoreboard or from every online player's.
 */
package ru.velrira.mbedwars.core;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mcoreconnector.CoreConnector;

public class ScoreboardManager {

	public static void reset() {
		for(Player pl : Bukkit.getOnlinePlayers()) reset(pl);
	}
	
	/**
	 * Resets the line entries first, then unregisters every team and objective, so the next
	 * updateScoreboard call recreates them from scratch.
	 */
	public static void reset(Player pl) {
		Scoreboard sb = pl.getScoreboard();
		for(ChatColor cc : ChatColor.values()) pl.getScoreboard().resetScores(cc.toString() + ChatColor.RESET);
		for(org.bukkit.scoreboard.Team team : sb.getTeams()) team.unregister();
		for(Objective obj : sb.getObjectives()) obj.unregister();
		sb.clearSlot(DisplaySlot.SIDEBAR);
		sb.clearSlot(DisplaySlot.BELOW_NAME);
	}
	
	/**
	 * Looks up whatever objective occupies the below-name slot rather than the "health" name, so
	 * it removes that slot's objective whichever it is.
	 */
	private static void resetHealthBar(Player pl) {
		Scoreboard sb = pl.getScoreboard();
		Objective bar = sb.getObjective(DisplaySlot.BELOW_NAME);
		if(bar != null) bar.unregister();
		sb.clearSlot(DisplaySlot.BELOW_NAME);
	}
	
	private static void updateHealthBar(Player pl) {
		// The bar exists only while playing or rewarding; in any other status it is removed and
		// nothing is written.
		if(Game.game.getStatus() != GameStatus.PLAYING && Game.game.getStatus() != GameStatus.REWARDING) {
			resetHealthBar(pl);
			return;
		}
		
		Scoreboard sb = pl.getScoreboard();
		
		Objective bar = sb.getObjective("health");
		
		if(bar == null) {
			bar = sb.registerNewObjective("health", "dummy");
			bar.setDisplayName(Lang.getString("game.scoreboard.healthbar"));
			bar.setDisplaySlot(DisplaySlot.BELOW_NAME);
		}
		
		for(Player x : Bukkit.getOnlinePlayers()) {
			// The cast binds to getHealth before the division, so the score is whole health halved
			// with truncation: 19.5 health gives 19 / 2 = 9.
			bar.getScore(x.getName()).setScore((int) x.getHealth() / 2);
		}
	}
	
	public static void updateScoreboard(Player pl) {
		
		Scoreboard sb = pl.getScoreboard();
		Objective obj = sb.getObjective("main");
		
		if(obj == null) {
			obj = sb.registerNewObjective("main", "dummy");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			obj.setDisplayName(Lang.getString("game.scoreboard.title"));
		}
		
		// Creates only the missing teams; team i owns the entry for ChatColor.values()[i] and gets
		// score i, and the same entry is reused below to show or hide that slot.
		for(int i = 0; i < 15; i++) {
			org.bukkit.scoreboard.Team t = sb.getTeam("line" + i);
			if(t == null) {
				t = sb.registerNewTeam("line" + i);
				t.addEntry(ChatColor.values()[i].toString() + ChatColor.RESET);
				obj.getScore(ChatColor.values()[i].toString() + ChatColor.RESET).setScore(i);
			}
		}
		
		ArrayList<String> list = new ArrayList<String>();
		
		if(Game.game.getStatus() == GameStatus.LOBBY) {
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.lobby.server"), CoreConnector.getInstance().getName()));
			list.add(" ");
			if(Game.game.lobby_countdown_started) {
				list.add(MessageFormat.format(Lang.getString("game.scoreboard.lobby.starting"), Game.game.countdown));
			} else {
				GamePlayer gp = GamePlayer.getByPlayer(pl);
				// waiting_dots goes 1, 2, 3 and is then set to -1, so the next call lands on 0;
				// the trailing dots cycle through 1, 2, 3, 0 on successive updates.
				gp.waiting_dots++;
				String s = Lang.getString("game.scoreboard.lobby.waiting");
				for(int i = 0; i < gp.waiting_dots; i++) s += ".";
				if(gp.waiting_dots == 3) gp.waiting_dots = -1;
				list.add(s);
			}
			list.add("  ");
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.lobby.players"), Game.game.getPlayers().size(), Game.game.getMaxPlayers()));
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.lobby.map"), Game.game.getMapName()));
		} else if(Game.game.getStatus() == GameStatus.PLAYING) {
			GamePlayer gp = GamePlayer.getByPlayer(pl);
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.server"), CoreConnector.getInstance().getName()));
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.map"), Game.game.getMapName()));
			list.add(" ");
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.deaths"), gp.getCurrentDeaths()));
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.kills"), gp.getCurrentKills()));
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.bed"), gp.getCurrentBeds()));
			list.add("  ");
			// b records whether any bedless team was listed, so the spacer after that group is
			// added only when the group is non-empty.
			boolean b = false;
			
			// Teams without a bed come first. A team with no players shows as destroyed; otherwise
			// it shows its player count and, for the viewer's own team, the current-team marker.
			// Names are left-aligned and padded to 8 characters.
			for(int i = 0; i < Game.game.getTeams().size(); i++) {
				Team t = Game.game.getTeams().values().toArray(new Team[Game.game.getTeams().size()])[i];
				if(!t.getBedStatus()) {
					if(!b) b = true;
					if(t.getPlayers().size() == 0) {
						list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.team_destroyed"), t.getChatColor() + String.format("%1$-8s", t.getName())));
					} else {
						list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.team_no_bed"), 
							t.getChatColor() + String.format("%1$-8s", t.getName()), t.getPlayers().size(), (Game.game.getTeam(pl) == t ? Lang.getString("game.scoreboard.playing.team_current") : "")));
					}
				}
			}
			
			if(b) list.add("   ");
			
			// Teams whose bed still stands follow, in the same map iteration order.
			for(int i = 0; i < Game.game.getTeams().size(); i++) {
				Team t = Game.game.getTeams().values().toArray(new Team[Game.game.getTeams().size()])[i];
				if(t.getBedStatus()) list.add(MessageFormat.format(Lang.getString("game.scoreboard.playing.team_alive"), t.getChatColor() + String.format("%1$-8s", t.getName()), 
					t.getPlayers().size(), (Game.game.getTeam(pl) == t ? Lang.getString("game.scoreboard.playing.team_current") : "")));
			}
		} else if (Game.game.getStatus() == GameStatus.REWARDING) {
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.rewarding.server"), CoreConnector.getInstance().getName()));
			list.add(MessageFormat.format(Lang.getString("game.scoreboard.rewarding.map"), Game.game.getMapName()));
		}
		
		// Slots beyond the list length have their score reset so they drop off the sidebar.
		for(int i = 0; i < 15; i++) {
			if(list.size() > i) {
				String suffix = "", prefix;
				String s = list.get(i);
				// Lines longer than 16 characters are split across prefix and suffix, each capped
				// at 16. If the cut falls right after a § the colour pair would break, so the
				// prefix drops that § and the suffix restarts with § plus the rest. Otherwise the
				// suffix begins with the prefix's last colour codes so the colour carries over.
				// Example: a 20-character line with no § at index 15 gives a 16-character prefix,
				// and a suffix of those codes plus characters 16 to 19.
				if(s.length() > 16) {
					prefix = s.substring(0, 16);
					boolean b = false;
					if(prefix.endsWith("§")) {
						prefix = s.substring(0, 15);
						b = true;
					}
					if(b) {
						suffix = "§" + s.substring(16, 17) + s.substring(17, s.length());
					} else {
						suffix = ChatColor.getLastColors(prefix) + s.substring(16, s.length());
					}
					if(suffix.length() > 16) suffix = suffix.substring(0, 16);
				} else {
					prefix = s.substring(0, s.length());
				}
				obj.getScore(ChatColor.values()[i].toString() + ChatColor.RESET).setScore(i);
				obj.getScoreboard().getTeam("line" + i).setSuffix(suffix);
				obj.getScoreboard().getTeam("line" + i).setPrefix(prefix);
			} else {
				obj.getScoreboard().resetScores(ChatColor.values()[i].toString() + ChatColor.RESET);
			}
		}
		
		updateHealthBar(pl);
	}
	
}
