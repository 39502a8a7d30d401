/*
 * Runs one round in a shared server, and its tests check from the output how players become
 * spectators, what the spectator items do and what spectators are kept from doing. The tests read
 * the log through has, at and shown, so the order of the script's steps matters. Two tests start
 * their own runs: one checks a teleporter with many players, the other the team chooser's
 * refusals.
 */
package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One round: Alice and Carol (Red) against Bob (Blue); Bob breaks Red's bed, Eve joins late with 300 coins and opens
 * the teleporter, Bob kills Carol, who becomes a spectator too, and Eve buys her way into Blue.
 */
class SpectatorTest {

    /**
     * Set once by round, then only read by the tests.
     */
    static ServerRun s;

    @BeforeAll
    static void round() throws Exception {
        // Alice gets 10 coins and Eve 300. Eve's later balance of 50 shows that joining a team
        // cost 250.
        s = new ServerRun("bw_spectators", ServerRun.ADMIN).write("plugins/mBedWars/data.yml", ServerRun.ARENA)
                .write("plugins/mCoins/balances.yml", "balances: {alice: 10, eve: 300}\n");
        // Bob breaks Red's bed before he kills Carol, so Carol cannot respawn. shown(who, n)
        // matches the n-th 'show who' step, counted from zero; for example, Carol's index 5 is her
        // show after Eve joins Blue.
        s.run(ServerRun.BEDS, "wait 30", "join Admin", "Admin tp 0 64 5", "Admin /bw arena addtrader", "quit Admin",
                "join Alice", "join Bob", "join Carol", "wait 70", "Bob break 10 63 0", "join Eve", "wait 2", "Eve use", "Bob attack Carol 20",
                "wait 2", "show Carol", "show Eve", "Eve click 1", "show Alice",
                "Carol use", "Carol click 0", "show Carol", "Carol close", "wait 2",
                "Carol hold 1", "Carol use", "show Carol", "Carol use", "Carol use", "show Carol",
                "Alice interact 2", "Alice click 33", "Alice click 0", "Alice close", "Alice place 3 64 6", "Carol break 3 64 6",
                "block 3 64 6", "Carol tp 3.5 64 3.5", "Bob tp 2.5 64 3.5", "Alice place 2 64 3", "block 2 64 3",
                "Alice place 3 64 3", "block 3 64 3", "Carol interact 2",
                "Carol hold 0", "Carol drop", "Carol tp 8.5 64 3.5", "wait 30", "Carol pickup", "Carol attack Alice 5",
                "Eve hold 1", "Eve place 0 64 8", "block 0 64 8", "Carol chat hi", "Carol tp 0 -5 0", "Carol tp 0 -6 0",
                "show Carol", "show Alice",
                "Carol use", "Eve use", "show Eve", "Eve click 16", "wait 2", "show Eve", "show Alice", "show Carol", "Carol hold 8",
                "Carol use");
    }

    @Test
    void defeatedPlayersAndLateJoinersBecomeSpectators() {
        for (String who : new String[] {"Carol", "Eve"}) {
            // Carol is shown right after her death and Eve right after joining, and each must have
            // every listed part.
            String shown = s.shown(who, 0);
            for (String part : new String[] {" at 0.5 80.0 0.5 ", "gamemode ADVENTURE", "flying true", "INVISIBILITY:",
                    "slot 0: COMPASS:0 x1", "slot 8: SLIME_BALL:0 x1", "hides []"})
                assertTrue(shown.contains(part), shown);
        }
        // A late joiner gets the team chooser wool in slot 1, which moves the feather to slot 2.
        // The killed player keeps the feather in slot 1.
        assertTrue(s.shown("Carol", 0).contains("slot 1: FEATHER:0 x1"));
        assertTrue(s.shown("Eve", 0).contains("slot 1: WOOL:0 x1 name=\"" + msg("game.gui.spec_team_chooser.hand_item_title")));
        assertTrue(s.shown("Eve", 0).contains("slot 2: FEATHER:0 x1"));
        // matches needs the whole string, so Alice's hidden list must end the show output, with
        // either order of the two spectators accepted.
        assertTrue(s.shown("Alice", 0).matches("(?s).*hides \\[(Eve, Carol|Carol, Eve)]"));
        // The kick must be logged, and before the server's stop line.
        assertTrue(s.at("[Carol kicked] ") > 0 && s.at("[Carol kicked] ") < s.at("Stopping the server"));
    }

