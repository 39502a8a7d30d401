/*
 * Per-player record of lifetime stats, per-game counters, perk levels and in-game effect state,
 * cached in a static map by lowercase name. getByName returns the cached object or creates one and
 * inserts a zeroed bw_stats row. Each add* method bumps the in-memory counters and issues a
 * matching SQL increment. initPerks grants perk levels from permissions and loadPerks restores the
 * food level and active perks from bw_perks. getPerksData and getActivePerksData serialize them
 * back in that same format.
 */
package ru.velrira.mbedwars.core;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.perks.FoodPerk;
import ru.velrira.mbedwars.core.perks.Perk;
import ru.velrira.mbedwars.utils.Utils;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class GamePlayer {

    /**
     * Keyed by lowercase name so lookups ignore case; the GamePlayer keeps the name as given.
     */
    public static HashMap<String, GamePlayer> players = new HashMap<>();

    public int maxPerks;

    /**
     * Package-private so other core classes can read and change this transient effect state
     * directly.
     */
    int waiting_dots, added_resources, food_regen, fire_aura_time, armor_remove_time;
    boolean fire_aura, armor_remove;
    long added_resources_time;
    ItemStack[] armor_contents;
    boolean bleeding;
    Player bleeding_owner;
    int bleeding_time, bleeding_dmg = 1;
    boolean canSelectTeam = true;
    long last_die;

    long actionBarWarmup;

    private String name;

    private int kills;
    private int deaths;
    private int wins;
    private int defeats;
    private int played;
    private int beds;

    private long last_game;

    private int current_kills;
    private int current_deaths;
    private int current_beds;

    private HashMap<Perk, Integer> perks = Maps.newHashMap();
    private ArrayList<Perk> activePerks = new ArrayList<>();
    /**
     * Time of the last rewarded kill of each victim, used by canGetRewardForKill.
     */
    private HashMap<Player, Long> killed_players = Maps.newHashMap();

    /**
     * Leaves all stats at zero, the same values the insert in createByName writes.
     */
    private GamePlayer(String name) {
        this.name = name;
    }

    public GamePlayer(String name, int kills, int deaths, int wins, int defeats, int played, int beds, long last_game) {
        this.name = name;
        this.kills = kills;
        this.deaths = deaths;
        this.wins = wins;
        this.defeats = defeats;
        this.played = played;
        this.beds = beds;
        this.last_game = last_game;
    }

    private static GamePlayer createByName(String player) {
        GamePlayer gamePlayer = new GamePlayer(player);
        players.put(player.toLowerCase(), gamePlayer);
        // When a row already exists the insert changes nothing, so stored stats are kept; the
        // in-memory counters still start at zero.
        Main.sql.execute("INSERT INTO bw_stats (player, last_game, kills, deaths, played, wins, defeats, beds) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE id=id", player,
                System.currentTimeMillis(), 0, 0, 0, 0, 0, 0);
        return gamePlayer;
    }

    public static GamePlayer createByPlayer(Player player) {
        return createByName(player.getName());
    }

    /**
     * Never returns null: a cache miss creates and caches a new record.
     */
    public static GamePlayer getByName(String player) {
        GamePlayer r = players.get(player.toLowerCase());
        if (r == null)
            return createByName(player);
        else
            return r;
    }

    public static GamePlayer getByPlayer(Player player) {
        return getByName(player.getName());
    }

    /**
     * One reward per victim per 60000 ms: rewarded at t=0, a kill at t=30s returns false, and at
     * t=61s returns true and restarts the window; denied kills do not move the timestamp.
     */
    public boolean canGetRewardForKill(Player pl) {
        if (!killed_players.containsKey(pl)) {
            killed_players.put(pl, System.currentTimeMillis());
            return true;
        }
        if (System.currentTimeMillis() - killed_players.get(pl) > 60000) {
            killed_players.put(pl, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public String getPrefix() {
        Player pl = Utils.getPlayer(name);
        if (pl == null)
            return null;
        // "&" colour codes in the permissions prefix become "§", Minecraft's formatting character;
        // null when Utils.getPlayer finds no player.
        return PermissionsEx.getUser(pl.getName()).getPrefix().replace("&", "§");
    }

    public void addBed() {
        beds++;
        current_beds++;
        Main.sql.execute("UPDATE bw_stats SET beds=beds+1 WHERE player=?", name);
    }

    public void addDeath() {
        deaths++;
        current_deaths++;
        Main.sql.execute("UPDATE bw_stats SET deaths=deaths+1 WHERE player=?", name);
    }

    /**
     * Wins and defeats both count a played game and go through setLastGame.
     */
    public void addDefeat() {
        defeats++;
        played++;
        setLastGame(System.currentTimeMillis());
        Main.sql.execute("UPDATE bw_stats SET defeats=defeats+1, played=played+1 WHERE player=?", name);
    }

    public void addKill() {
        kills++;
        current_kills++;
        Main.sql.execute("UPDATE bw_stats SET kills=kills+1 WHERE player=?", name);
    }

    public void addWin() {
        wins++;
        played++;
        setLastGame(System.currentTimeMillis());
        Main.sql.execute("UPDATE bw_stats SET wins=wins+1, played=played+1 WHERE player=?", name);
    }

    public boolean canSelectTeam() {
        return canSelectTeam;
    }

    public int getBeds() {
        return beds;
    }

    public int getCurrentBeds() {
        return current_beds;
    }

    public int getCurrentDeaths() {
        return current_deaths;
    }

    public int getCurrentKills() {
        return current_kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getDefeats() {
        return defeats;
    }

    public int getKills() {
        return kills;
    }

    public long getLastGame() {
        return last_game;
    }

    /**
     * Besides saving the timestamp, this turns off team selection; nothing in this class sets
     * canSelectTeam back to true.
     */
    private void setLastGame(long time) {
        last_game = time;
        canSelectTeam = false;
        Main.sql.execute("UPDATE bw_stats SET last_game=? WHERE player=?", last_game, name);
    }

    public String getName() {
        return name;
    }

    public int getPlayed() {
        return played;
    }

    public int getWins() {
        return wins;
    }

    /**
     * Drops all perks except FoodPerk, whose level comes from the database, then re-grants each
     * perk at the 1-based index of its grant permission; later matches overwrite earlier ones, so
     * holding permissions 1 and 3 of three gives level 3.
     */
    public void initPerks(Player pl) {
        perks.keySet().removeIf(x -> !(x instanceof FoodPerk));
        for (Perk perk : Perk.getPerks()) {
            if (perk.getGrantPermission() != null) {
                for (int i = 0; i < perk.getGrantPermission().length; i++) {
                    if (pl.hasPermission(perk.getGrantPermission()[i])) {
                        perks.put(perk, i + 1);
                    }
                }
            }
        }
    }

    public HashMap<Perk, Integer> getPerks() {
        return perks;
    }

    public ArrayList<Perk> getActivePerks() {
        return activePerks;
    }

    /**
     * Only the food perk level is stored; 0 when the player has no FoodPerk.
     */
    public String getPerksData() {
        return String.valueOf(getPerkLevel(FoodPerk.class));
    }

    /**
     * Simple class names of active perks joined by ";"; an empty list gives an empty string.
     */
    public String getActivePerksData() {
        return Joiner.on(";").join(activePerks.stream().map(x -> x.getClass().getSimpleName())
                .collect(Collectors.toList()));
    }

    /**
     * Does nothing when the player has no bw_perks row. An active name is restored only if the
     * player already holds that perk in perks, so non-food perks need initPerks to have run first.
     * An empty active string splits to one empty name, which matches no perk.
     */
    public void loadPerks() {
        Main.sql.executeQuery("SELECT * FROM bw_perks WHERE player=?", rs -> {
            if (!rs.next())
                return;
            int food = Integer.parseInt(rs.getString("data"));
            // A stored level of 0 leaves FoodPerk ungranted.
            if (food > 0)
                Perk.getPerks().stream().filter(FoodPerk.class::isInstance).findAny().ifPresent(x ->
                        perks.put(x, food));
            for (String p : Splitter.on(";").split(rs.getString("active"))) {
                for (Perk perk : Perk.getPerks()) {
                    if (perk.getClass().getSimpleName().equals(p) && perks.containsKey(perk)
                            && !activePerks.contains(perk))
                        activePerks.add(perk);
                }
            }
        }, name);
    }

    public boolean isPerkActive(Perk perk) {
        return isPerkActive(perk.getClass());
    }

    public boolean isPerkActive(Class<? extends Perk> perk) {
        return activePerks.stream().anyMatch(perk::isInstance);
    }

    /**
     * Returns null when no active perk is of the given class.
     */
    public <T extends Perk> T getActivePerk(Class<T> perk) {
        return perk.cast(activePerks.stream().filter(perk::isInstance).findAny().orElse(null));
    }

    /**
     * Level of the first granted perk of that class, or 0 when none is granted.
     */
    public int getPerkLevel(Class<? extends Perk> perk) {
        return perks.entrySet().stream().filter(x -> perk.isInstance(x.getKey())).map(Map.Entry::getValue)
                .findAny().orElse(0);
    }

    public void removeActivePerks(Perk perk) {
        activePerks.remove(perk);
    }

    public void addActivePerks(Perk perk) {
        activePerks.add(perk);
    }

    @Override
    public String toString() {
        return "GamePlayer [name=" + name + ", kills=" + kills + ", deaths=" + deaths + ", wins=" + wins
                + ", defeats=" + defeats + ", played=" + played + ", beds=" + beds + ", last_game=" + last_game
                + ", current_kills=" + current_kills + ", current_deaths=" + current_deaths + ", current_beds="
                + current_beds + ", waiting_dots=" + waiting_dots + ", added_resources=" + added_resources
                + ", added_resources_time=" + added_resources_time
                + ", food_regen=" + food_regen + ", fire_aura=" + fire_aura + ", fire_aura_time=" + fire_aura_time
                + ", armor_remove=" + armor_remove + ", armor_remove_time=" + armor_remove_time + ", armor_contents="
                + Arrays.toString(armor_contents) + ", perks=" + perks + "]";
    }
}
