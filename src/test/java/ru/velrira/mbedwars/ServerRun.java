package ru.velrira.mbedwars;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.Main;

/**
 * Runs the stand-in server in a folder of its own with mBedWars (target/classes) as its plugin, MariaDB's
 * database bedwars_test, and the console lines of a script; gives back what the console printed.
 */
public class ServerRun {

    static final String DB = "jdbc:mariadb://127.0.0.1:3306/";
    /**
     * Permissions with the admin permission in PermissionsEx list form.
     */
    static final String ADMIN = "users:\n  Admin:\n    prefix: '&c[A] '\n    permissions:\n    - mBedWars.admin\n";
    /** An arena set up: Red (bed 10 63 0) and Blue (bed -10 63 0), bronze at 8 63 3, gold at -8 63 3, 2 to 4 players. */
    static final String ARENA = "map_name: Desert\nlobby:\n  spawns:\n  - {==: ru.velrira.mbedwars.core.SpawnPoint, world: world, x: 0.5, y: 64.0, z: 20.5, yaw: 0.0, pitch: 0.0}\n"
            + "  time: {type: FIXED, value: 6000}\narena:\n  teams:\n" + team("Red", "RED", 8.5, 10) + team("Blue", "BLUE", -8.5, -10)
            + "  spawners:\n  - {==: ru.velrira.mbedwars.core.Spawner, world: world, x: 8.0, y: 63.0, z: 3.0, type: BRONZE}\n"
            + "  - {==: ru.velrira.mbedwars.core.Spawner, world: world, x: -8.0, y: 63.0, z: 3.0, type: GOLD}\n"
            + "  spectators_spawns:\n  - {==: ru.velrira.mbedwars.core.SpawnPoint, world: world, x: 0.5, y: 80.0, z: 0.5, yaw: 0.0, pitch: 0.0}\n"
            + "  length: 5\n  lobby_countdown: 2\n  min-players: 2\n  max-players: 4\n  announce_time: 60\n  spawners_settings:\n"
            + "    time: {bronze: 20, silver: 40, gold: 40}\n    resources: {bronze: 5, silver: 10, gold: 20}\n  time: {type: START, value: 13000}\n";
    /** The beds of the arena, built before a round. */
    static final String[] BEDS = {"setblock 10 63 0 BED_BLOCK:0", "setblock 10 63 1 BED_BLOCK:8", "setblock -10 63 0 BED_BLOCK:0",
            "setblock -10 63 1 BED_BLOCK:8"};

    /**
     * Spawn x is the team's spawn point. The bed is at bedX 63 0 with its second half at z 1, as
     * BEDS builds it.
     */
    private static String team(String name, String color, double spawnX, int bedX) {
        return "  - ==: ru.velrira.mbedwars.core.Team\n    name: " + name + "\n    color_chat: " + color + "\n    spawns:\n"
                + "    - {==: ru.velrira.mbedwars.core.SpawnPoint, world: world, x: " + spawnX + ", y: 64.0, z: 0.5, yaw: 0.0, pitch: 0.0}\n"
                + "    bed: {==: ru.velrira.mbedwars.core.SpawnPoint, world: world, x: " + bedX + ", y: 63.0, z: 0.0, yaw: 0.0, pitch: 0.0}\n"
                + "    bed_direction: 0\n";
    }
    /**
     * Loaded on the first msg call and shared by every test after that.
     */
    private static PropertyResourceBundle messages;

    final File dir;
    final String db;
    List<String> out = new ArrayList<>();

    /** A new server folder whose plugin uses the database db, emptied first. */
    ServerRun(String db, String permissions) throws IOException, SQLException {
        this.db = db;
        dir = Files.createTempDirectory("mbedwars").toFile();
        write("plugins/PermissionsEx/permissions.yml", permissions);
        write("plugins/mBedWars/config.yml", "mysql:\n  host: 127.0.0.1\n  port: 3306\n  database: " + db + "\n"
                + "  username: root\n  password: ''\n");
        // Connects without a database name, so the named one can be dropped and created.
        try (Connection c = DriverManager.getConnection(DB, "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + db);
            st.execute("CREATE DATABASE " + db);
        }
    }

    /** Writes the arena as data.yml, each pair of strings given replacing the first by the second. */
    ServerRun arena(String... replace) throws IOException {
        String a = ARENA;
        // Pairs are read two at a time, so an odd count throws at the last string. String.replace
        // changes every occurrence.
        for (int i = 0; i < replace.length; i += 2) a = a.replace(replace[i], replace[i + 1]);
        return write("plugins/mBedWars/data.yml", a);
    }

    ServerRun write(String path, String text) throws IOException {
        File f = new File(dir, path);
        // Creates the missing folders, such as plugins/mCoins, before the file is written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the server, gives it the lines (arrays of lines are spread) and then stop; what the console printed. */
    List<String> run(Object... lines) throws IOException {
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        // Only String and String[] are accepted. Arrays are spread in place, keeping the order of
        // the script.
        for (Object o : lines) queue.addAll(o instanceof String[] ? Arrays.asList((String[]) o) : Collections.singletonList((String) o));
        // "stop" comes last so Main.run returns after the script.
        queue.add("stop");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.run(dir, Collections.singletonList(new File("classes")), queue, new PrintStream(bytes, true, "UTF-8"));
        // Replaces the output of any earlier run. Lines split on "\n" only.
        out = Arrays.asList(bytes.toString("UTF-8").split("\n"));
        return out;
    }

    /** A message of messages.properties as the console shows it. */
    static String msg(String key, Object... args) {
        if (messages == null) try {
            messages = new PropertyResourceBundle(new InputStreamReader(ServerRun.class.getResourceAsStream("/messages.properties"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Colour codes are removed because the console output is compared without them.
        return ChatColor.stripColor(MessageFormat.format(messages.getString(key), args));
    }

    boolean has(String line) {
        return out.contains(line);
    }

    int count(String line) {
        return Collections.frequency(out, line);
    }

    /** What the n-th (from 0) `show NAME` printed, its lines joined by newlines. */
    String shown(String name, int n) {
        int i = -1;
        // Skips to the header of the (n + 1)-th show. Fewer shows make get throw.
        for (int k = 0; k <= n; k++) do i++; while (!out.get(i).startsWith(name + " in world"));
        StringBuilder sb = new StringBuilder(out.get(i));
        while (++i < out.size() && out.get(i).startsWith("  ")) sb.append('\n').append(out.get(i));
        return sb.toString();
    }

    /** Where in the output the line first stands, -1 when nowhere. */
    int at(String line) {
        return out.indexOf(line);
    }

    String query(String sql) throws SQLException {
        // A new connection per query, to the database given to the constructor.
        try (Connection c = DriverManager.getConnection(DB + db, "root", ""); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                // Columns are joined by single spaces, one row per line. A null column prints as
                // "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? " " : "").append(rs.getString(i));
                sb.append('\n');
            }
            return sb.toString();
        }
    }
}
