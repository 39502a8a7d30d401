/*
 * Plays one four-player round once in a shared server run, and each test then reads only its
 * captured output through has, count, at and shown. round writes the arena and the coin balances,
 * places the trader and runs a single long script of steps in which the players buy items and use
 * them on each other. All tests read this one run, so changing or moving a step of the script can
 * change what another test sees.
 */
package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One round: Alice and Carol (Red) against Bob and Dave (Blue), each buying special items with levels bought for
 * coins at the trader (id 2), then using them on the others.
 */
class SpecialItemsTest {

    /**
     * Set once by round before any test runs, then only read.
     */
    static ServerRun s;

    /** The player opens the trader, clicks the slots in turn and closes it. */
    static String[] buy(String who, int... slots) {
        // Relies on the trader being entity 2. Slots are clicked in the order given, so
        // buy("Dave", 33, 33, 35, 19, 19) clicks slot 33 twice, then 35 once, then 19 twice.
        List<String> l = new ArrayList<>(List.of(who + " interact 2"));
        for (int slot : slots) l.add(who + " click " + slot);
        l.add(who + " close");
        // run also takes arrays, such as BEDS, so the returned steps are spliced into the script
        // in place.
        return l.toArray(new String[0]);
    }

    @BeforeAll
    static void round() throws Exception {
        // The balances are written before the server runs, giving each of the four players 100
        // coins.
        s = new ServerRun("bw_specials", ServerRun.ADMIN).write("plugins/mBedWars/data.yml", ServerRun.ARENA)
                .write("plugins/mCoins/balances.yml", "balances: {alice: 100, bob: 100, carol: 100, dave: 100}\n");
        // The admin places the trader and quits before anyone else joins, so only the four players
        // take part. Order matters: at compares positions in the output, and shown(who, n) is read
        // against the n-th 'show who' step, counted from zero.
        s.run(ServerRun.BEDS, "wait 30", "join Admin", "Admin tp 0 64 5", "Admin /bw arena addtrader", "quit Admin",
                "join Alice", "join Bob", "join Carol", "join Dave", "wait 70",
                buy("Alice", 33, 33, 33, 33, 10, 26, 35, 10, 10, 11), buy("Bob", 33, 33, 33, 33, 33, 35, 15, 12, 12, 13, 14),
                buy("Carol", 33, 33, 33, 27, 35, 16), buy("Dave", 33, 33, 35, 19, 19),
                "Alice hold 2", "Alice use", "Alice use", "Alice hold 3", "Alice use", "show Alice",
                "Alice hold 0", "Alice attack Dave 2", "Alice attack Dave 2",
                "Bob hold 0", "Bob use", "Carol attack Bob 3", "show Bob",
                "Carol hold 1", "Carol fish Bob", "Bob click 8", "show Bob", "show Carol",
                "Bob hold 1", "Bob place 0 64 -3", "Bob place 6 64 -3", "Bob hold 2", "Bob place 2 64 -3", "Bob hold 3",
                "Bob place 4 64 -3", "block 0 64 -3", "Dave break 6 64 -3", "block 6 64 -3", "Bob break 6 64 -3", "block 6 64 -3",
                "Dave tp 0.5 64 -2.5", "wait 3", "block 0 64 -3", "Alice tp 0.5 64 -2.5", "wait 3", "Carol tp 2.5 64 -2.5",
                "wait 3", "Carol tp 4.5 64 -2.5", "wait 3", "block 0 64 -3", "block 2 64 -3", "block 4 64 -3", "show Carol",
                "Dave hold 0", "Dave use", "wait 30", "Dave use", "show Dave", "wait 160", "show Bob", "show Alice", "wait 300", "Dave use",
                "Alice hold 1", "Alice eat", "Carol hold 0", "Carol eat", "show Alice", "show Carol", "show Dave", "wait 200");
    }

    @Test
    void fireAuraBurnsWhomItsOwnerHitsForThirtySeconds() {
        // The whole output is passed as the failure message, so a broken round can be read from
        // this test alone.
        assertTrue(s.has("[Alice] " + msg("game.skills.fire_aura.activated", 30)), String.join("\n", s.out));
        assertTrue(s.has("[Alice] " + msg("game.skills.fire_aura.active")));
        // Alice's first show comes right after she uses slots 2 and 3, while the aura is still on.
        assertTrue(s.shown("Alice", 0).contains("BLAZE_POWDER:0 x1"));
        // Counted exactly, so one flame line more or fewer fails the test.
        assertEquals(31, s.out.stream().filter(l -> l.startsWith("[Alice effect] MOBSPAWNER_FLAMES at ")).count());
        // two hits of 2, then the fire burns twice; the second hit, on a burning Dave, does not wear the sword again
        assertTrue(s.shown("Dave", 1).contains("health 14.0/20.0"));
        assertTrue(s.shown("Alice", 1).contains("slot 0: WOOD_SWORD:4 x1"));
        // at gives output positions, so the end message must come after the activation message.
        assertTrue(s.at("[Alice] " + msg("game.skills.fire_aura.end")) > s.at("[Alice] " + msg("game.skills.fire_aura.activated", 30)));
    }

