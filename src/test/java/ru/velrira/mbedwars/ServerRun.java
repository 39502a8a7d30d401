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
    static final String ADMIN = "users:\n  Admin:\n    prefix: '&c[A] '\n    permissions:\n    - mBedWars.admin\n";
    private static PropertyResourceBundle messages;

    final File dir;
    List<String> out = new ArrayList<>();

    ServerRun(String permissions) throws IOException, SQLException {
        dir = Files.createTempDirectory("mbedwars").toFile();
        write("plugins/PermissionsEx/permissions.yml", permissions);
        write("plugins/mBedWars/config.yml", "mysql:\n  host: 127.0.0.1\n  port: 3306\n  database: bedwars_test\n"
                + "  username: root\n  password: ''\n");
        try (Connection c = DriverManager.getConnection(DB, "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS bedwars_test");
            st.execute("CREATE DATABASE bedwars_test");
        }
    }

    ServerRun write(String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the server, gives it the lines and then stop; the output from the start to the end. */
    List<String> run(String... lines) throws IOException {
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(Arrays.asList(lines));
        queue.add("stop");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.run(dir, Collections.singletonList(new File("classes")), queue, new PrintStream(bytes, true, "UTF-8"));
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
        return ChatColor.stripColor(MessageFormat.format(messages.getString(key), args));
    }

    boolean has(String line) {
        return out.contains(line);
    }

    int count(String line) {
        return Collections.frequency(out, line);
    }

    /** Where in the output the line first stands, -1 when nowhere. */
    int at(String line) {
        return out.indexOf(line);
    }

    static String query(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(DB + "bedwars_test", "root", ""); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? " " : "").append(rs.getString(i));
                sb.append('\n');
            }
            return sb.toString();
        }
    }
}
