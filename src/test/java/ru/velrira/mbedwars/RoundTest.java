/*
 * Plays one full round in @BeforeAll on a shared ServerRun, and most tests then look for lines in
 * its console output: the start, resources and shop, chat, blocks, kills, leaving, world
 * protection, and the end with stats, coins and shutdown. These tests only read round, so their
 * order does not matter. Cases that need other settings run a server of their own, whose arena
 * text has one setting swapped. singleCancels calls the listener's handlers directly on events
 * built in memory.
 */
package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.velrira.mbedwars.core.EventListener;

/** A round on the arena of ServerRun: Red (Admin, Mod) against Blue (Bob, Carl). */
class RoundTest {

    /**
     * &c is the red colour code before Admin's prefix, which prints as [A]; Mod's
     * mBedWars.coins.second doubles his first-blood coins in killsAndDeaths.
     */
    static final String PLAYERS = "users:\n  Admin:\n    prefix: '&c[A] '\n    permissions: [mBedWars.admin]\n"
            + "  Mod:\n    permissions: [mBedWars.coins.second]\n";
    /** Admin places a trader (entity 2) in the lobby; the four join (Bob 3, Mod 4, Carl 5), Bob and Carl choose Blue; the game starts. */
    static final String[] ROUND = {"wait 30", "join Admin", "Admin /bw arena addtrader", "join Bob", "join Mod", "join Carl",
            "Bob use", "Bob click 16", "Carl use", "Carl click 16", "wait 70"};
    /**
     * Filled once by playARound and only read by the tests after it.
     */
    static ServerRun round;

    /** A server of its own: the round's database stays for its tests. */
    static ServerRun server() throws Exception {
        // No data.yml is written here; callers add it through arena, with or without replacements.
        return new ServerRun("bw_lobby", PLAYERS);
    }

    static String packet(String status) {
        // The connector line the plugin prints for each status change of the arena.
        return "[mCoreConnector] -> ArenaStatus{map=Desert, status=" + status + ", type=BW, maxPlayers=4}";
    }

    /**
     * One round, from the start to the shutdown: Bob collects gold and shops, builds, breaks Red's bed; Admin kills Bob
     * (Blue still has its bed); Bob shoots Admin and Mod falls into the void: Red is out and Blue wins.
     */
    @BeforeAll
    static void playARound() throws Exception {
        // Bob starts with 15 coins and Carl with 30; winningRewardingAndShutdown checks both
        // balances after the round.
        round = new ServerRun("bw_round", PLAYERS).arena().write("plugins/mCoins/balances.yml", "balances:\n  bob: 15\n  carl: 30\n");
        // Before ROUND, map blocks and water are set for the block tests. Bob then shops, places
        // and breaks blocks, and sets off an explosion. Mobs are spawned and an anvil is
        // right-clicked for the protection tests. Carl leaves. Bob tries his own bed, then breaks
        // Red's. Admin hits him twice, Bob shoots Admin, and Mod falls into the void. Dave joins
        // during the rewarding phase. Eve joins after wait 250, when the server has stopped.
        round.run("setblock -8 63 6 STONE", "setblock -4 64 6 STATIONARY_WATER", "setblock -3 64 6 STATIONARY_WATER", ROUND, "show Bob", "block 10 63 0", "block 10 63 1",
                "Bob chat hi team", "Bob chat !hi all", "Bob tp -7.5 64 3.5", "wait 45", "Bob pickup", "Bob interact 2", "Bob click 18",
                "Bob click 0", "Bob click 12", "Bob click 33", "Bob click 33", "Bob click 35", "show Bob", "Bob close", "Bob hold 1",
                "Bob place -6 64 6", "block -6 64 6", "Bob break -6 64 6", "Bob break -8 63 6", "Bob place -4 64 6", "block -6 64 6",
                "block -8 63 6", "block -4 64 6", "Bob place -7 64 6", "explode -7 64 6", "block -7 64 6", "block -8 63 6",
                "spawn ZOMBIE 0 64 0", "spawn VILLAGER 0 64 0", "weather", "setblock 0 64 10 ANVIL", "Bob right 0 64 10", "Carl /leave", "Bob break -10 63 0", "Bob tp 9.5 64 0.5", "Bob break 10 63 0", "Admin attack Bob 25",
                "Admin attack Bob 25", "show Bob", "entities", "Bob shoot Admin 25", "show Admin", "Mod tp 0.5 -5 0.5", "Mod tp 0.5 -6 0.5",
                "join Dave", "wait 5", "entities", "wait 250", "join Eve");
    }

