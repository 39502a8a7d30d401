package ru.velrira.mbedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.velrira.mbedwars.ServerRun.msg;

import org.junit.jupiter.api.Test;

class SetupTest {

    static final String[] MAP = {"setblock 10 63 0 BED_BLOCK:0", "setblock 10 63 1 BED_BLOCK:8", "setblock -10 63 0 BED_BLOCK:0",
            "setblock -10 63 1 BED_BLOCK:8", "setblock 0 63 5 IRON_BLOCK", "setblock 0 63 -5 GOLD_BLOCK"};

    static ServerRun server() throws Exception {
        return new ServerRun("bw_setup", ServerRun.ADMIN);
    }

    @Test
    void wholeArenaIsSetUpKeptAndReadBack() throws Exception {
        ServerRun s = server();
        s.run("wait 30", MAP, "join Admin", "Admin /bw teams create red Red", "Admin /bw teams create blue Blue",
                "Admin tp 8.5 64 0.5", "Admin /bw teams addspawn red", "Admin /bw teams setbed red", "Admin right 10 63 0",
                "Admin tp -8.5 64 0.5", "Admin /bw teams addspawn blue", "Admin /bw teams setbed blue", "Admin right -10 63 0",
                "Admin tp 0.5 64 0.5", "Admin /bw lobby addspawn", "Admin /bw arena addspecspawn",
                "Admin tp 0.5 64 3.5 0 45", "Admin /bw arena spawners add bronze",
                "Admin tp 0.5 64 -2.5 180 45", "Admin /bw arena spawners add gold",
                "Admin /bw arena minplayers 2", "Admin /bw arena maxplayers 4", "Admin /bw arena countdown 10",
                "Admin /bw mapname &6Desert Storm", "Admin tp 3.5 64 12.5", "Admin /bw arena addtrader", "bw check");
        assertTrue(s.has("[Admin] " + msg("cmd.teams.setbed.installed", "Red")));
        assertTrue(s.has("[Admin] " + msg("cmd.spawners.add.success", "GOLD")));
        assertTrue(s.has("[Admin] " + msg("cmd.mapname.success", "Desert Storm")));
        assertTrue(s.has(msg("checks.success")), String.join("\n", s.out));
        assertTrue(s.read("plugins/mBedWars/data.yml").contains("map_name: §6Desert Storm"));

        s.write("plugins/mCoins/balances.yml", "balances:\n  bob: 20\n");
        s.run("wait 50", "bw arena info", "bw teams info", "bw lobby info", "bw arena spawners info", "join Admin", "join Bob", "Bob use",
                "Bob click 16", "wait 240", "Bob interact 1", "Bob click 33", "Bob click 0", "Bob close", "Bob place 5 64 5", "block 5 64 5",
                "Bob break 10 63 0");
        assertTrue(s.has("[mCoreConnector] -> ArenaStatus{map=Desert Storm, status=WAITING, type=BW, maxPlayers=4}"));
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith("Team [name=Red, players=[], spawns=[SpawnPoint{world=world, x=8.5, y=64.0, "
                + "z=0.5, yaw=0.0, pitch=0.0}], bed=Location{world=world,x=10.0,y=63.0,z=0.0")));
        assertTrue(s.has(msg("cmd.lobby.info.success", "[SpawnPoint{world=world, x=0.5, y=64.0, z=0.5, yaw=0.0, pitch=0.0}]")));
        assertTrue(s.out.stream().anyMatch(l -> l.contains("x=0.0, y=63.0, z=5.0, type=BRONZE") && l.contains("x=0.0, y=63.0, z=-5.0, type=GOLD")));
        String[] info = msg("cmd.arena.info", "LOBBY", "\u0001", "[]", "[]", 300, 30, 10, "DEFAULT", 0, "DEFAULT", 0, "Desert Storm", 2, 4)
                .split("\u0001");
        assertTrue(s.out.stream().anyMatch(l -> l.startsWith(info[0] + "{red=Team [name=Red") && l.endsWith(info[1])));
        assertTrue(s.has("5 64 5 SANDSTONE:0 breakable=true") && s.has(msg("game.bed_destroyed.broadcast", "Bob", "Red")));

        // the world is kept as the setup left it: the lobby turns auto-save off, so the round's changes are not saved
        s.run("wait 30", "entities", "block 10 63 0", "block 5 64 5");
        assertTrue(s.has("1 VILLAGER 3.5 64.0 12.5 name=\"" + msg("game.gui.shop.entity.displayname") + "\" ai=off"));
        assertTrue(s.has("10 63 0 BED_BLOCK:0") && s.has("5 64 5 AIR:0"));
    }

    @Test
    void helpPagesShowTheirLinesWithTheLabel() throws Exception {
        ServerRun s = server();
        s.run("wait 30", "bw", "bedwars help", "bw lobby", "bw teams", "bw arena", "bw arena spawners");
        assertEquals(1, s.count(msg("cmd.help.teams", "bw")));
        assertTrue(s.has(msg("cmd.help.reload", "bedwars")));
        for (String key : new String[] {"lobby.help.time", "teams.help.remspawn", "arena.help.time", "spawners.help.gold_resources"})
            assertTrue(s.has(msg("cmd." + key, "bw")), key);
    }

    @Test
    void removalsTakeWhatIsWithinTheRadius() throws Exception {
        ServerRun s = server().write("plugins/mBedWars/data.yml", ServerRun.ARENA);
        s.run("wait 30", MAP, "join Admin", "Admin tp 0.5 64 15.5", "Admin /bw lobby remspawn 4", "Admin /bw lobby remspawn 5",
                "Admin tp 5 64 0.5", "Admin /bw teams remspawn 3", "Admin /bw teams remspawn 4", "Admin tp 0.5 70 0.5",
                "Admin /bw arena remspecspawn 10", "Admin tp 0.5 64 3.5 0 45", "Admin /bw arena spawners add silver",
                "Admin /bw arena spawners remove", "Admin /bw arena spawners remove", "block 0 63 5", "bw check");
        assertTrue(s.has("[Admin] " + msg("cmd.lobby.remspawn.success", 0, 4)));
        assertTrue(s.has("[Admin] " + msg("cmd.lobby.remspawn.success", 1, 5)));
        assertTrue(s.has("[Admin] " + msg("cmd.teams.remspawn.success", 0, 3)));
        assertTrue(s.has("[Admin] " + msg("cmd.teams.remspawn.success", 1, 4)));
        assertTrue(s.has("[Admin] " + msg("cmd.arena.remspecspawn.success", 1, 10)));
        assertTrue(s.has("[Admin] " + msg("cmd.spawners.remove.success")));
        assertTrue(s.has("[Admin] " + msg("cmd.spawners.remove.no_spawner")));
        assertTrue(s.has("0 63 5 AIR:0"));
        assertTrue(s.has(msg("checks.lobby_spawns", 0, 1, 1)) && s.has(msg("checks.spectators_spawns", 0, 1, 1)));
        assertTrue(s.has(msg("checks.teams.spawns", 0, 1, 1, "Red")) && !s.has(msg("checks.teams.spawns", 0, 1, 1, "Blue")));
    }

    @Test
    void settingsCheckNamesEachGap() throws Exception {
        ServerRun s = server().write("plugins/mBedWars/data.yml", ServerRun.ARENA);
        s.run("wait 30", MAP, "join Admin", "Admin /bw teams delete blue", "Admin /bw teams create green Green",
                "Admin /bw arena minplayers 1", "bw check", "Admin /bw arena minplayers 5", "bw check", "Admin /bw teams delete green",
                "bw check");
        assertTrue(s.has("[Admin] " + msg("cmd.teams.delete.success", "Blue")));
        assertTrue(s.has(msg("checks.min_players", 1, 2)));
        assertTrue(s.has(msg("checks.max_min_players", 4, 5)));
        assertEquals(2, s.count(msg("checks.teams.bed", "Green")));
        assertEquals(2, s.count(msg("checks.teams.spawns", 0, 1, 1, "Green")));
        assertTrue(s.has(msg("checks.teams.size", 1, 2, 2)));
    }

    @Test
    void bedsTradersTimesAndTheGameAreSetByAdmins() throws Exception {
        ServerRun s = server().write("plugins/mBedWars/data.yml", ServerRun.ARENA);
        s.run("wait 30", MAP, "join Admin", "Admin /bw teams setbed red", "Admin right 9 63 0", "Admin /bw teams setbed red",
                "Admin right 10 63 1", "Admin tp 3.5 64 3.5", "Admin /bw arena addtrader", "entities", "Admin /bw arena remtrader",
                "Admin interact 2", "entities", "Admin /bw lobby time fixed 6000", "Admin /bw arena time default",
                "Admin /bw arena length 12", "Admin /bw arena announce_time 120", "Admin /bw arena countdown 7",
                "Admin /bw arena spawners bronze_time 15", "Admin /bw arena spawners gold_resources 30", "Admin /bw arena stop",
                "Admin /bw arena stop", "Admin /bw arena start", "Admin /bw arena start", "wait 30", "Admin /bw arena stop",
                "Admin /bw lobby start", "wait 25", "show Admin");
        assertTrue(s.has("[Admin] " + msg("cmd.teams.setbed.not_bed")));
        assertTrue(s.has("[Admin] " + msg("cmd.teams.setbed.block_error")));
        assertTrue(s.has("2 VILLAGER 3.5 64.0 3.5 name=\"" + msg("game.gui.shop.entity.displayname") + "\" ai=off"));
        assertTrue(s.has("[Admin] " + msg("cmd.arena.remtrader.removed")));
        assertEquals(1, s.out.stream().filter(l -> l.startsWith("2 VILLAGER")).count());
        assertTrue(s.has("[Admin] " + msg("cmd.lobby.time.success", "FIXED", 6000)));
        assertTrue(s.has("[Admin] " + msg("cmd.arena.time.success", "DEFAULT", 0)));
        for (String line : new String[] {msg("cmd.arena.length.success", 12), msg("cmd.arena.announce_time.success", 120),
                msg("cmd.arena.countdown.success", 7), msg("cmd.spawners.bronze_time.success", 15),
                msg("cmd.spawners.gold_resources.success", 30), msg("cmd.arena.stop.not_playing"), msg("cmd.arena.start.playing")})
            assertTrue(s.has("[Admin] " + line), line);
        String data = s.read("plugins/mBedWars/data.yml");
        assertTrue(data.contains("length: 12") && data.contains("announce_time: 120") && data.contains("bronze: 15"));
        int playing = s.at("[mCoreConnector] -> ArenaStatus{map=Desert, status=PLAYING, type=BW, maxPlayers=4}");
        int disabled = s.at("[mCoreConnector] -> ArenaStatus{map=Desert, status=DISABLED, type=BW, maxPlayers=4}");
        assertTrue(playing > 0 && disabled > playing && s.at("[mCoreConnector] -> ArenaStatus{map=Desert, status=WAITING, type=BW, "
                + "maxPlayers=4}") > disabled);
        assertTrue(s.has("Admin in world (time 6000) at 0.5 64.0 20.5 yaw 0.0 pitch 0.0"));
    }

    @Test
    void refusals() throws Exception {
        ServerRun s = server().write("plugins/mBedWars/data.yml", ServerRun.ARENA);
        s.run("wait 30", "join Bob", "Bob /bw help", "join Admin", "bw lobby addspawn", "bw arena spawners add gold", "Admin /bw nothing",
                "Admin /bw teams create", "Admin /bw teams create red", "Admin /bw teams create pink Pink", "Admin /bw teams create red Red",
                "Admin /bw teams delete white", "Admin /bw teams addspawn white", "Admin /bw teams setbed", "Admin /bw lobby remspawn",
                "Admin /bw arena maxplayers 0", "Admin /bw arena countdown", "Admin /bw arena time fixed", "Admin /bw lobby time noon 5",
                "Admin /bw lobby time fixed -5", "Admin /bw arena spawners add", "Admin /bw arena spawners add copper",
                "Admin /bw arena spawners silver_time 12", "Admin /bw arena spawners silver_resources x", "Admin /bw mapname");
        assertTrue(s.has("[Bob] " + msg("cmd.no_permissions")));
        assertEquals(2, s.count(msg("cmd.only_players")));
        for (String key : new String[] {"unknown", "teams.create.color_needed", "teams.create.name_needed", "teams.create.color_incorrect",
                "teams.create.already_exists", "teams.delete.not_exists", "teams.addspawn.not_exists", "teams.setbed.color_needed",
                "lobby.remspawn.need_radius", "arena.maxplayers.amount_incorrect", "arena.countdown.time_needed", "arena.time.time_needed",
                "lobby.time.type_incorrect", "lobby.time.time_incorrect", "spawners.add.type_needed", "spawners.add.type_incorrect",
                "spawners.silver_time.time_not_multiple", "spawners.silver_resources.amount_incorrect", "mapname.name_needed"})
            assertTrue(s.has("[Admin] " + msg("cmd." + key)), key);
    }
}