    @Test
    void resourcePackGivesFiftyLevels() {
        assertTrue(s.has("[Alice] " + msg("game.skills.resource_pack.active", 50)));
        assertTrue(s.has("[Alice actionbar] " + msg("game.arena.add_resources", 50)));
        // The 77 levels in Alice's first show include the pack's 50, and no YELLOW_FLOWER is left
        // once it is used.
        assertTrue(s.shown("Alice", 0).contains("level 77 "));
        assertFalse(s.shown("Alice", 0).contains("YELLOW_FLOWER"));
    }

    @Test
    void enderPearlWaitsTenSecondsBetweenThrows() {
        // Dave's second use, after wait 30, is refused with 8 seconds left, so his first show
        // still holds a pearl. Only the use after wait 300 throws it, so his second show has none.
        assertTrue(s.has("[Dave] " + msg("game.skills.pearl.cooldown", 8)));
        assertTrue(s.shown("Dave", 0).contains("slot 0: ENDER_PEARL:0 x1"));
        assertFalse(s.shown("Dave", 1).contains("ENDER_PEARL"));
    }

    @Test
    void armourRemoverTakesTheArmourForFiveSeconds() {
        assertTrue(s.has("[Bob] " + msg("game.skills.armor_remover.activated_target", 5)));
        assertTrue(s.has("[Carol] " + msg("game.skills.armor_remover.activated_user", "Bob", 5)));
        // Bob's second show comes right after Carol's rod catches him, so each armour slot holds
        // an APPLE. By his third show, after wait 160, the iron boots are back.
        String bob = s.shown("Bob", 1);
        for (String slot : new String[] {"helmet", "chestplate", "leggings", "boots"}) assertTrue(bob.contains(slot + ": APPLE:0 x1"), bob);
        // The rod is used up: Carol's first show, straight after the catch, lacks it.
        assertFalse(s.shown("Carol", 0).contains("FISHING_ROD"));
        assertTrue(s.has("[Bob] " + msg("game.skills.armor_remover.end")));
        bob = s.shown("Bob", 2);
        assertTrue(bob.contains("boots: IRON_BOOTS:0 x1") && !bob.contains("APPLE"), bob);
    }

    @Test
    void trapsSpringOnEnemies() {
        // Bob sets traps at x 0, 6, 2 and 4 on z -3. A block line for a trap reports its owner,
        // team and type.
        assertTrue(s.has("0 64 -3 TRIPWIRE:0 owner=Bob team=Blue type=mine breakable=true"));
        for (String who : new String[] {"Alice", "Carol"})
            assertTrue(s.has("[Bob] " + msg("game.skills.traps.triggered_owner", who)), who);
        assertTrue(s.has("[Alice] " + msg("game.skills.traps.triggered_target")));
        assertEquals(2, s.count("[Carol] " + msg("game.skills.traps.triggered_target")));
        // 20 less the mine's 10 less seven bleeding hits of 1 leaves 3.
        assertTrue(s.shown("Alice", 1).contains("health 3.0/20.0"));
        // The trap throws Carol straight up.
        assertTrue(s.has("[Carol velocity] 0.0 2.0 0.0"));
        String carol = s.shown("Carol", 1);
        for (String e : new String[] {"SLOW:", "BLINDNESS:", "POISON:"}) assertTrue(carol.contains(e), carol);
        for (String b : new String[] {"0 64 -3", "2 64 -3", "4 64 -3"})
            assertTrue(s.out.stream().anyMatch(l -> l.startsWith(b + " AIR:0")), b);
    }

    @Test
    void teammatesNeitherBreakNorSpringATrapAndBleedingHurtsEachSecond() {
        // Dave's break leaves Bob's trap at x 6 in place. Only Bob's own break turns it to AIR,
        // and that line comes later.
        int kept = s.at("6 64 -3 TRIPWIRE:0 owner=Bob team=Blue type=mine breakable=true");
        assertTrue(kept > 0 && kept < s.at("6 64 -3 AIR:0 owner=Bob team=Blue type=mine breakable=true"));
        // The block at x 0 is printed as a trap before and after Dave, a teammate, stands on it,
        // and as AIR only after Alice has.
        assertEquals(2, s.count("0 64 -3 TRIPWIRE:0 owner=Bob team=Blue type=mine breakable=true"));
        assertFalse(s.has("[Dave] " + msg("game.skills.traps.triggered_target")));
        // the mine's 10 and then 1 a second for 7 seconds, each with blood shown
        assertEquals(7, s.out.stream().filter(l -> l.startsWith("[Alice effect] STEP_SOUND")).count());
    }

    @Test
    void magnetBootsTakeTheHitWithoutKnockback() {
        // Carol's hit of 3 takes Bob from 20 to 17 with no velocity line for him, while Dave, hit
        // by Alice, is pushed.
        assertTrue(s.shown("Bob", 0).contains("health 17.0/20.0"));
        assertTrue(s.out.stream().noneMatch(l -> l.startsWith("[Bob velocity]")));
        assertTrue(s.has("[Dave velocity] -0.4 0.4 0.0"));
    }

    @Test
    void hungerFallsAtTheGameTasksPaceAndOnlyFoodFillsIt() {
        // none fallen after 10 s, one by 25 s; then Alice's bread adds its 5 and Carol's potion nothing
        assertTrue(s.shown("Alice", 1).contains("food 20,"));
        // Each expected food value ends with a comma, so it cannot match the start of a longer
        // number such as 200.
        assertTrue(s.shown("Alice", 2).contains("food 24,"));
        assertTrue(s.shown("Carol", 2).contains("food 19,"));
    }
}