    @Test
    void gameStart() {
        assertTrue(round.has(packet("PLAYING")));
        // The output is split at newlines, so only one line of the multi-line start message, the
        // third, is looked for.
        assertTrue(round.has(msg("game.arena.motd.start").split("\n")[2]));
        assertTrue(round.has("10 63 0 BED_BLOCK:0") && round.has("10 63 1 BED_BLOCK:8"), "beds placed from the saved position");
        assertTrue(round.has("Bob in world (time 13000) at -8.5 64.0 0.5 yaw 0.0 pitch 0.0"), "at the team spawn, time of the start");
        // %1$-8s pads the team name on the right to eight characters, so "Blue" is followed by
        // four spaces.
        assertTrue(round.has("  sidebar | " + msg("game.scoreboard.playing.team_alive", String.format("%1$-8s", "Blue"), 2,
                msg("game.scoreboard.playing.team_current"))));
        assertTrue(round.has("  sidebar | " + msg("game.scoreboard.playing.kills", 0)));
    }

    @Test
    void resourcesAndShop() {
        // 20 is the gold amount set for spawners in ARENA.
        assertTrue(round.has("[Bob actionbar] " + msg("game.arena.add_resources", 20)));
        assertTrue(round.has("[Bob] " + msg("game.gui.shop.resources.need")));
        assertTrue(round.has("[Bob] " + msg("game.gui.shop.resources.buyed", 100, 1)));
        assertTrue(round.out.stream().anyMatch(l -> l.startsWith("[Bob] Недостаточно монет")));
        assertTrue(round.has("  open: Особые предметы"));
        assertTrue(round.has("  slot 0: LEATHER_HELMET:0 x1 color=#0000FF"), "leather armour comes in the team colour");
        assertTrue(round.has("  slot 1: SANDSTONE:0 x16"));
        // The level shows Bob's resources, the 113 that drop as gold when he dies.
        assertTrue(round.has("  gamemode SURVIVAL, health 20.0/20.0, food 20, level 113 exp 0.0, flying false, walk speed 0.2, fly speed 0.1"));
    }

