/*
 * End-to-end tests of the perks menu. Each test builds a ServerRun from PermissionsEx users
 * written by user and from the arena data. It runs a console script in which players open the menu
 * with open and click its slots, then checks the printed lines, the bw_perks table and the mCoins
 * balances file. shown and icon cut one show dump and one menu slot out of the output, and the
 * assertions compare them with messages rebuilt through msg, t and lv; inOrder checks that chat
 * lines come one after another.
 */
package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PerksTest {

    /**
     * Vip holds perks.two, so a third active perk is refused, and has levels 1 and 2 of bonus,
     * level 1 of health and level 1 of rage; user puts the mBedWars. prefix on each of them.
     */
    static final String VIP = user("Vip", "perks.two", "bonus.first", "bonus.second", "health.first", "rage.first");

    static ServerRun server(String users) throws Exception {
        // A database named bw_perks is dropped and created anew, the users go into the permissions
        // file, and data.yml gets the arena, so players have a lobby to join.
        return new ServerRun("bw_perks", "users:\n" + users).write("plugins/mBedWars/data.yml", ServerRun.ARENA);
    }

    static String user(String name, String... perms) {
        // For example user("Vip", "a", "b") gives "  Vip:\n    permissions: [mBedWars.a,
        // mBedWars.b]\n", an entry indented to sit under the users: key that server puts first.
        return "  " + name + ":\n    permissions: [mBedWars." + String.join(", mBedWars.", perms) + "]\n";
    }

    /** The player opens the perks menu with the lobby item and clicks the slots. */
    static String[] open(String name, int... slots) {
        // hold 1 selects hotbar slot 1, where the lobby puts the perks item (the BLAZE_POWDER of
        // the first test), and use opens the menu; each slot is then a plain left click, and right
        // clicks are added by the scripts themselves.
        List<String> l = new ArrayList<>(Arrays.asList(name + " hold 1", name + " use"));
        for (int slot : slots) l.add(name + " click " + slot);
        return l.toArray(new String[0]);
    }

    static String t(String perk) {
        // The perk's title as messages.properties has it, the form in which chat messages quote
        // it.
        return msg("game.gui.perks." + perk + ".title");
    }

    /** A level's lore line of a perk, as the menu writes it with that key. */
    static String lv(String key, String perk, int n) {
        // The key picks the template; only keys ending in perm get the level's permission group as
        // the second argument, all others an empty string. For example lv("available_perm",
        // "bonus", 3) formats available_perm with bonus level 3 and bonus group 3.
        return msg("game.gui.perks." + key, msg("game.gui.perks." + perk + ".level." + n),
                key.endsWith("perm") ? msg("game.gui.perks." + perk + ".group." + n) : "");
    }

    /** The lines that show NAME printed, the k-th time (from 0), joined. */
    static String shown(ServerRun s, String name, int k) {
        // k is counted down at each header of NAME, so k = 1 returns the second dump. Unlike
        // ServerRun.shown, this returns an empty string when there are too few dumps, and the
        // result ends in a newline, which icon needs to find the end of the last line.
        for (int i = 0; i < s.out.size(); i++)
            if (s.out.get(i).startsWith(name + " in world") && k-- == 0) {
                StringBuilder sb = new StringBuilder(s.out.get(i));
                // A dump goes on while lines start with two spaces; the menu's slots are indented
                // by four and so belong to it.
                for (int j = i + 1; j < s.out.size() && s.out.get(j).startsWith("  "); j++) sb.append('\n').append(s.out.get(j));
                return sb.append('\n').toString();
            }
        return "";
    }

    /** The line of the menu's slot in what show printed. */
    static String icon(String shown, int slot) {
        // The leading newline and the four spaces anchor the match at the start of a menu line, so
        // inventory lines such as "  slot 1: " never match; the result drops the newline and ends
        // before the next one.
        int i = shown.indexOf("\n    " + slot + ": ");
        return i < 0 ? "" : shown.substring(i + 1, shown.indexOf('\n', i + 1));
    }

    static void inOrder(ServerRun s, String... lines) {
        int at = 0;
        for (String line : lines) {
            // Each line is searched only after the previous match, so a line that is expected
            // twice must appear twice; a miss reports the whole output.
            int i = s.out.subList(at, s.out.size()).indexOf(line);
            assertTrue(i >= 0, line + "\n" + String.join("\n", s.out));
            at += i + 1;
        }
    }

    @Test
    void perksItemOpensTheMenuWithEachPerkItsLevelsAndPrice() throws Exception {
        ServerRun s = server(VIP);
        // open with no slots only opens the menu, so the one dump shows the untouched menu.
        s.run("wait 30", "join Vip", open("Vip"), "show Vip");
        String menu = shown(s, "Vip", 0);
        assertTrue(menu.contains("  slot 1: BLAZE_POWDER:0 x1 name=\"" + msg("game.gui.perks.hand_item_title") + "\"\n"), menu);
        assertTrue(menu.contains("\n  open: " + msg("game.gui.perks.title") + "\n"));
        // The eight perks fill two rows of four, slots 10 to 16 and 28 to 34, in this order.
        String[] perks = {"food", "bonus", "health", "inventory", "locator", "rage", "sale", "vampirism"};
        int[] slots = {10, 12, 14, 16, 28, 30, 32, 34};
        // Each icon's lore begins with the perk's description, whose newlines the dump prints as
        // list separators, then a line holding one space.
        for (int i = 0; i < 8; i++)
            assertTrue(icon(menu, slots[i]).contains(" x1 name=\"" + t(perks[i]) + "\" lore=["
                    + msg("game.gui.perks." + perks[i] + ".desc").replace("\n", ", ") + ",  , "), perks[i]);
        // Bonus level 1 shows as owned but inactive and level 2 as available, both from Vip's
        // permissions; levels 3 and 4 name their permission groups, and the lore ends with the
        // left-click hint alone, with no price.
        assertTrue(icon(menu, 12).startsWith("    12: CHEST:0 ") && icon(menu, 12).endsWith(lv("inactive_available", "bonus", 1) + ", "
                + lv("available", "bonus", 2) + ", " + lv("available_perm", "bonus", 3) + ", " + lv("available_perm", "bonus", 4)
                + ", , " + msg("game.gui.perks.lmb") + "]"), menu);
        // Food is bought with coins: its last line is level 5, then the next price, 300 for a
        // player who owns nothing, then both hints.
        assertTrue(icon(menu, 10).endsWith(lv("available_money", "food", 5) + ", , " + msg("game.gui.perks.price", 300) + ", , "
                + msg("game.gui.perks.rmb") + ", " + msg("game.gui.perks.lmb") + "]"));
        // The vampirism icon is a SKULL_ITEM with damage value 1.
        assertTrue(icon(menu, 34).startsWith("    34: SKULL_ITEM:1 "));
    }

    @Test
    void leftClickMakesAPerkActiveOrInactiveWithinTheSlots() throws Exception {
        ServerRun s = server(VIP);
        // The clicks hit bonus, health, rage (a third perk over perks.two), health again (removes
        // it), inventory (no permission) and food (not bought), and each gives one of the six
        // messages below.
        s.run("wait 30", "join Vip", open("Vip", 12, 14, 30, 14, 16, 10), "wait 2", "show Vip");
        inOrder(s, "[Vip] " + msg("game.gui.perks.choosed", t("bonus")), "[Vip] " + msg("game.gui.perks.choosed", t("health")),
                "[Vip] " + msg("game.gui.perks.max_perks"), "[Vip] " + msg("game.gui.perks.removed", t("health")),
                "[Vip] " + msg("game.gui.perks.permission_needed", msg("game.gui.perks.inventory.group.1")), "[Vip] " + msg("game.gui.perks.buy_needed"));
        // Only bonus stays active; data is 0 because Vip bought no level.
        assertEquals("Vip 0 BonusPerk\n", s.query("SELECT player, data, active FROM bw_perks"));
        String menu = shown(s, "Vip", 0);
        // An active perk's icon becomes a BARRIER with a DURABILITY enchant, while health, removed
        // again, keeps its GOLDEN_APPLE.
        assertTrue(icon(menu, 12).startsWith("    12: BARRIER:0 x1 name=\"" + t("bonus")) && icon(menu, 12).endsWith(" enchants={DURABILITY=1}"));
        assertTrue(icon(menu, 14).startsWith("    14: GOLDEN_APPLE:0 "));
    }

    @Test
    void rightClickBuysFoodLevelsWithCoinsUpToTheLast() throws Exception {
        // Balance keys are the lowercase names. Buyer's 500 pays the first food level of 300,
        // leaving 200, which is less than the 700 the second level costs.
        ServerRun s = server(VIP).write("plugins/mCoins/balances.yml", "balances:\n  buyer: 500\n  rich: 9000\n");
        String[] rich = new String[6];
        // Rich clicks six times: five buys cost all 9000 coins, and the sixth click finds no level
        // left.
        Arrays.fill(rich, "Rich click 10 right");
        s.run("wait 30", "join Buyer", open("Buyer"), "Buyer click 10 right", "Buyer click 10 right", "join Rich", open("Rich"), rich,
                "join Vip", open("Vip"), "Vip click 12 right", "Vip click 16 right", "wait 2", "show Buyer");
        assertEquals(1, s.count("[Buyer] " + msg("game.gui.perks.buyed")));
        // Some line for Buyer must name both 700, the next price, and 200, the balance left.
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("[Buyer] ") && l.contains("700") && l.contains("200")));
        assertEquals(5, s.count("[Rich] " + msg("game.gui.perks.buyed")));
        assertTrue(s.has("[Rich] " + msg("game.gui.perks.max_reached")));
        assertTrue(s.has("[Vip] " + msg("game.gui.perks.permission_needed", msg("game.gui.perks.inventory.group.1"))));
        // Vip only right-clicked, which bought nothing, and has no row; data holds the number of
        // food levels bought.
        assertEquals("Buyer 1\nRich 5\n", s.query("SELECT player, data FROM bw_perks ORDER BY player"));
        // 500 - 300 = 200 and 9000 - 9000 = 0.
        assertTrue(s.read("plugins/mCoins/balances.yml").contains("  buyer: 200\n  rich: 0\n"));
        String food = icon(shown(s, "Buyer", 0), 10);
        // Level 1 now shows as owned and level 2 as the next one to buy, at 700.
        assertTrue(food.contains(lv("available", "food", 1) + ", " + lv("available_money", "food", 2)), food);
        assertTrue(food.contains(msg("game.gui.perks.price", 700)), food);
    }

    @Test
    void boughtAndActivePerksComeBackAfterARestartWithLevelsFromPermissions() throws Exception {
        // Buyer's 300 coins pay the first food level exactly; the left click then makes food
        // active.
        ServerRun s = server(VIP + user("Buyer", "perks.one")).write("plugins/mCoins/balances.yml", "balances:\n  buyer: 300\n");
        s.run("wait 30", "join Vip", open("Vip", 12, 14), "join Buyer", open("Buyer"), "Buyer click 10 right", "Buyer click 10");
        assertEquals("Buyer 1 FoodPerk\nVip 0 BonusPerk;HealthPerk\n", s.query("SELECT player, data, active FROM bw_perks ORDER BY player"));

        // Between two runs on the same folder and database, Vip's bonus.second and health.first
        // are replaced with bonus.third.
        s.write("plugins/PermissionsEx/permissions.yml", "users:\n" + user("Vip", "perks.two", "bonus.first", "bonus.third")
                + user("Buyer", "perks.one"));
        s.run("wait 30", "join Vip", open("Vip"), "show Vip", "join Buyer", open("Buyer"), "show Buyer");
        String vip = shown(s, "Vip", 0);
        // Bonus is still active as a BARRIER and now available up to level 3 from the new
        // permission, while level 4 still needs its group.
        assertTrue(icon(vip, 12).startsWith("    12: BARRIER:0 ") && icon(vip, 12).contains(lv("available", "bonus", 3) + ", "
                + lv("available_perm", "bonus", 4)), vip);
        // Without health.first, health shows its plain icon and level 1 asks for its group, though
        // the row had stored it as active.
        assertTrue(icon(vip, 14).startsWith("    14: GOLDEN_APPLE:0 ") && icon(vip, 14).contains(lv("available_perm", "health", 1)), vip);
        String food = icon(shown(s, "Buyer", 0), 10);
        // Food comes back bought and active, a BARRIER, priced at 700 for level 2.
        assertTrue(food.startsWith("    10: BARRIER:0 ") && food.contains(msg("game.gui.perks.price", 700)), food);
    }

    /** Buys resources for coins and ladders in the shop (the villager, entity 2), then falls to death. */
    static String[] dies(String name) {
        // Entity 2 is the trader that Ann's addtrader places, the first entity after the players
        // are counted.
        return new String[] {name + " interact 2", name + " click 33", name + " click 3", name + " hurt 100"};
    }

    @Test
    void chosenPerksActInTheRound() throws Exception {
        // Ann has coins 30, Bob 340, which pays food level 1 at 300, and Cid 40; Dan has rage with
        // room for one perk.
        ServerRun s = server(user("Ann", "admin", "bonus.second", "health.first", "locator.first", "inventory.third")
                + user("Bob", "perks.three", "vampirism.first", "inventory.third") + user("Cid", "perks.three", "bonus.first", "sale.first",
                "inventory.third") + user("Dan", "perks.one", "rage.first"))
                .write("plugins/mCoins/balances.yml", "balances:\n  ann: 30\n  bob: 340\n  cid: 40\n");
        // Ann places the trader, then activates bonus, health, locator and inventory; Bob
        // activates vampirism and inventory, then buys and activates food; Cid takes bonus,
        // inventory and sale; Dan takes rage. After wait 60 the round runs: Cid shops, Ann hits
        // Dan, and Bob hits Ann.
        List<Object> lines = new ArrayList<>(Arrays.asList("wait 30", ServerRun.BEDS, "join Ann", "Ann tp 0.5 64 5.5",
                "Ann /bw arena addtrader", open("Ann", 12, 14, 28, 16), "join Bob", open("Bob", 34, 16), "Bob click 10 right",
                "Bob click 10", "join Cid", open("Cid", 12, 16, 32), "join Dan", open("Dan", 30), "wait 60", "show Ann",
                "Cid interact 2", "Cid click 0", "Cid click 31", "show Cid",
                "Ann attack Dan 13", "Ann attack Dan 1", "show Dan", "Ann attack Dan 1", "show Dan", "Bob attack Ann 100", "show Bob"));
        // Four times Bob and Cid die and respawn, and Dan is dumped each time; Ann hits Dan only
        // on the first pass and dies on the first three.
        for (int i = 0; i < 4; i++) {
            lines.addAll(Arrays.asList(dies("Bob"), dies("Cid"), "wait 115", "show Ann", "show Bob", "show Cid"));
            if (i == 0) lines.add("Ann attack Dan 1");
            lines.add("show Dan");
            if (i < 3) lines.add(dies("Ann"));
        }
        // Dan is sent far away; Bob stands at x -41.5, is dumped, then moves to -42.5, so Ann's
        // action bar can be compared at the two spots.
        lines.addAll(Arrays.asList("Ann attack Dan 1", "show Dan", "Dan tp -8.5 64 200", "Bob tp -41.5 64 0.5", "wait 4", "show Bob",
                "Bob tp -42.5 64 0.5", "wait 4"));
        s.run(lines.toArray());

        // With bonus level 2 Ann's resource message shows 100, and with level 1 Cid's shows 50.
        assertTrue(s.has("[Ann actionbar] " + msg("game.arena.add_resources", 100)) && s.has("[Cid actionbar] " + msg("game.arena.add_resources", 50)));
        // Ann's active health perk gives a maximum health of 22, where RoundTest players have 20.
        assertTrue(shown(s, "Ann", 0).contains(", health 22.0/22.0, food 20, level 100 "), shown(s, "Ann", 0));
        assertTrue(shown(s, "Ann", 1).contains(", health 22.0/22.0, food 20, level 0 "), shown(s, "Ann", 1));
        String cid = shown(s, "Cid", 0);
        // Sale prices the sandstone at 2 * 0.9 next to its price of 2, while the golden apple
        // keeps its plain price of 40.
        assertTrue(cid.contains(", level 9 exp ") && cid.contains("    0: SANDSTONE:0 x16 lore=[, " + msg("game.gui.shop.price_sale", 2, 2 * 0.9) + "]")
                && cid.contains("    31: GOLDEN_APPLE:0 x1 lore=[, " + msg("game.gui.shop.price", 40) + "]"), cid);
        // Dan is dumped seven times; only dumps 1 and 6 must show rage's strength and speed for
        // 100 ticks, though dump 2 also follows a hit by Ann.
        for (int i = 0; i < 7; i++)
            assertTrue(shown(s, "Dan", i).contains((i == 1 || i == 6 ? "  effects [INCREASE_DAMAGE:100t-x1, SPEED:100t-x1]" : "  effects []") + ", held"),
                    i + shown(s, "Dan", i));
        // Dump 0 comes right after Bob hits Ann for 100, and vampirism shows as regeneration.
        assertTrue(shown(s, "Bob", 0).contains("  effects [REGENERATION:100t-x1], "), shown(s, "Bob", 0));
        // Bob, with food active, keeps food 20 while Dan's food has dropped to 19.
        assertTrue(shown(s, "Bob", 4).contains(", food 20, ") && shown(s, "Dan", 5).contains(", food 19, "));
        assertTrue(s.out.stream().anyMatch(l -> l.matches("  slot \\d+: LADDER:0 .*")));
        // moved is where Bob's sixth dump begins, taken at x -41.5; near is Ann's last action bar
        // before it, and far is her last one overall, taken after Bob moved to -42.5.
        int moved = s.at(shown(s, "Bob", 5).split("\n")[0]);
        String near = null, far = null;
        for (int i = 0; i < s.out.size(); i++)
            if (s.out.get(i).startsWith("[Ann actionbar] ")) {
                if (i < moved) near = s.out.get(i);
                far = s.out.get(i);
            }
        assertTrue(near.contains("\u272a") && !far.contains("\u272a"), near + "\n" + far);
    }
}
