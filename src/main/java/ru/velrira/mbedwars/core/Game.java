/*
 * Runs one bed-wars arena as a singleton built by setup(): settings come from Main.data, three
 * repeating scheduler tasks start, and the lobby opens only when settingsCheck() reports nothing.
 * The once-a-second game task moves status from LOBBY to PLAYING to REWARDING to OFFLINE, calling
 * startGame(), startRewarding() and stopGame(), and finally shuts the server down. Join, leave,
 * kill and respawn methods change the shared player list and each Team's member list.
 * recolorPlayer() mirrors that membership onto every online scoreboard and tab list. Resources are
 * stored as experience levels, and each phase change is reported through sendStatus().
 */
package ru.velrira.mbedwars.core;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

import ru.velrira.mbedwars.Config;
import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Logger;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.perks.BonusPerk;
import ru.velrira.mbedwars.core.perks.FoodPerk;
import ru.velrira.mbedwars.core.perks.HealthPerk;
import ru.velrira.mbedwars.core.perks.InventoryPerk;
import ru.velrira.mbedwars.core.perks.LocatorPerk;
import ru.velrira.mbedwars.core.perks.VampirismPerk;
import ru.velrira.mbedwars.gui.Gui;
import ru.velrira.mbedwars.gui.LobbyTeamChooser;
import ru.velrira.mbedwars.gui.SpecTeamChooser;
import ru.velrira.mbedwars.gui.Teleporter;
import ru.velrira.mbedwars.spectator.Spectator;
import ru.velrira.mbedwars.utils.FireworkPacket;
import ru.velrira.mbedwars.utils.Utils;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultGet;
import ru.velrira.mcoreconnector.CoreConnector;
import ru.velrira.mcoreconnector.network.protocol.packet.server.ArenaStatus;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Game {

	/**
	 * Singleton set only by setup(). The scheduler lambdas and sendStatus() reach state through
	 * it, so it must be assigned before any of them run.
	 */
	public static Game game;

	/**
	 * Starts as OFFLINE and is moved by startLobby(), startGame(), startRewarding() and
	 * stopGame(). All three timer tasks branch on it.
	 */
	private GameStatus status = GameStatus.OFFLINE;
	
	private ArrayList<Player> spectators = new ArrayList<Player>();
	/**
	 * Everyone taking part, in the lobby or in the round. Team membership is kept separately in
	 * each Team's own list, so a playing participant appears in both.
	 */
	private ArrayList<Player> players = new ArrayList<Player>();
	/**
	 * Keyed by the team's chat colour name in lower case, so RED becomes "red", as built in
	 * load().
	 */
	private HashMap<String, Team> teams = new HashMap<String, Team>();
	
	private ArrayList<Spawner> spawners = new ArrayList<Spawner>();
	
	private ArrayList<SpawnPoint> lobby_spawns = new ArrayList<SpawnPoint>();
	private ArrayList<SpawnPoint> spectators_spawns = new ArrayList<SpawnPoint>();
	
	/**
	 * Round length in minutes. startGame() converts it to seconds in game_time.
	 */
	private int game_length;
	/**
	 * Lobby countdown length in seconds. It is also the denominator of the experience bar in
	 * updateCounters().
	 */
	private int lobby_countdown;
	private int min_players;
	private int max_players;
	
	private int spawners_bronze_time;
	private int spawners_bronze_resources;
	
	private int spawners_silver_time;
	private int spawners_silver_resources;
	
	private int spawners_gold_time;
	private int spawners_gold_resources;
	
	/**
	 * Interval in seconds between remaining-time announcements while playing. It is used as a
	 * modulus of game_time.
	 */
	private int announce_time;
	
	private TimeType lobby_time_type;
	private long lobby_time_value;
	
	private TimeType game_time_type;
	private long game_time_value;
	
	private String map_name;
	
	/**
	 * Package-visible lobby state: whether the countdown is running and how many seconds remain.
	 * The game task ticks both once per second.
	 */
	boolean lobby_countdown_started;
	int countdown;
	/**
	 * Seconds left in the round, counted down by the game task.
	 */
	private int game_time;
	/**
	 * Seconds left in the rewarding phase before stopGame(true) runs.
	 */
	private int rewarding;
	
	/**
	 * Set when rewarding ends. The OFFLINE branch of the game task then clears it and shuts the
	 * server down one second later.
	 */
	private boolean shutdown;

	/**
	 * Killer who got the first-blood bonus. It stays null until the first rewarded kill of the
	 * round.
	 */
	private GamePlayer fb_player;
	/**
	 * Team recorded by checkEnd(). The fast task launches fireworks over its players while
	 * rewarding.
	 */
	private Team winner;
	
	/**
	 * Scheduler task ids stored under the names "spawner", "game" and "fast".
	 */
	private HashMap<String, Integer> tasks = new HashMap<String, Integer>();
	
	/**
	 * Settings are loaded before the tasks start, so the first timer runs see the configured
	 * lists.
	 */
	private Game() {
		load();
		startSpawnerTask();
		startGameTask();
		startFastTask();
		// If any check fails, each problem is logged and the lobby never opens. The timer tasks
		// still keep running while status stays OFFLINE.
		if (settingsCheck().size() > 0) {
			Logger.error(Lang.getString("checks.denied"));
			for (String str : settingsCheck())
				Logger.error(ChatColor.RED + str);
		} else {
			// startLobby() is deferred with runTask because Game.game is only assigned after this
			// constructor returns, and sendStatus() inside startLobby() reads that static field.
			Bukkit.getScheduler().runTask(Main.plugin, () -> {
				Game.game.startLobby();
			});
		}
	}
	
	public static void setup() {
		game = new Game();
	}
	
	/**
	 * Reports this arena's map name, the new status and the maximum player count to the core
	 * connector. It is called at lobby start, round start, rewarding and stop.
	 */
	public void sendStatus(ArenaStatus.Status status) {
		CoreConnector.getInstance().sendPacket(new ArenaStatus(game.getMapName(), status, ArenaStatus.Type.BW, game.getMaxPlayers()));
	}
	
	/**
	 * Gives levels as resources and shows a combined total on the action bar. Gains within 2.5
	 * seconds of the previous one add up, so +3 then +2 a second later shows 5, while a gain after
	 * a longer gap shows only itself. actionBarWarmup is stamped so the fast task holds off the
	 * locator for three seconds.
	 */
	public void addResources (Player pl, int resources) {
		GamePlayer gp = GamePlayer.getByPlayer(pl);
		if (System.currentTimeMillis() - gp.added_resources_time < 2500) 
			gp.added_resources = resources + gp.added_resources;
		else 
			gp.added_resources = resources;

		gp.actionBarWarmup = System.currentTimeMillis();
		Utils.sendActionBar(pl, MessageFormat.format(Lang.getString("game.arena.add_resources"), gp.added_resources));
		
		gp.added_resources_time = System.currentTimeMillis();		
		pl.giveExpLevels(resources);
	}
	
	public void broadcast(String message) {
		for (Player pl : Bukkit.getOnlinePlayers()) 
			pl.sendMessage(message);
		Bukkit.getConsoleSender().sendMessage(message);
	}
	
	/**
	 * Counts the teams that still have players. With exactly one left, that team wins: each member
	 * gets a win and coins, everyone playing gets a title, and rewarding begins. With none left
	 * the server shuts down; with two or more nothing happens.
	 */
	public void checkEnd () {		
		int i = 0; Team winner = null;
		for (Team t : teams.values()) 
			if (t.getPlayers().size() > 0) { i++; winner = t; }
		
		if (i == 1) {
			motdWin(winner);
			for (Player pl : winner.getPlayers()) {
				GamePlayer.getByPlayer(pl).addWin();
				
				// Coin multiplier from the highest permission held: third gives 2.5, second 2,
				// first 1.5, otherwise 1. The cast truncates, so 25 × 2.5 gives 62.
				double cMulti = pl.hasPermission("mBedWars.coins.third") ? 2.5 : pl.hasPermission("mBedWars.coins.second") ? 2 : pl.hasPermission("mBedWars.coins.first") ? 1.5 : 1;
				
				Coins.api.give(new CoinsRequest(pl.getName(), (long) (25*cMulti)));
			}

			for (Player pl : players) 
				Utils.sendTitle(pl, MessageFormat.format(Lang.getString("game.arena.title.win"), winner.getChatColor() + winner.getName()), "", 1000, 1000, 1000);
			
			this.winner = winner;
			
			startRewarding();
		} else if (i == 0) Bukkit.shutdown();
	}
	
	/**
	 * Called every two ticks by the fast task for each online player. Only tripwire blocks
	 * carrying both "owner" and "type" metadata count as traps. A trap does nothing to its owner's
	 * teammates, or when Utils.getPlayer finds no owner.
	 */
	private void checkTripWire(Player pl) {
		if (Spectator.has(pl)) return;
		Block b = pl.getLocation().getBlock();
		
		if (b.getType() != Material.TRIPWIRE) return;
		if (b.getMetadata("owner") == null || b.getMetadata("owner").size() == 0) return;
		if (b.getMetadata("type") == null || b.getMetadata("type").size() == 0) return;

		String owner = b.getMetadata("owner").get(0).asString();
		String type = b.getMetadata("type").get(0).asString();

		Player p = Utils.getPlayer(owner);
		if (p == null) return;
		Team t1 = getTeam(p);
		Team t2 = getTeam(pl);
		
		if (t1 == t2) return;
				
		GamePlayer gp = GamePlayer.getByPlayer(pl);

		// Any other type string applies no effect, but the trap is still removed and both messages
		// below are still sent.
		switch (type.toLowerCase()) {
			// Ten damage credited to the owner, then bleeding that the game task applies once a
			// second from bleeding_time 6 down to 0, seven hits in all.
			case "mine":
				pl.damage(10, p);
				gp.bleeding = true;
				gp.bleeding_owner = p;
				gp.bleeding_time = 6;
				break;
			case "deadfall":
				// Zero damage only credits the owner as the attacker. The target is then launched
				// upward and slowed for 200 ticks.
				pl.damage(0, p);
				pl.setVelocity(new Vector(0, 2, 0));
				pl.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 2));
				break;
			case "damage":
				// Blindness and poison for 160 ticks each, again with a zero-damage hit credited
				// to the owner.
				pl.damage(0, p);
				pl.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 160, 1));
				pl.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 160, 0));
				break;
		}
			
		// The trap is single use.
		b.setType(Material.AIR);
		
		p.sendMessage(MessageFormat.format(Lang.getString("game.skills.traps.triggered_owner"), t2.getChatColor() + pl.getName()));
		pl.sendMessage(Lang.getString("game.skills.traps.triggered_target"));
	}
	
	/**
	 * Unregisters each game team from the player's scoreboard, undoing what recolorPlayer()
	 * registered.
	 */
	private void clearColors(Player pl) {
		Scoreboard sb = pl.getScoreboard();
		for (Team t : teams.values()) 
			if (sb.getTeam(t.getName()) != null)
				sb.getTeam(t.getName()).unregister();
	}
	
	/**
	 * Resets only the aspects whose flag is true. heal sets max health back to 20 before healing.
	 * clear also empties the cursor item, and the 2x2 crafting grid when the player's own
	 * inventory view is open, since a plain inventory clear leaves both. speed restores fly speed
	 * 0.1 and walk speed 0.2.
	 */
	@SuppressWarnings("deprecation")
	public void clearPlayer(Player pl, boolean fly, boolean heal, boolean clear, boolean xp, boolean gamemode, boolean speed, boolean effects) {
		if (fly) {
			pl.setFlying(false);
			pl.setAllowFlight(false);
		}
		if (heal) {
			pl.setMaxHealth(20);
			pl.setHealth(pl.getMaxHealth());
			pl.setFoodLevel(20);
		}
		if (clear) {
			if (pl.getOpenInventory() != null && pl.getOpenInventory().getType() == InventoryType.CRAFTING)
				pl.getOpenInventory().getTopInventory().clear();
			pl.setItemOnCursor(null);
			pl.getInventory().clear();
			pl.getInventory().setHelmet(null);
			pl.getInventory().setChestplate(null);
			pl.getInventory().setLeggings(null);
			pl.getInventory().setBoots(null);
		}
		if (xp) {
			pl.setLevel(0);
			pl.setExp(0);
		}
		if (gamemode)
			pl.setGameMode(GameMode.SURVIVAL);
		if (speed) {
			pl.setFlySpeed(0.1f);
			pl.setWalkSpeed(0.2f);
		}
		if (effects)
			for (PotionEffect pe : pl.getActivePotionEffects())
				pl.removePotionEffect(pe.getType());
	}
	
	/**
	 * Handles a player killed by another player. It awards kill coins, broadcasts the kill, drops
	 * gold for the victim's resources, applies vampirism and updates stats. Then it either
	 * respawns the victim or defeats them into spectator mode.
	 */
	public void killPlayer(Player killer, Player killed) {
		Team krt = getTeam(killer);
		Team kdt = getTeam(killed);
		
		GamePlayer gpr = GamePlayer.getByPlayer(killer);
		GamePlayer gpd = GamePlayer.getByPlayer(killed);
		
		// Deaths within three seconds of the last one are ignored, so repeated death events for
		// one death count once. The stamp is set before the team check, so a team-less kill still
		// starts the window.
		if (System.currentTimeMillis() - gpd.last_die < 3000) return;
		gpd.last_die = System.currentTimeMillis();
		
		
		if (krt == null || kdt == null) return;

		double cMulti = killer.hasPermission("mBedWars.coins.third") ? 2.5 : killer.hasPermission("mBedWars.coins.second") ? 2 : killer.hasPermission("mBedWars.coins.first") ? 1.5 : 1;
		
		// The first rewarded kill of the round gives 4 coins times the multiplier and a
		// first-blood broadcast. Later kills give 1 times it; for example 1 × 2.5 truncates to 2.
		if (gpr.canGetRewardForKill(killed))
			if (fb_player == null) {
				fb_player = gpr;
				broadcast(MessageFormat.format(Lang.getString("game.arena.death.first"), krt.getChatColor() + killer.getName()));
				Coins.api.give(new CoinsRequest(killer.getName(), (long) (4*cMulti)));
			} else Coins.api.give(new CoinsRequest(killer.getName(), (long) (1*cMulti)));
		
		
		broadcast(MessageFormat.format(Lang.getString("game.arena.death.killed"), kdt.getChatColor() + killed.getName(), krt.getChatColor() + killer.getName()));
		
		// The victim's levels are converted to gold items at the gold spawner rate. 25 levels with
		// a rate of 10 drops two items, and the remainder is lost.
		int amount = getResources(killed) / getSpawnersGoldResources();
		for (int g = 0; g < amount; g++)
			killed.getWorld().dropItemNaturally(killed.getLocation().add(0.5, 0.5, 0.5), Spawner.gold());
		
		if (gpr.isPerkActive(VampirismPerk.class)) 
			killer.addPotionEffect(gpr.getActivePerk(VampirismPerk.class).getRegenerationEffect(gpr.getPerkLevel(VampirismPerk.class)));
		
		gpr.addKill();
		gpd.addDeath();
		
		ThreadLocalRandom r = ThreadLocalRandom.current();
		
		for (Entity e : killed.getNearbyEntities(16, 16, 16)) 
			if (e instanceof Player) ((Player)e).playEffect(killed.getLocation().add(0, 1 + r.nextFloat(), 0), Effect.STEP_SOUND, 152);
		killed.playEffect(killed.getLocation().add(0, 1 + r.nextFloat(), 0), Effect.STEP_SOUND, 152);
		
		// If the bed still stands, the victim is moved to a team spawn now and re-equipped on the
		// next tick, after this death handling finishes. Otherwise they leave the team and become
		// a spectator.
		if (kdt.getBedStatus()) {
			teleportToTeamSpawn(killed, kdt);
			Bukkit.getScheduler().runTask(Main.plugin, () -> respawnPlayer(killed));
		} else {
			kdt.defeat(killed);
			Spectator.enable(killed);

		}
	}
	
	/**
	 * Death without a killer, such as a fall. It applies the same three-second guard, death count,
	 * broadcast and bed-based respawn or defeat as the other overload, but gives no rewards, gold
	 * drop or kill credit.
	 */
	public void killPlayer(Player killed) {
		Team kdt = getTeam(killed);
		
		GamePlayer gpd = GamePlayer.getByPlayer(killed);
		if (System.currentTimeMillis() - gpd.last_die < 3000) return;
		gpd.last_die = System.currentTimeMillis();
		
		gpd.addDeath();
		
		broadcast(MessageFormat.format(Lang.getString("game.arena.death.fall"), kdt.getChatColor() + killed.getName()));		
		
		if (kdt.getBedStatus()) {
			teleportToTeamSpawn(killed, kdt);
			Bukkit.getScheduler().runTask(Main.plugin, () -> respawnPlayer(killed));
		} else {
			kdt.defeat(killed);
			Spectator.enable(killed);

		}
	}

	public int getAnnounceTime() {
		return announce_time;
	}

	public void setAnnounceTime(int announce_time) {
		this.announce_time = announce_time;
	}
	
	public int getGameLength() {
		return game_length;
	}

	public void setGameLength(int game_length) {
		this.game_length = game_length;
	}

	public TimeType getGameTimeType() {
		return game_time_type;
	}

	public void setGameTimeType(TimeType game_time_type) {
		this.game_time_type = game_time_type;
	}

	public long getGameTimeValue() {
		return game_time_value;
	}

	public void setGameTimeValue(long game_time_value) {
		this.game_time_value = game_time_value;
	}

	public int getLobbyCountdown() {
		return lobby_countdown;
	}

	public void setLobbyCountdown(int lobby_countdown) {
		this.lobby_countdown = lobby_countdown;
	}

	public ArrayList<SpawnPoint> getLobbySpawns() {
		return lobby_spawns;
	}
	
	public TimeType getLobbyTimeType() {
		return lobby_time_type;
	}

	public void setLobbyTimeType(TimeType lobby_time_type) {
		this.lobby_time_type = lobby_time_type;
	}

	public long getLobbyTimeValue() {
		return lobby_time_value;
	}

	public void setLobbyTimeValue(long lobby_time_value) {
		this.lobby_time_value = lobby_time_value;
	}
	
	public String getMapName() {
		return map_name;
	}

	public void setMapName(String map_name) {
		// Translates & colour codes into the § form used by chat formatting.
		this.map_name = map_name.replace("&", "§");
	}
	
	public int getMaxPlayers() {
		return max_players;
	}

	public void setMaxPlayers(int max_players) {
		this.max_players = max_players;
	}

	public int getMinPlayers() {
		return min_players;
	}

	public void setMinPlayers(int min_players) {
		this.min_players = min_players;
	}

	public ArrayList<Player> getPlayers() {
		return players;
	}

	/**
	 * Resources are the player's experience level; see setResources() and addResources().
	 */
	public int getResources(Player pl) {
		return pl.getLevel();
	}
	
	/**
	 * Finds the other half of a bed from its direction byte: 0 is south, 1 west, 2 north and 3
	 * east. Any other value gives null.
	 */
	public Block getSecondBedBlock(Block bed, byte dir) {		
		switch (dir) {
			case 0: return bed.getRelative(BlockFace.SOUTH);
			case 1: return bed.getRelative(BlockFace.WEST);
			case 2: return bed.getRelative(BlockFace.NORTH);
			case 3: return bed.getRelative(BlockFace.EAST);
		}		
		return null;	
	}

	public ArrayList<Spawner> getSpawners() {
		return spawners;
	}

	public int getSpawnersBronzeResources() {
		return spawners_bronze_resources;
	}

	public void setSpawnersBronzeResources(int spawners_bronze_resources) {
		this.spawners_bronze_resources = spawners_bronze_resources;
	}

	public int getSpawnersBronzeTime() {
		return spawners_bronze_time;
	}

	public void setSpawnersBronzeTime(int spawners_bronze_time) {
		this.spawners_bronze_time = spawners_bronze_time;
	}

	public int getSpawnersGoldResources() {
		return spawners_gold_resources;
	}

	public void setSpawnersGoldResources(int spawners_gold_resources) {
		this.spawners_gold_resources = spawners_gold_resources;
	}

	public int getSpawnersGoldTime() {
		return spawners_gold_time;
	}

	public void setSpawnersGoldTime(int spawners_gold_time) {
		this.spawners_gold_time = spawners_gold_time;
	}

	public int getSpawnersSilverResources() {
		return spawners_silver_resources;
	}

	public void setSpawnersSilverResources(int spawners_silver_resources) {
		this.spawners_silver_resources = spawners_silver_resources;
	}

	public int getSpawnersSilverTime() {
		return spawners_silver_time;
	}

	public void setSpawnersSilverTime(int spawners_silver_time) {
		this.spawners_silver_time = spawners_silver_time;
	}
	
	public ArrayList<Player> getSpectators() {
		return spectators;
	}
	
	public ArrayList<SpawnPoint> getSpectatorSpawns() {
		return spectators_spawns;
	}

	public GameStatus getStatus() {
		return status;
	}

	public void setStatus(GameStatus status) {
		this.status = status;
	}

	public HashMap<String, Integer> getTasks() {
		return tasks;
	}

	/**
	 * Linear search over the teams. Returns null when the player belongs to no team.
	 */
	public Team getTeam(Player player) {
		for (Team t : teams.values()) 
			if (t.getPlayers().contains(player)) 
				return t;
		return null;
	}

	/**
	 * Matches a bed block against each team in two ways: the block equals the team's stored bed
	 * location, or the team's second bed half equals the block. Either half therefore identifies
	 * the team, and non-bed blocks give null.
	 */
	public Team getTeamByBed(Block bed) {
		if (bed.getType() != Material.BED_BLOCK) return null;
		Location loc1 = bed.getLocation();
		for (Team t : teams.values()) {
			Location tb = t.getBedLocation();
			Location loc2 = getSecondBedBlock(tb.getBlock(), t.getBedDirection()).getLocation();
			if ((loc1.getWorld() == tb.getWorld() && loc1.getX() == tb.getX() && loc1.getY() == tb.getY() && loc1.getZ() == tb.getZ()) 
					|| (loc2.getWorld() == bed.getWorld() && loc2.getX() == bed.getX() && loc2.getY() == bed.getY() && loc2.getZ() == bed.getZ())) 
				return t;
		}
			
		return null;
	}
	
	public Team getTeamByName(String name) {
		for (Team t : teams.values()) 
			if (t.getName().equals(name))
				return t;
		return null;
	}
	
	/**
	 * Per-team cap from the configured maximum, never below 1. 16 players over 4 teams gives 4,
	 * and 3 over 4 gives 1.
	 */
	public int getTeamMaxPlayersGlobal() {
		int i = max_players / teams.size(); return i == 0 ? 1 : i;
	}
	
	/**
	 * Same division as the global cap but over the current participant count, so 5 players over 2
	 * teams gives 2.
	 */
	public int getTeamMaxPlayersCurrent() {
		int i = players.size() / teams.size(); return i == 0 ? 1 : i;	
	}
	
	public HashMap<String, Team> getTeams() {
		return teams;
	}

	/**
	 * Late join during a round. The player is added to the given team, sent to its spawn, fully
	 * cleared and then given the respawn loadout. Nothing happens outside PLAYING or when the
	 * arena is full.
	 */
	public void joinGame(Player pl, Team t) {
		if (status != GameStatus.PLAYING) return;
		if (players.size() >= max_players) return;
		
		if (!players.contains(pl)) players.add(pl);
		
		t.getPlayers().add(pl);
		
		teleportToTeamSpawn(pl, t);
		setupPlayer(pl, true);
		setupPlayer(pl, false);
		
		Spectator.recheckVision();
		
		broadcast(MessageFormat.format(Lang.getString("game.arena.join"), GamePlayer.getByPlayer(pl).getPrefix() + 
				ChatColor.GRAY + pl.getName(), t.getChatColor() + t.getName()));
		Teleporter.updateOpened();
	}
	
	/**
	 * Lobby entry, allowed only while LOBBY and not full. The player is cleared, given the lobby
	 * items and has their perks loaded.
	 */
	public void joinLobby(Player pl) {
		if (status != GameStatus.LOBBY) return;
		if (players.size() >= max_players) return;
		
		if (!players.contains(pl)) players.add(pl);
		teleportToLobby(pl);
		pl.setGameMode(GameMode.ADVENTURE);
		
		GamePlayer.getByPlayer(pl).canSelectTeam = true;
		
		clearPlayer(pl, true, true, true, true, false, true, true);
		
		recolorPlayer();
		Gui.setLobbyItems(pl);
		
		GamePlayer gp = GamePlayer.getByPlayer(pl);
		
		gp.initPerks(pl);
		// maxPerks is 50 for admins, otherwise 3, 2, 1 or 0 depending on the highest perk
		// permission held.
		gp.maxPerks = pl.hasPermission("mBedWars.admin") ? 50 : pl.hasPermission("mBedWars.perks.three") ? 3 : pl.hasPermission("mBedWars.perks.two") ? 2 : pl.hasPermission("mBedWars.perks.one") ? 1 : 0;
		gp.loadPerks();
		
		// The join message uses the PermissionsEx prefix with & codes turned into § codes, plus
		// the current and maximum counts.
		broadcast(MessageFormat.format(Lang.getString("game.lobby.join"), PermissionsEx.getUser(pl).getPrefix().replace("&", "§") + 
				ChatColor.GRAY + pl.getName(), players.size(), max_players));
	}
	
	/**
	 * Removes a participant. During a round their team defeats them and they lose up to 10 coins;
	 * otherwise they just leave the team list. The player is fully cleared either way.
	 */
	public void leaveGame(Player pl) {
		if (!players.contains(pl)) return;
		
		players.remove(pl);
		
		Team t = getTeam(pl);
		if (t != null) {
			if (status == GameStatus.PLAYING) {
				t.defeat(pl);

				// The coin deduction is asynchronous, and the callback floors the balance at zero,
				// so 25 becomes 15 and 7 becomes 0. The message below is sent without waiting for
				// it.
				Coins.api.get(new CoinsRequest<ResultGet>(pl.getName()) {

					@Override
					public void answer(ResultGet result) {

						long newBal = result.getBalance();
						if (result.getBalance() <= 10) {
							Coins.api.set(new CoinsRequest(pl.getName(), 0L));
						} else {
							Coins.api.set(new CoinsRequest(pl.getName(), newBal-10));
						}

					}

				});
				pl.sendMessage(MessageFormat.format(Lang.getString("game.arena.coins.leave"), 10));
			} else t.getPlayers().remove(pl);
		}

		GamePlayer gp = GamePlayer.getByPlayer(pl);
		if (status == GameStatus.LOBBY) 
			broadcast(MessageFormat.format(Lang.getString("game.lobby.leave"), gp.getPrefix() + 
					(t != null ? t.getChatColor() : ChatColor.GRAY) + pl.getName(), players.size(), max_players));
		else if (status == GameStatus.PLAYING) {
			broadcast(MessageFormat.format(Lang.getString("game.arena.leave"), gp.getPrefix() + 
					(t != null ? t.getChatColor() : ChatColor.GRAY) + pl.getName()));
				
			gp.canSelectTeam = false;
		}
		
		clearPlayer(pl, true, true, true, true, true, true, true);
		
		recolorPlayer();
	}
	
	/**
	 * Reads every arena setting from Main.data. Teams are keyed by colour. When a key already
	 * exists, its current players are copied into the freshly loaded Team before it replaces the
	 * old one, so reloading keeps memberships.
	 */
	public void load() {
		lobby_spawns = (ArrayList<SpawnPoint>) Main.data.get("lobby.spawns");
		spectators_spawns = (ArrayList<SpawnPoint>) Main.data.get("arena.spectators_spawns");
		for (Team t : (ArrayList<Team>)Main.data.get("arena.teams")) {
			if (teams.containsKey(t.getChatColor().name().toLowerCase()))
				for (Player pl : teams.get(t.getChatColor().name().toLowerCase()).getPlayers())
					t.getPlayers().add(pl);
			teams.put(t.getChatColor().name().toLowerCase(), t);
		}
		game_length = Main.data.getInt("arena.length");
		lobby_countdown = Main.data.getInt("arena.lobby_countdown");
		min_players = Main.data.getInt("arena.min-players");
		max_players = Main.data.getInt("arena.max-players");
		
		spawners_bronze_time = Main.data.getInt("arena.spawners_settings.time.bronze");
		spawners_silver_time = Main.data.getInt("arena.spawners_settings.time.silver");
		spawners_gold_time = Main.data.getInt("arena.spawners_settings.time.gold");
		
		spawners_bronze_resources = Main.data.getInt("arena.spawners_settings.resources.bronze");
		spawners_silver_resources = Main.data.getInt("arena.spawners_settings.resources.silver");
		spawners_gold_resources = Main.data.getInt("arena.spawners_settings.resources.gold");
		
		spawners = (ArrayList<Spawner>) Main.data.get("arena.spawners");
		announce_time = Main.data.getInt("arena.announce_time");
		lobby_time_type = TimeType.getByName(Main.data.getString("lobby.time.type"));
		lobby_time_value = Main.data.getLong("lobby.time.value");
		game_time_type = TimeType.getByName(Main.data.getString("arena.time.type"));
		game_time_value = Main.data.getLong("arena.time.value");
		map_name = Main.data.getString("map_name");
	}
	
	/**
	 * Each line of the localized start text is broadcast separately.
	 */
	private void motdStart() {
		for (String s : Lang.getString("game.arena.motd.start").split("\n"))
			broadcast(s);
	}
	
	/**
	 * The winning team's coloured name is filled in before the text is split into separately
	 * broadcast lines.
	 */
	private void motdWin(Team t) {
		for (String s : MessageFormat.format(Lang.getString("game.arena.motd.win"), (t.getChatColor() + t.getName())).split("\n"))
			broadcast(s);
	}

	/**
	 * Rebuilds team colours on every online player's scoreboard. Each game team gets a same-named
	 * scoreboard team with friendly fire off and a colour prefix. Existing teams are synced by
	 * removing names no longer in the game team and adding missing ones. Spectators go into a
	 * separate scoreboard team that can see invisible teammates. Each tab-list name is then
	 * refreshed.
	 */
	@SuppressWarnings("deprecation")
	public void recolorPlayer() {
		for (Player pl : Bukkit.getOnlinePlayers()) {
			Scoreboard sb = pl.getScoreboard();
			for (Team t : teams.values()) {
				org.bukkit.scoreboard.Team ct = sb.getTeam(t.getName());
				if (ct == null) { 
					ct = sb.registerNewTeam(t.getName());
					ct.setAllowFriendlyFire(false);
					ct.setPrefix(t.getChatColor() + "");
					for (Player z : t.getPlayers()) 
						ct.addEntry(z.getName()); 	
				} else {
					// Names on the scoreboard team that are no longer among the game team's
					// players.
					List<String> toDelete = ct.getEntries().stream().filter(p -> t.getPlayers().stream().map((x) -> x.getName()).collect(Collectors.toList())
									.contains(p) == false).collect(Collectors.toList());
					for (String s : toDelete) ct.removeEntry(s);
					for (Player z : t.getPlayers())
						if (!ct.hasEntry(z.getName())) ct.addEntry(z.getName());
				}
			}
			org.bukkit.scoreboard.Team ct = sb.getTeam("aaaspecs");
			if (ct == null) { 
				ct = sb.registerNewTeam("aaaspecs");
				ct.setAllowFriendlyFire(false);
				ct.setCanSeeFriendlyInvisibles(true);
				for (Player z : spectators) 
					ct.addEntry(z.getName()); 
			} else {
				List<String> toDelete = ct.getEntries().stream().filter(p -> spectators.stream().map((x) -> x.getName()).collect(Collectors.toList())
								.contains(p) == false).collect(Collectors.toList());
				for (String s : toDelete) ct.removeEntry(s);
				for (Player z : spectators)
					if (!ct.hasEntry(z.getName())) ct.addEntry(z.getName());
			}
			recolorTabList(pl);
		}
	}
	
	/**
	 * The tab name is built from [S] for spectators, then the rank prefix, then the team colour or
	 * gray, then the name. The rank prefix is the admin tag, replaced by the GamePlayer prefix
	 * when PermissionsEx is enabled.
	 */
	private void recolorTabList(Player pl) {
		GamePlayer gp = GamePlayer.getByPlayer(pl);
		String prefix = pl.hasPermission("mBedWars.admin") ? ChatColor.WHITE + "[" + ChatColor.RED + "A" + ChatColor.WHITE + "] " : "";
		if (Bukkit.getPluginManager().isPluginEnabled("PermissionsEx")) 
			prefix = gp.getPrefix();
		String s = Spectator.has(pl) ? ChatColor.WHITE + "[" + ChatColor.GRAY + "S" + ChatColor.WHITE + "] " : "";
		Team t = getTeam(pl);
		ChatColor c = ChatColor.GRAY;
		if (t != null)
			c = t.getChatColor();
		pl.setPlayerListName(s + prefix + c + pl.getName());
	}
	
	/**
	 * Re-equips the player without a full clear and puts out any fire. It grants five seconds of
	 * protection, stored as a bwGodMode metadata expiry timestamp in milliseconds.
	 */
	private void respawnPlayer(Player pl) {
		setupPlayer(pl, false);
		pl.setMetadata("bwGodMode", new FixedMetadataValue(Main.plugin, System.currentTimeMillis() + 5000));	
		pl.setFireTicks(0);
	}
	
	/**
	 * Writes every setting back under the same keys load() reads, then saves data.yml.
	 */
	public void save() {
		Main.data.set("lobby.spawns", lobby_spawns);
		Main.data.set("arena.spawners", spawners);
		Main.data.set("arena.teams", new ArrayList<Team>(teams.values()));
		Main.data.set("arena.spectators_spawns", spectators_spawns);
		Main.data.set("arena.length", game_length);
		Main.data.set("arena.lobby_countdown", lobby_countdown);
		Main.data.set("arena.min-players", min_players);
		Main.data.set("arena.max-players", max_players);
		
		Main.data.set("arena.spawners_settings.time.bronze", spawners_bronze_time);
		Main.data.set("arena.spawners_settings.time.silver", spawners_silver_time);
		Main.data.set("arena.spawners_settings.time.gold", spawners_gold_time);
		Main.data.set("arena.spawners_settings.resources.bronze", spawners_bronze_resources);
		Main.data.set("arena.spawners_settings.resources.silver", spawners_silver_resources);
		Main.data.set("arena.spawners_settings.resources.gold", spawners_gold_resources);
		
		Main.data.set("arena.announce_time", announce_time);
		Main.data.set("lobby.time.type", lobby_time_type.name());	
		Main.data.set("lobby.time.value", lobby_time_value);	
		Main.data.set("arena.time.type", game_time_type.name());	
		Main.data.set("arena.time.value", game_time_value);
		Main.data.set("map_name", map_name);
		Config.save(Main.data, "data.yml");
	}
	
	/**
	 * Sets resources as levels and empties the progress bar.
	 */
	public void setResources(Player pl, int resources) {
		pl.setLevel(resources);
		pl.setExp(0);
	}
	
	/**
	 * Toggles membership: choosing the team the player is already in removes them, and choosing
	 * another moves them there. Scoreboards, team-chooser menus and the player's lobby items are
	 * then refreshed.
	 */
	public void setTeam(Player pl, Team team) {
		Team cur = getTeam(pl);
		if (team == cur) cur.getPlayers().remove(pl);
		if (cur != null)
			cur.getPlayers().remove(pl);
		if (team != cur) team.getPlayers().add(pl);
		recolorPlayer();
		LobbyTeamChooser.updateOpened();
		SpecTeamChooser.updateOpened();
		Gui.updateLobbyItems(pl);
	}
	
	/**
	 * Applies the configured time to every loaded world.
	 */
	private void setTimeGame() {
		for (World w : Bukkit.getWorlds()) w.setTime(game_time_value);
	}
	
	private void setTimeLobby() {
		for (World w : Bukkit.getWorlds()) w.setTime(lobby_time_value);
	}
	
	/**
	 * Returns one localized message per setup problem. Checks are a team count outside 2 to 18, no
	 * spectator or lobby spawn, fewer than two spawners, a minimum below 2 and a maximum below the
	 * minimum. Each team is also checked for a missing spawn or bed. An empty list means the arena
	 * can start.
	 */
	public ArrayList<String> settingsCheck() {
		ArrayList<String> checks = new ArrayList<String>();
		if (teams.size() < 2)
			checks.add(MessageFormat.format(Lang.getString("checks.teams.size"), teams.size(), 2, 2));
		else if (teams.size() > 18)
			checks.add(MessageFormat.format(Lang.getString("checks.teams.max"), teams.size(), 18));

		if (spectators_spawns.size() < 1)
			checks.add(MessageFormat.format(Lang.getString("checks.spectators_spawns"), spectators_spawns.size(), 1, 1));
		if (lobby_spawns.size() < 1)
			checks.add(MessageFormat.format(Lang.getString("checks.lobby_spawns"), lobby_spawns.size(), 1, 1));
		if (spawners.size() < 2)
			checks.add(MessageFormat.format(Lang.getString("checks.spawners"), spawners.size(), 2, 2));
		if (min_players < 2)
			checks.add(MessageFormat.format(Lang.getString("checks.min_players"), min_players, 2));
		if (max_players < min_players)
			checks.add(MessageFormat.format(Lang.getString("checks.max_min_players"), max_players, min_players));
		
		if (teams.size() > 0)
			for (Team t : teams.values()) {
				if (t.getSpawns().size() < 1) 
					checks.add(MessageFormat.format(Lang.getString("checks.teams.spawns"), t.getSpawns().size(), 1, 1, t.getChatColor() + t.getName()));
				if (t.getBedLocation() == null) 
					checks.add(MessageFormat.format(Lang.getString("checks.teams.bed"), t.getChatColor() + t.getName()));
			}
		
		return checks;
	}

	/**
	 * forceClear true resets everything. False is the respawn path: the crafting grid is cleared,
	 * and the inventory is kept only if the InventoryPerk roll succeeds, so a value of 0.3 keeps
	 * it about 30% of the time. Resources are zeroed, max health is set to 20 plus the HealthPerk
	 * bonus, and effects are removed. Both paths refresh colours.
	 */
	private void setupPlayer(Player pl, boolean forceClear) {
		GamePlayer gp = GamePlayer.getByPlayer(pl);
		ThreadLocalRandom r = ThreadLocalRandom.current();
		if (forceClear)
			clearPlayer(pl, true, true, true, true, true, true, true);			
		else {
			if (pl.getOpenInventory() != null && pl.getOpenInventory().getType() == InventoryType.CRAFTING)
				pl.getOpenInventory().getTopInventory().clear();
			boolean clear = true;
			if (gp.isPerkActive(InventoryPerk.class)) {
				 if (r.nextFloat() < gp.getActivePerk(InventoryPerk.class).getInventory(gp.getPerkLevel(InventoryPerk.class)))
					 clear = false;
			}
			if (clear) {
				pl.setItemOnCursor(null);
				// Clearing slot by slot over getContents() empties every slot the inventory
				// reports.
				for (int i = 0; i < pl.getInventory().getContents().length; i++)
		    		pl.getInventory().setItem(i, null);
				pl.getInventory().setHelmet(null);
				pl.getInventory().setChestplate(null);
				pl.getInventory().setLeggings(null);
				pl.getInventory().setBoots(null);
			}
			setResources(pl, 0);
			int max = gp.isPerkActive(HealthPerk.class) ? 20 + gp.getActivePerk(HealthPerk.class).getHealth(gp.getPerkLevel(HealthPerk.class)) : 20;
			pl.setMaxHealth(max);
			pl.setHealth(max);

			for (PotionEffect pe : pl.getActivePotionEffects())
			    pl.removePotionEffect(pe.getType());
		}
		recolorPlayer();
	}
	
	/**
	 * Each player without a team joins the team that is smallest at that moment. With 2, 1 and 1
	 * players, the next goes to a one-player team, so counts even out as players are placed. The
	 * result is logged at debug level.
	 */
	private void shuffleTeams() {
		for (Player pl : players) 
			if (getTeam(pl) == null) 
				teams.values().stream().min(Comparator.comparing((x) -> x.getPlayers().size())).ifPresent((team) -> {
					team.getPlayers().add(pl);
				});
		for (Team t : teams.values()) {
			Logger.debug(" " + t.getChatColor() + t.getName());
			for (Player pl : t.getPlayers()) 
				Logger.debug("    " + t.getChatColor() + pl.getName());
		}
	}

	/**
	 * Sends a client-side firework packet at a random point up to 20 blocks sideways and 10 to 30
	 * blocks above the player, with a random shape, trail and colour. java.awt.Color only
	 * brightens the colour before it is converted to a Bukkit colour.
	 */
	public void firework(Player pl) {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		Location loc = pl.getLocation();
		loc.add(r.nextInt(-20, 20), r.nextInt(10, 30), r.nextInt(-20, 20));
		FireworkEffect.Type[] ftype = new FireworkEffect.Type[] {FireworkEffect.Type.BALL, FireworkEffect.Type.STAR, FireworkEffect.Type.BURST};
		Color c = new Color(r.nextFloat(), r.nextFloat(), r.nextFloat());
		c = c.brighter();
		new FireworkPacket().sendFireworkPacket(loc, FireworkEffect.builder().trail(r.nextBoolean()).with(ftype[r.nextInt(ftype.length)])
				.withColor(org.bukkit.Color.fromRGB(c.getRed(), c.getGreen(), c.getBlue())).build());
	}
	
	/**
	 * Runs every two ticks. It launches fireworks over the winners while rewarding and checks
	 * traps while playing or rewarding. While playing it also updates the locator, skipped for
	 * three seconds after addResources() shows the resource total.
	 */
	private void startFastTask() {
		tasks.put("fast", Bukkit.getScheduler().runTaskTimer(Main.plugin, () -> {
			if (game.getStatus() == GameStatus.REWARDING && game.winner != null) {
				for (Player pl : game.winner.getPlayers()) game.firework(pl);
			}
			
			if (game.getStatus() == GameStatus.PLAYING || game.getStatus() == GameStatus.REWARDING)
				for (Player pl : Bukkit.getOnlinePlayers()) 
					game.checkTripWire(pl);
			
			if (game.getStatus() == GameStatus.PLAYING)
				for (Player pl : game.getPlayers()) {
					GamePlayer gp = GamePlayer.getByPlayer(pl);
					if (System.currentTimeMillis() - gp.actionBarWarmup > 3000 && gp.isPerkActive(LocatorPerk.class)) 
						Tracker.update(pl, gp.getActivePerk(LocatorPerk.class).getDistance(gp.getPerkLevel(LocatorPerk.class)));
				}
		}, 0, 2).getTaskId());
	}
	
	/**
	 * Starts the round with the timer in seconds. Unassigned players are spread over the teams,
	 * and each player is fully cleared and re-equipped. BonusPerk resources are added after
	 * setupPlayer() has zeroed them. Each team is reset with destroy(), and only teams with
	 * players are prepared and spawned.
	 */
	public void startGame () {
		game_time = game_length * 60;
		status = GameStatus.PLAYING;

		shuffleTeams();
		
		for (Player pl : players) {
			GamePlayer gp = GamePlayer.getByPlayer(pl);
			setupPlayer(pl, true);
			setupPlayer(pl, false);
			if (gp.isPerkActive(BonusPerk.class)) 
				addResources(pl, gp.getActivePerk(BonusPerk.class).getBonus(gp.getPerkLevel(BonusPerk.class)));
		}
		
		for (Team team : teams.values()) {
			team.destroy();
			if (team.getPlayers().size() == 0) continue;
			team.prepare();
			for (Player pl : team.getPlayers()) 
				teleportToTeamSpawn(pl, team);
		}
		
		// The START time type sets the world time once here; FIXED reapplies it every second in
		// the game task.
		if (game.game_time_type == TimeType.START) game.setTimeGame();
		
		Spectator.recheckVision();
		
		recolorPlayer();
		motdStart();
		sendStatus(ArenaStatus.Status.PLAYING);
	}
	
	/**
	 * Once a second this advances whichever phase is active, then refreshes scoreboards for
	 * players and spectators. The server shuts down whenever PermissionsEx is not enabled.
	 */
	private void startGameTask() {
		tasks.put("game", Bukkit.getScheduler().runTaskTimer(Main.plugin, () -> {
			ThreadLocalRandom r = ThreadLocalRandom.current();
			switch (game.status) { 
				case LOBBY:
					if (game.lobby_time_type == TimeType.FIXED) game.setTimeLobby();
					// The countdown starts when the minimum is reached and keeps running even if
					// players leave. The minimum is checked again only at zero.
					if (game.players.size() >= game.min_players && !game.lobby_countdown_started) {
						game.lobby_countdown_started = true;
						game.countdown = game.lobby_countdown;
						if (game.lobby_time_type == TimeType.START) game.setTimeLobby();
					}
					// A full lobby shortens the remaining countdown to ten seconds.
					if (game.players.size() >= game.max_players && game.countdown > 10) 
						game.countdown = 10;
					if (game.countdown == 0 && game.lobby_countdown_started) {
						if (game.players.size() < game.min_players) {
							game.lobby_countdown_started = false;
							game.broadcast(Lang.getString("game.lobby.start_cancelled_minplayers"));
						} else {
							game.lobby_countdown_started = false;
							game.startGame();
						}
					}
					if (game.lobby_countdown_started && game.countdown > 0) {
						// Announces at whole minutes and at each of the last ten seconds, for
						// example 120, 60, then 10 down to 1.
						if (game.countdown > 0 && (game.countdown % 60 == 0 || game.countdown <= 10)) 
							game.broadcast(MessageFormat.format(Lang.getString("game.lobby.starting"), game.countdown));
						game.countdown--;
						game.updateCounters();
					}
					break;
				case PLAYING: 
					if (game.game_time_type == TimeType.FIXED) game.setTimeGame();
					// Announces the remaining minutes every announce_time seconds, skipping the
					// round's first second and the final minute. With 30 minutes and 300, the
					// messages show 25, 20 and so on down to 5.
					if (game.game_time % game.announce_time == 0 && game.game_time > 60 && game.game_time != game.game_length * 60) 
						game.broadcast(MessageFormat.format(Lang.getString("game.arena.game_ends.total"), game.game_time / 60));
					for (Player pl : game.players) {						
						if (Spectator.has(pl)) continue;

						GamePlayer gp = GamePlayer.getByPlayer(pl);
						
						// food_regen counts seconds, and one food point is removed once it reaches
						// food_value, after which it resets. With 20, a point goes every 21
						// seconds; a FoodPerk factor of 1.5 raises the threshold to 30.
						int food_value = 20;
						if (gp.isPerkActive(FoodPerk.class))
							food_value = (int) (food_value * gp.getActivePerk(FoodPerk.class).getFood(gp.getPerkLevel(FoodPerk.class)));
						
						if (gp.food_regen >= food_value) {
							if (pl.getFoodLevel() > 0)
								pl.setFoodLevel(pl.getFoodLevel()-1);
							gp.food_regen = 0;
						} else gp.food_regen++;
						
						// Skill timers tick once per second while their flag is set. At zero the
						// skill ends and its end message is sent.
						if (gp.fire_aura) {
							for (Entity e : pl.getNearbyEntities(16, 16, 16)) 
								if (e instanceof Player) ((Player)e).playEffect(pl.getLocation().add(0, r.nextFloat(), 0), Effect.MOBSPAWNER_FLAMES, null);
							pl.playEffect(pl.getLocation().add(0, r.nextFloat(), 0), Effect.MOBSPAWNER_FLAMES, null);
							if (gp.fire_aura_time == 0) {
								gp.fire_aura = false;
								pl.sendMessage(Lang.getString("game.skills.fire_aura.end"));
							} else gp.fire_aura_time--;
						}
						// When armour removal ends, the stored armour is put back and the stored
						// copy is dropped.
						if (gp.armor_remove) {
							if (gp.armor_remove_time == 0) {
								gp.armor_remove = false;
								pl.getInventory().setArmorContents(gp.armor_contents);
								pl.sendMessage(Lang.getString("game.skills.armor_remover.end"));
								gp.armor_contents = null;
							} else gp.armor_remove_time--;
						}
						// Bleeding damages once a second, credited to its owner when one is set,
						// and stops after the tick where bleeding_time is 0.
						if (gp.bleeding) {
							if (gp.bleeding_owner == null)
								pl.damage(gp.bleeding_dmg);
							else pl.damage(gp.bleeding_dmg, gp.bleeding_owner);
							for (Entity e : pl.getNearbyEntities(16, 16, 16)) 
								if (e instanceof Player) ((Player)e).playEffect(pl.getLocation().add(0, 1 + r.nextFloat(), 0), Effect.STEP_SOUND, 152);
							pl.playEffect(pl.getLocation().add(0, 1 + r.nextFloat(), 0), Effect.STEP_SOUND, 152);
							if (gp.bleeding_time == 0) {
								gp.bleeding = false;
							} else gp.bleeding_time--;
						}
					}
					if (game.game_time > 0) game.game_time--;
					// Final-minute warnings come at 60, 30, 15, 10, 5, 3, 2 and 1 seconds. Time
					// running out starts rewarding even with several teams alive.
					if (game.game_time <= 60 && game.game_time > 0) 
						switch (game.game_time) {
							case 1: game.broadcast(Lang.getString("game.arena.game_ends.one")); break;
						 	case 2: game.broadcast(Lang.getString("game.arena.game_ends.two")); break;
						 	case 3: game.broadcast(Lang.getString("game.arena.game_ends.three")); break;
							case 5: game.broadcast(Lang.getString("game.arena.game_ends.five")); break;
							case 10: case 15: case 30:	case 60: 
									game.broadcast(MessageFormat.format(Lang.getString("game.arena.game_ends.last"), game.game_time)); break;
						}
					if (game.game_time == 0) game.startRewarding();
					break;
				case REWARDING: 
					// After ten seconds of rewarding, the round stops with everyone kicked and the
					// shutdown flag set. The return skips this run's scoreboard refresh.
					if (game.rewarding == 0) { 
						game.stopGame(true);
						game.shutdown = true;
						return;
					} else {
						game.rewarding--; 
					}
					break;
				case OFFLINE:   
					// Reached one second after rewarding ends, because stopGame() set the status
					// to OFFLINE.
					if (shutdown) {
						shutdown = false; 
						Bukkit.shutdown();
					}
					break;
				default: break;
			}
			
			for (Player pl : game.players) 
				ScoreboardManager.updateScoreboard(pl);	

			for (Player pl : game.spectators) 
				ScoreboardManager.updateScoreboard(pl);	

			if (!Bukkit.getPluginManager().isPluginEnabled("PermissionsEx"))
				Bukkit.shutdown();
			
		}, 0, 20).getTaskId());
	}
	
	/**
	 * Opens the lobby: world autosave is switched off, then every online player goes through
	 * joinLobby().
	 */
	public void startLobby() {
		for (World w : Bukkit.getWorlds()) 
			w.setAutoSave(false);
		status = GameStatus.LOBBY;
		for (Player pl : Bukkit.getOnlinePlayers()) 
			joinLobby(pl);
		recolorPlayer();
		Spectator.recheckVision();
		sendStatus(ArenaStatus.Status.WAITING);
	}
	
	/**
	 * Starts a ten-second rewarding phase. Spawners are cleared so no more resources appear.
	 */
	private void startRewarding() {
		rewarding = 10;
		status = GameStatus.REWARDING;
		for (Spawner s : spawners) s.clear();
		sendStatus(ArenaStatus.Status.REWARDING);
	}
	
	/**
	 * Every five ticks while playing, each spawner's counter drops by 5, and it spawns on the run
	 * after reaching 0. A getCooldown() of 20 goes 20, 15, 10, 5, 0 and spawns on the fifth run,
	 * every 25 ticks. A cooldown of 0 is first initialised through initCooldowns().
	 */
	private void startSpawnerTask() {
		tasks.put("spawner", Bukkit.getScheduler().runTaskTimer(Main.plugin, () -> {
			if (game.status != GameStatus.PLAYING) return;
			for (Spawner spawner : game.spawners) {
				if (spawner.cooldown == 0) {
					spawner.cooldown = spawner.initCooldowns();
					spawner.counter = spawner.getCooldown();
				}
				if (spawner.counter == 0) {
					spawner.counter = spawner.getCooldown();
					spawner.spawn();
				} else spawner.counter -= 5;
			}
		}, 0, 5).getTaskId());
	}
	
	/**
	 * Ends the round: spectators are disabled, teams emptied and reset, spawners cleared, players
	 * fully cleared and the list emptied, and scoreboards reset. With transfer, every online
	 * player is kicked before DISABLED is reported.
	 */
	public void stopGame(boolean transfer) {
		status = GameStatus.OFFLINE;
		Spectator.disableAll();
		for (Team t : teams.values()) {
			t.getPlayers().clear();
			t.destroy();
		}
		for (Spawner s : spawners) s.clear();
		for (Player pl : players) 
			clearPlayer(pl, true, true, true, true, true, true, true);
		ScoreboardManager.reset();
		players.clear();
		if (transfer)
			for (Player pl : Bukkit.getOnlinePlayers()) pl.kickPlayer("");
		sendStatus(ArenaStatus.Status.DISABLED);
	}
	
	/**
	 * Picks a random lobby spawn. Fall distance is reset so a teleport out of a fall causes no
	 * damage; with no spawns the player stays put.
	 */
	public void teleportToLobby(Player pl) {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		pl.setFallDistance(0);
		if (lobby_spawns.size() > 0)
			pl.teleport(lobby_spawns.get(r.nextInt(lobby_spawns.size())).getLocation());
	}
	
	/**
	 * Same random pick and fall reset as the lobby, over the spectator spawns.
	 */
	public void teleportToSpectatorSpawn(Player pl) {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		pl.setFallDistance(0);
		if (spectators_spawns.size() > 0)
			pl.teleport(spectators_spawns.get(r.nextInt(spectators_spawns.size())).getLocation());
	}
	
	/**
	 * Picks a random spawn of the team. A null team or no spawns leaves the player where they are.
	 */
	private void teleportToTeamSpawn(Player pl, Team team) {
		if (team == null) return;
		if (team.getSpawns().size() > 0) {
			ThreadLocalRandom r = ThreadLocalRandom.current();
			Location loc = team.getSpawns().get(r.nextInt(team.getSpawns().size())).getLocation();
			// free the spawn spot so the player does not get stuck
			loc.getBlock().setType(Material.AIR);
			loc.getBlock().getRelative(BlockFace.UP).setType(Material.AIR);
			pl.setFallDistance(0);
			pl.teleport(loc);
		}
	}
	
	@Override
	public String toString() {
		return "Game [status=" + status + ", spectators=" + spectators + ", players=" + players + ", teams=" + teams
				+ ", spawners=" + spawners + ", lobby_spawns=" + lobby_spawns + ", spectators_spawns="
				+ spectators_spawns + ", game_length=" + game_length + ", lobby_countdown=" + lobby_countdown
				+ ", min_players=" + min_players + ", max_players=" + max_players + ", spawners_bronze_time="
				+ spawners_bronze_time + ", spawners_bronze_resources=" + spawners_bronze_resources
				+ ", spawners_silver_time=" + spawners_silver_time + ", spawners_silver_resources="
				+ spawners_silver_resources + ", spawners_gold_time=" + spawners_gold_time
				+ ", spawners_gold_resources=" + spawners_gold_resources + ", announce_time=" + announce_time
				+ ", lobby_time_type=" + lobby_time_type + ", lobby_time_value=" + lobby_time_value
				+ ", game_time_type=" + game_time_type + ", game_time_value=" + game_time_value + ", map_name="
				+ map_name + ", lobby_countdown_started=" + lobby_countdown_started + ", countdown=" + countdown
				+ ", game_time=" + game_time + ", rewarding=" + rewarding + ", shutdown=" + shutdown + ", fb_player="
				+ fb_player + ", winner=" + winner + ", tasks=" + tasks + "]";
	}

	/**
	 * Shows the lobby countdown as level and bar. With 60 configured and 30 left, the level is 30
	 * and the bar is 0.5.
	 */
	private void updateCounters() {
		for (Player pl : players) {
			pl.setLevel(countdown);
			pl.setExp(((float)countdown % lobby_countdown) / (float)lobby_countdown);
		}
	}
	
}
