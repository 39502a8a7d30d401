package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import org.junit.jupiter.api.Test;

import ru.velrira.mbedwars.core.EventListener;

/** A round on the arena of ServerRun: Red (Admin, Mod) against Blue (Bob, Carl). */
class RoundTest {

    static final String PLAYERS = "users:\n  Admin:\n    prefix: '&c[A] '\n    permissions: [mBedWars.admin]\n"
            + "  Mod:\n    permissions: [mBedWars.admin, mBedWars.coins.second]\n";
    /** Admin places a trader (entity 2) in the lobby; the four join, Bob and Carl choose Blue; the game starts. */
    static final String[] ROUND = {"wait 30", "join Admin", "Admin /bw arena addtrader", "join Bob", "join Mod", "join Carl",
            "Bob use", "Bob click 16", "Carl use", "Carl click 16", "wait 70"};

    static ServerRun server() throws Exception {
        return new ServerRun("bw_round", PLAYERS);
    }

    static String packet(String status) {
        return "[mCoreConnector] -> ArenaStatus{map=Desert, status=" + status + ", type=BW, maxPlayers=4}";
    }

    @Test
    void joiningTheLobbyAndItsRefusals() throws Exception {
        ServerRun s = server().arena("lobby_countdown: 2", "lobby_countdown: 30");
        s.run("wait 30", "join Admin", "join Bob", "show Bob", "join Mod", "join Carl", "join Dave", "wait 25", "show Bob");
        assertTrue(s.has(msg("game.lobby.join", "[A] Admin", 1, 4)));
        assertTrue(s.has("[Admin] " + msg("game.lobby.join", "Bob", 2, 4)));
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("[Dave kicked] ") && l.length() > 15));
        assertTrue(s.has("Bob in world (time 6000) at 0.5 64.0 20.5 yaw 0.0 pitch 0.0"));
        assertTrue(s.out.stream().anyMatch(l -> l.matches("  gamemode ADVENTURE, health 20.0/20.0, food 20, level [89] exp 0.[23].*")));
        assertTrue(s.has(msg("game.lobby.starting", 10)), "a full lobby counts down from 10");
        assertTrue(s.has("  slot 0: WOOL:0 x1 name=\"" + msg("game.gui.lobby_team_chooser.hand_item_title") + "\""));
        assertTrue(s.has("  slot 1: BLAZE_POWDER:0 x1 name=\"" + msg("game.gui.perks.hand_item_title") + "\""));
        assertTrue(s.has("  slot 8: SLIME_BALL:0 x1 name=\"" + msg("game.gui.lobby.hand_item_title") + "\""));
        for (String line : new String[] {msg("game.scoreboard.lobby.server", "BedWars-1"), msg("game.scoreboard.lobby.players", 2, 4),
                msg("game.scoreboard.lobby.map", "Desert"), msg("game.scoreboard.lobby.waiting") + "."})
            assertTrue(s.has("  sidebar | " + line), line);
        assertEquals("Admin\nBob\nMod\nCarl\n", s.query("SELECT player FROM bw_stats ORDER BY id"));
    }

    @Test
    void choosingATeam() throws Exception {
        ServerRun s = server().arena("lobby_countdown: 2", "lobby_countdown: 30");
        s.run("wait 30", "join Admin", "join Bob", "join Mod", "join Carl", "Bob use", "show Bob", "Bob click 10", "show Bob", "Bob use",
                "show Bob", "Bob click 10", "show Bob", "Carl use", "Carl click 10", "Admin use", "Admin click 10", "Mod use", "Mod click 10",
                "show Mod");
        assertTrue(s.has("  open: " + msg("game.gui.lobby_team_chooser.title")));
        assertTrue(s.has("    10: WOOL:14 x1 name=\"Red\" lore=[1. , 2. ]"));
        assertTrue(s.has("    16: WOOL:11 x1 name=\"Blue\" lore=[1. , 2. ]"));
        String item = " x1 name=\"" + msg("game.gui.lobby_team_chooser.hand_item_title") + "\"";
        assertTrue(s.at("  slot 0: WOOL:14" + item) < s.at("    10: WOOL:14 x1 name=\"Red\" lore=[1. Bob, 2. ] enchants={DURABILITY=1}"));
        assertEquals(3, s.count("  slot 0: WOOL:0" + item), "Bob before and after he left Red by choosing it again, and Mod");
        assertTrue(s.has("[Mod] " + msg("game.gui.lobby_team_chooser.team_full")));
        assertTrue(s.has("    10: WOOL:14 x2 name=\"Red\" lore=[1. Carl, 2. Admin]"));
    }
}
