// Stand-in for a Bukkit scoreboard Team (Minecraft 1.8.8 server API).
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private String prefix = "", suffix = "";
    /**
     * Both flags are stored but never read: Bukkit's team has getters for them, which this stub
     * lacks.
     */
    private boolean allowFriendlyFire = true, canSeeFriendlyInvisibles;
    private final Set<String> entries = new LinkedHashSet<>();

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        if (prefix.length() > 16) throw new IllegalArgumentException("Prefix '" + prefix + "' is longer than the limit of 16 characters");
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        if (suffix.length() > 16) throw new IllegalArgumentException("Suffix '" + suffix + "' is longer than the limit of 16 characters");
        this.suffix = suffix;
    }

    public void setAllowFriendlyFire(boolean enabled) {
        this.allowFriendlyFire = enabled;
    }

    public void setCanSeeFriendlyInvisibles(boolean enabled) {
        this.canSeeFriendlyInvisibles = enabled;
    }

    public void addEntry(String entry) {
        for (Team t : scoreboard.teams.values()) t.entries.remove(entry);
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public Set<String> getEntries() {
        return new LinkedHashSet<>(entries);
    }

    /**
     * Bukkit throws IllegalStateException from a team's methods once it is unregistered; this stub
     * keeps working.
     */
    public void unregister() {
        scoreboard.teams.remove(name);
    }
}
