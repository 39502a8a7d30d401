package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import org.junit.jupiter.api.Test;

class RoundTest {

    @Test
    void lobbyCountdownAndStart() throws Exception {
        ServerRun s = new ServerRun("bw_round", ServerRun.ADMIN).write("plugins/mBedWars/data.yml", ServerRun.ARENA);
        s.run("wait 20", ServerRun.BEDS, "join Admin", "join Bob", "wait 70", "show Bob");
        assertTrue(s.has("[mCoreConnector] -> ArenaStatus{map=Desert, status=PLAYING, type=BW, maxPlayers=4}"), String.join("\n", s.out));
        assertTrue(s.has(msg("game.lobby.starting", 2)));
    }
}
