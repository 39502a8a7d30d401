// Stand-in for a Bukkit Scoreboard (Minecraft 1.8.8 server API): teams, objectives and display slots.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

public class Scoreboard {
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * Unlike Bukkit, a name longer than 16 characters is not rejected here.
     */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team t = new Team(this, name);
        teams.put(name, t);
        return t;
    }

    public Set<Team> getTeams() {
        return new HashSet<>(teams.values());
    }

    public Team getEntryTeam(String entry) {
        for (Team t : teams.values())
            if (t.hasEntry(entry)) return t;
        return null;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        return slots.get(slot);
    }

    /**
     * The criteria argument is ignored, and unlike Bukkit no 16-character limit is checked on the
     * name.
     */
    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective o = new Objective(this, name);
        objectives.put(name, o);
        return o;
    }

    public Set<Objective> getObjectives() {
        return new HashSet<>(objectives.values());
    }

    public void resetScores(String entry) {
        for (Objective o : objectives.values()) o.scores.remove(entry);
    }

    public void clearSlot(DisplaySlot slot) {
        slots.remove(slot);
    }

    /** The sidebar as a client shows it: its title, then each line from top to bottom with its team's prefix and suffix. */
    public List<String> getSidebarLines() {
        List<String> lines = new ArrayList<>();
        Objective o = slots.get(DisplaySlot.SIDEBAR);
        if (o == null) return lines;
        lines.add(o.getDisplayName());
        o.scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            Team t = getEntryTeam(e.getKey());
            lines.add(t == null ? e.getKey() : t.getPrefix() + e.getKey() + t.getSuffix());
        });
        return lines;
    }
}
