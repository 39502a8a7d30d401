/*
 * Starts a server on fresh plugin files and checks the start-up and stop log, the help lines, who
 * may log in, the plugin files written and the database tables created.
 */
package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablesOnFreshFilesListsTheSetupAndStops() throws Exception {
        ServerRun s = new ServerRun("bw_start", ServerRun.ADMIN);
        s.run("wait 50", "bw help", "join Admin", "join Bob");

        // replaceAll drops everything from the first digit on, so only the message text before the
        // number is compared.
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("[mBedWars] " + msg("plugin.enabled", 1).replaceAll("\\d.*", ""))));
        assertTrue(s.has("[mBedWars] " + msg("checks.denied")));
        assertTrue(s.has("[mBedWars] " + msg("checks.lobby_spawns", 0, 1, 1)));
        assertTrue(s.has("[mCoreConnector] -> ArenaStatus{map=Карта, status=DISABLED, type=BW, maxPlayers=8}"));
        for (String key : new String[] {"teams", "lobby", "arena", "check", "mapname", "reload"})
            assertTrue(s.has(msg("cmd.help." + key, "bw")), key);
        // at returns -1 for a missing line: Bob is kicked with the offline message, but Admin is
        // not.
        assertTrue(s.at("[Bob kicked] " + msg("game.login.offline")) > 0);
        assertEquals(-1, s.at("[Admin kicked] " + msg("game.login.offline")));
        assertTrue(s.has("[mBedWars] " + msg("plugin.disabled")));
        for (String f : new String[] {"config.yml", "data.yml", "shop.yml", "messages.properties"})
            assertTrue(new File(s.dir, "plugins/mBedWars/" + f).exists(), f);
        // query joins rows with newlines, so exactly these two tables must exist.
        assertEquals("bw_perks\nbw_stats\n", s.query("SHOW TABLES"));
    }
}