    @Test
    void teleporterTakesTheSpectatorToAPlayer() throws Exception {
        // Carol's second show follows her first teleporter click. The menu lists only the living
        // players, Alice in slot 0 and Bob in slot 1, and clicking slot 0 moves Carol to 8.5 64.0
        // 0.5.
        String carol = s.shown("Carol", 1);
        assertTrue(carol.contains("open: " + msg("game.gui.teleporter.title")));
        assertTrue(carol.contains("0: SKULL_ITEM:3 x1 name=\"Alice\""));
        assertTrue(carol.contains("1: SKULL_ITEM:3 x1 name=\"Bob\""));
        assertTrue(carol.contains(" at 8.5 64.0 0.5 "));
        assertTrue(s.has("[Carol] " + msg("game.gui.teleporter.click", "Alice")));
        // 28 players of two teams fill more than three rows
        ServerRun r = new ServerRun("bw_spectators", ServerRun.ADMIN).arena("max-players: 4", "max-players: 30");
        String[] joins = new String[28];
        for (int i = 0; i < joins.length; i++) joins[i] = "join P" + i;
        r.run(ServerRun.BEDS, "wait 30", joins, "wait 70", "join Eve", "wait 2", "Eve use", "show Eve");
        assertTrue(r.shown("Eve", 0).contains("27: SKULL_ITEM:3 x1 name=\"P"), "a fourth row for the 28th");
    }

    @Test
    void openTeleportersFollowTheTeams() {
        // Eve's first show comes after Carol's death, so Carol's head is missing. Carol's show at
        // index 5, after Eve joins Blue, lists Eve in the teleporter Carol still has open.
        String eve = s.shown("Eve", 0), carol = s.shown("Carol", 5);
        assertTrue(eve.contains("0: SKULL_ITEM:3 x1 name=\"Alice\"") && eve.contains("1: SKULL_ITEM:3 x1 name=\"Bob\""), eve);
        assertFalse(eve.contains("name=\"Carol\""), eve);
        assertTrue(s.has("[Eve] " + msg("game.gui.teleporter.click", "Bob")));
        // Bukkit logs 'Could not pass event' when a listener throws, and no such line may appear.
        assertTrue(s.out.stream().noneMatch(l -> l.startsWith("Could not pass event")));
        assertTrue(carol.contains("open: " + msg("game.gui.teleporter.title")) && carol.contains("name=\"Eve\""), carol);
    }

    @Test
    void speedChangerGoesToTwiceFourTimesAndBack() {
        // One use of the feather doubles Bukkit's default speeds of 0.2 and 0.1 to 0.4 and 0.2.
        // Two more uses go to four times and then back to 0.2 and 0.1, and the actionbar messages
        // must come in that order.
        assertTrue(s.shown("Carol", 2).contains("walk speed 0.4, fly speed 0.2"));
        assertTrue(s.shown("Carol", 3).contains("walk speed 0.2, fly speed 0.1"));
        int x2 = s.at("[Carol actionbar] " + msg("game.gui.speed.x2")), x4 = s.at("[Carol actionbar] " + msg("game.gui.speed.x4"));
        assertTrue(x2 > 0 && x4 > x2 && s.at("[Carol actionbar] " + msg("game.gui.speed.x1")) > x4);
    }