    @Test
    void aFullInventoryBuysNothing() throws Exception {
        ServerRun s = server().arena().write("plugins/mCoins/balances.yml", "balances:\n  bob: 40\n");
        // nCopies gives 37 clicks on slot 5, one more than the purchases the last assert counts,
        // so the last click finds the inventory full.
        s.run(ROUND, "Bob interact 2", "Bob click 33", "Bob click 33", "Bob click 33", "Bob click 33",
                java.util.Collections.nCopies(37, "Bob click 5").toArray(new String[0]), "Bob close", "show Bob");
        assertTrue(s.has("[Bob] " + msg("game.gui.shop.inventory_full")));
        assertTrue(s.has("  slot 35: WOOD_PICKAXE:0 x1"));
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("  gamemode SURVIVAL, health 20.0/20.0, food 20, level 112 ")), "36 bought");
    }

    @Test
    void chatInTheGame() {
        // Admin is on Red but still gets Blue's team chat, while Mod, also on Red, does not; a
        // leading ! sends to all players with the [!] tag.
        for (String p : new String[] {"Admin", "Bob", "Carl"})
            assertTrue(round.has("[" + p + "] Bob » hi team"), p);
        assertEquals(-1, round.at("[Mod] Bob » hi team"), "team chat stays in the team, admins aside");
        assertTrue(round.has("[Mod] [!] Bob » hi all"));
    }

    @Test
    void blocksInTheGame() throws Exception {
        // Bob's sandstone at -6 64 6 shows as breakable and then as air; the map's stone at -8 63
        // 6 stays, and the place into water leaves the water.
        assertTrue(round.has("-6 64 6 SANDSTONE:0 breakable=true"));
        assertTrue(round.has("-6 64 6 AIR:0 breakable=true"), "a block placed in the game breaks");
        assertTrue(round.has("-8 63 6 STONE:0"), "the map does not");
        assertTrue(round.has("-4 64 6 STATIONARY_WATER:0"), "nothing is placed in water");
        // Bob's break of Blue's own bed at -10 63 0 gives self_try; the break of Red's bed at 10
        // 63 0 is broadcast and shown as a title to Mod on Red.
        assertTrue(round.has("[Bob] " + msg("game.bed_destroyed.self_try")));
        assertTrue(round.has(msg("game.bed_destroyed.broadcast", "Bob", "Red")));
        assertTrue(round.has("[Mod title] " + msg("game.bed_destroyed.title") + " / " + msg("game.bed_destroyed.subtitle")));
    }

    @Test
    void killsAndDeaths() throws Exception {
        assertTrue(round.has(msg("game.arena.death.first", "Admin")));
        assertEquals(1, round.count(msg("game.arena.death.killed", "Bob", "Admin")), "no second kill in the seconds after a respawn");
        assertTrue(round.shown("Bob", 2).startsWith("Bob in world (time 13000) at -8.5 64.0 0.5 "), "back at the team spawn");
        // distinct, because entities prints the same dropped items twice.
        assertEquals(5, round.out.stream().filter(l -> l.matches("\\d+ DROPPED_ITEM 10.0 64.5 1.0 item=GOLD_INGOT.*")).distinct().count(),
                "Bob's 113 resources drop as gold");
        assertTrue(round.has(msg("game.arena.death.killed", "Admin", "Bob")), "by an arrow");
        assertTrue(round.out.stream().anyMatch(l -> l.startsWith("  tab name: [S] [A] Admin")), "defeated without a bed");
        assertTrue(round.has(msg("game.arena.death.fall", "Mod")));
        assertTrue(round.has(msg("game.arena.team_defeated", "Red")));
        // the killer is forgotten 100 ticks after the hit, and a cancelled hit (a teammate's) makes none
        ServerRun s = server().arena();
        // Admin's hit is followed by wait 100, and Carl's hit on his teammate is cancelled, so
        // both void deaths count as falls; Mod's 25 on Carl is the first blood.
        s.run(ROUND, "Admin attack Bob 3", "wait 100", "Bob hurt 30 VOID", "wait 110", "Carl attack Bob 5", "Bob hurt 30 VOID",
                "Mod attack Carl 25");
        assertEquals(2, s.count(msg("game.arena.death.fall", "Bob")));
        assertTrue(s.out.stream().noneMatch(l -> l.contains(msg("game.arena.death.killed", "Bob", ""))));
        assertTrue(s.read("plugins/mCoins/balances.yml").contains("mod: 8"), "the killer's coin permission doubles the first blood");
    }

    @Test
    void winningRewardingAndShutdown() throws Exception {
        assertTrue(round.has(msg("game.arena.motd.win", "Blue").split("\n")[2]));
        assertTrue(round.has("[Bob title] " + msg("game.arena.title.win", "Blue") + " / "));
        assertTrue(round.has(packet("REWARDING")));
        assertTrue(round.has("[Dave kicked] " + msg("game.login.rewarding.ended")));
        assertTrue(round.out.stream().anyMatch(l -> l.startsWith("[Bob effect] FIREWORK at ")), "fireworks over the winners");
        // The DISABLED status must come after Bob is kicked and before the server stops, and Eve,
        // who joins after the stop, is never kicked.
        int disabled = round.at(packet("DISABLED"));
        assertTrue(disabled > round.at("[Bob kicked] ") && round.at("Stopping the server") > disabled && round.at("[Eve kicked] ") == -1,
                "everyone kicked, the server shut down by itself");
        // Rows in join order, with kills, deaths, wins, defeats, played and beds; for example Bob
        // has 1 kill (Admin, by arrow), 1 death, 1 win and 1 bed.
        assertEquals("Admin 1 1 0 1 1 0\nBob 1 1 1 0 1 1\nMod 0 1 0 1 1 0\nCarl 0 0 0 1 1 0\n",
                round.query("SELECT player, kills, deaths, wins, defeats, played, beds FROM bw_stats ORDER BY id"));
        String coins = round.read("plugins/mCoins/balances.yml");
        // Carl's 20 is his 30 less the leave cost of 10 that leavingTheGameDefeatsAndCosts checks.
        assertTrue(coins.contains("bob: 41") && coins.contains("carl: 20") && coins.contains("admin: 4"), coins);
    }

    @Test
    void leavingTheGameDefeatsAndCosts() {
        assertTrue(round.has("[Carl] " + msg("game.arena.coins.leave", 10)));
        assertTrue(round.has("[Bob] " + msg("game.arena.leave", "Carl")));
        assertTrue(round.has("[Carl kicked] "));
    }

    @Test
    void worldProtection() {
        int explosion = round.at("-7 64 6 AIR:0 breakable=true");
        // The explosion's air line must be followed later by the map stone at -8 63 6, still
        // standing.
        assertTrue(explosion > 0 && round.out.subList(explosion, round.out.size()).contains("-8 63 6 STONE:0"), "only placed blocks explode");
        // The zombie and the villager spawned at 0 64 0 must never be listed; the trader Admin
        // placed is a villager, but not at x 0.0.
        assertTrue(round.out.stream().noneMatch(l -> l.contains(" ZOMBIE ") || l.matches("\\d+ VILLAGER 0.0 .*")), "no natural spawns");
        assertTrue(round.out.stream().noneMatch(l -> l.startsWith("It starts to rain")));
        // Right-clicking the anvil must not open its menu.
        assertTrue(round.out.stream().noneMatch(l -> l.equals("  open: Repair & Name")));
    }

    @Test
    void singleCancels() {
        // Handlers are called in the test thread without a running server; each event must come
        // back cancelled, and the death must lose its drops, exp and message.
        EventListener listener = new EventListener();
        World world = new World("world");
        Block bed = world.getBlockAt(0, 64, 0);
        bed.setType(Material.BED_BLOCK);
        world.getBlockAt(0, 63, 0).setType(Material.SOIL);
        Entity zombie = new Entity(EntityType.ZOMBIE, new Location(world, 0, 64, 0));
        // The drops go into a mutable ArrayList so the handler can empty it.
        PlayerDeathEvent death = new PlayerDeathEvent(null, new ArrayList<>(List.of(new ItemStack(Material.STONE))), 7, "died");
        List<Event> events = List.of(new BlockIgniteEvent(bed), new BlockFromToEvent(world.getBlockAt(0, 65, 0), bed),
                new EntityTargetEvent(zombie, null), new EntityTargetLivingEntityEvent(zombie, null), new PlayerAchievementAwardedEvent(null),
                new PlayerInteractEvent(null, Action.PHYSICAL, world.getBlockAt(0, 63, 0)));
        listener.BlockIgniteEvent((BlockIgniteEvent) events.get(0));
        listener.BlockFromToEvent((BlockFromToEvent) events.get(1));
        listener.EntityTargetEvent((EntityTargetEvent) events.get(2));
        listener.EntityTargetLivingEntityEvent((EntityTargetLivingEntityEvent) events.get(3));
        listener.PlayerAchievementAwardedEvent((PlayerAchievementAwardedEvent) events.get(4));
        listener.PlayerInteractEvent((PlayerInteractEvent) events.get(5));
        listener.PlayerDeathEvent(death);
        for (Event e : events)
            assertTrue(e.isCancelled(), e.getEventName());
        assertTrue(death.getDrops().isEmpty() && death.getDroppedExp() == 0 && death.getDeathMessage() == null);
    }

    @Test
    void countdownIsCancelledBelowTheMinimumAndLobbyChat() throws Exception {
        // The lobby countdown becomes 4; Bob leaves with the slot-8 item, leaving one player below
        // min-players 2, so the countdown is cancelled and PLAYING never comes.
        ServerRun s = server().arena("lobby_countdown: 2", "lobby_countdown: 4");
        s.run("wait 30", "join Admin", "join Bob", "Admin chat hello", "wait 30", "Bob hold 8", "Bob use", "wait 90");
        assertTrue(s.has("[Bob] [A] Admin » hello"));
        assertTrue(s.has(msg("game.lobby.starting", 4)));
        assertTrue(s.has("[Bob kicked] ") && s.has(msg("game.lobby.leave", "Bob", 1, 4)), "the leave item");
        assertTrue(s.has(msg("game.lobby.start_cancelled_minplayers")));
        assertEquals(-1, s.at(packet("PLAYING")));
    }

    @Test
    void theRemainingTimeIsAnnounced() throws Exception {
        // With length 2 and announce_time 1 the remaining time is announced within the script's
        // wait 90.
        ServerRun s = server().arena("length: 5", "length: 2", "announce_time: 60", "announce_time: 1");
        s.run("wait 30", "join Admin", "join Bob", "wait 90");
        assertTrue(s.has(msg("game.arena.game_ends.total", 1)));
    }

    @Test
    void theGameEndsAtItsLength() throws Exception {
        // length 1 lets the game end within wait 1300; each warning and REWARDING must come after
        // PLAYING.
        ServerRun s = server().arena("length: 5", "length: 1");
        s.run("wait 30", "join Admin", "join Bob", "wait 1300");
        int start = s.at(packet("PLAYING"));
        for (String line : new String[] {msg("game.arena.game_ends.last", 30), msg("game.arena.game_ends.last", 10),
                msg("game.arena.game_ends.five"), msg("game.arena.game_ends.one"), packet("REWARDING")})
            assertTrue(s.at(line) > start, line);
    }

    @Test
    void joiningTheLobbyAndItsRefusals() throws Exception {
        // server-name shows on the lobby sidebar, and the 30 countdown keeps the lobby open. Dave
        // is a fifth player against max 4 and is refused: his line must be longer than 15
        // characters, more than the 14 of "[Dave kicked] ".
        ServerRun s = server().arena("lobby_countdown: 2", "lobby_countdown: 30").write("server.properties", "server-name=BedWars-1\n");
        s.run("wait 30", "join Admin", "join Bob", "show Bob", "join Mod", "join Carl", "join Dave", "wait 25", "show Bob");
        assertTrue(s.has(msg("game.lobby.join", "[A] Admin", 1, 4)));
        assertTrue(s.has("[Admin] " + msg("game.lobby.join", "Bob", 2, 4)));
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("[Dave kicked] ") && l.length() > 15));
        // The lobby spawn 0.5 64.0 20.5 and the FIXED time 6000 come from ARENA.
        assertTrue(s.has("Bob in world (time 6000) at 0.5 64.0 20.5 yaw 0.0 pitch 0.0"));
        assertTrue(s.out.stream().anyMatch(l -> l.matches("  gamemode ADVENTURE, health 20.0/20.0, food 20, level [89] exp 0.[23].*")));
        assertTrue(s.has(msg("game.lobby.starting", 10)), "a full lobby counts down from 10");
        assertTrue(s.has("  slot 0: WOOL:0 x1 name=\"" + msg("game.gui.lobby_team_chooser.hand_item_title") + "\""));
        assertTrue(s.has("  slot 1: BLAZE_POWDER:0 x1 name=\"" + msg("game.gui.perks.hand_item_title") + "\""));
        assertTrue(s.has("  slot 8: SLIME_BALL:0 x1 name=\"" + msg("game.gui.lobby.hand_item_title") + "\""));
        for (String line : new String[] {msg("game.scoreboard.lobby.server", "BedWars-1"), msg("game.scoreboard.lobby.players", 2, 4),
                msg("game.scoreboard.lobby.map", "Desert"), msg("game.scoreboard.lobby.waiting") + "."})
            assertTrue(s.has("  sidebar | " + line), line);
        // Dave was refused and gets no stats row.
        assertEquals("Admin\nBob\nMod\nCarl\n", s.query("SELECT player FROM bw_stats ORDER BY id"));
    }

    @Test
    void choosingATeam() throws Exception {
        // Bob picks Red, then picks it again and leaves it; Carl and Admin fill Red's two places,
        // so Mod gets team_full.
        ServerRun s = server().arena("lobby_countdown: 2", "lobby_countdown: 30");
        s.run("wait 30", "join Admin", "join Bob", "join Mod", "join Carl", "Bob use", "show Bob", "Bob click 10", "show Bob", "Bob use",
                "show Bob", "Bob click 10", "show Bob", "Carl use", "Carl click 10", "Admin use", "Admin click 10", "Mod use", "Mod click 10",
                "show Mod");
        assertTrue(s.has("  open: " + msg("game.gui.lobby_team_chooser.title")));
        assertTrue(s.has("    10: WOOL:14 x1 name=\"Red\" lore=[1. , 2. ]"));
        assertTrue(s.has("    16: WOOL:11 x1 name=\"Blue\" lore=[1. , 2. ]"));
        String item = " x1 name=\"" + msg("game.gui.lobby_team_chooser.hand_item_title") + "\"";
        // Bob's hand wool takes Red's data value 14 before the menu lists him in Red with the
        // enchant.
        assertTrue(s.at("  slot 0: WOOL:14" + item) < s.at("    10: WOOL:14 x1 name=\"Red\" lore=[1. Bob, 2. ] enchants={DURABILITY=1}"));
        assertEquals(3, s.count("  slot 0: WOOL:0" + item), "Bob before and after he left Red by choosing it again, and Mod");
        assertTrue(s.has("[Mod] " + msg("game.gui.lobby_team_chooser.team_full")));
        assertTrue(s.has("    10: WOOL:14 x2 name=\"Red\" lore=[1. Carl, 2. Admin]"));
    }
}
