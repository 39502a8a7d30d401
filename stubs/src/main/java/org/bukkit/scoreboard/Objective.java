// Stand-in for a Bukkit scoreboard Objective (Minecraft 1.8.8 server API).
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private String displayName;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        if (displayName.length() > 32) throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        scoreboard.slots.values().remove(this);
        if (slot != null) scoreboard.slots.put(slot, this);
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    /**
     * Bukkit throws IllegalStateException from an objective once it is unregistered, but in this
     * stub its methods keep working.
     */
    public void unregister() {
        scoreboard.objectives.remove(name);
        scoreboard.slots.values().remove(this);
    }
}