    @Test
    void spectatorsLeaveTheGameAlone() {
        // Carol, a spectator, breaks Alice's block at 3 64 6 and it stays. Alice's block at 3 64 3
        // is placed even though Carol stands there, while 2 64 3, where Bob stands, stays air.
        assertTrue(s.has("3 64 6 SANDSTONE:0 breakable=true"));
        assertTrue(s.has("3 64 3 SANDSTONE:0 breakable=true"));
        assertTrue(s.has("2 64 3 AIR:0"), "a spectator nearby does not let a block into a player");
        // Eve's block at 0 64 8 is never placed.
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("0 64 8 AIR:0")));
        // Carol's show at index 4 follows her fall to y -6. She is back at the spectator point
        // with level 0 and her compass. The trader did not open for her, and her drop and pickup
        // gave her nothing.
        String carol = s.shown("Carol", 4);
        for (String part : new String[] {" at 0.5 80.0 0.5 ", "level 0 ", "slot 0: COMPASS:0 x1"}) assertTrue(carol.contains(part), carol);
        assertFalse(carol.contains("open: ") || carol.contains("CLAY_BRICK"), carol);
        assertTrue(s.out.stream().noneMatch(l -> l.startsWith("[Carol actionbar] +")));
        // Carol's hit of 5 left Alice at full health.
        assertTrue(s.shown("Alice", 1).contains("health 20.0/20.0"));
        // Spectator chat, marked [S], reaches Eve but not Alice, who is still playing.
        assertTrue(s.has("[Eve] [S] Carol » hi"));
        assertFalse(s.has("[Alice] [S] Carol » hi"));
    }

    @Test
    void teamChooserBuysTheSpectatorIntoATeamWithABed() throws Exception {
        // Eve's second show is the open chooser, with Blue's wool in slot 16 and nothing in slot
        // 10 for Red, whose bed is broken.
        String eve = s.shown("Eve", 1);
        assertTrue(eve.contains("16: WOOL:11 x1 name=\"Blue\"") && !eve.contains("10: WOOL"), eve);
        assertTrue(s.has(msg("game.arena.join", "Eve", "Blue")));
        // Eve's third show places her at Blue's spawn in survival, and Alice's show at index 2 no
        // longer hides her.
        eve = s.shown("Eve", 2);
        for (String part : new String[] {" at -8.5 64.0 0.5 ", "gamemode SURVIVAL", "flying false", "effects []"}) assertTrue(eve.contains(part), eve);
        assertFalse(s.shown("Alice", 2).contains("Eve"));
        // 300 less the 250 price leaves 50.
        assertTrue(s.read("plugins/mCoins/balances.yml").contains("eve: 50"));
    }

    @Test
    void teamChooserRefusesAShortBalanceAFullTeamNoBedAndTheEnd() throws Exception {
        // A separate run in which Eve has no balance entry and Fay has 250, exactly the price.
        ServerRun r = new ServerRun("bw_spectators", ServerRun.ADMIN).write("plugins/mBedWars/data.yml", ServerRun.ARENA)
                .write("plugins/mCoins/balances.yml", "balances: {fay: 250}\n");
        // Both players pick Blue. Eve is refused and Fay joins. Eve's retry then meets a full
        // Blue. After Fay and Alice quit, Eve's click on slot 10 is refused and her last click on
        // 16 gets the rewarding message.
        r.run(ServerRun.BEDS, "wait 30", "join Alice", "join Bob", "wait 70", "join Eve", "join Fay", "wait 2", "Eve hold 1",
                "Eve use", "Fay hold 1", "Fay use", "Eve click 16", "Fay click 16", "wait 2", "Eve click 16", "quit Fay", "quit Alice",
                "Eve click 10", "Eve click 16");
        // Eve's refusal must name the price 250 and must not mention Fay.
        assertTrue(r.out.stream().anyMatch(l -> l.startsWith("[Eve] ") && l.contains(" 250") && l.indexOf("Fay") < 0), String.join("\n", r.out));
        assertTrue(r.has(msg("game.arena.join", "Fay", "Blue")));
        int full = r.at("[Eve] " + msg("game.gui.spec_team_chooser.team_full")), noBed = r.at("[Eve] " + msg("game.gui.spec_team_chooser.no_bed"));
        // The refusals must come in this order, each after the previous step.
        assertTrue(full > r.at(msg("game.arena.join", "Fay", "Blue")) && noBed > full);
        assertTrue(r.at("[Eve] " + msg("game.gui.spec_team_chooser.rewarding")) > noBed);
    }
}
