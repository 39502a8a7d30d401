// The stand-in Minecraft 1.8.8 server: one world (kept in world/ between starts), plugins loaded from plugins/*.jar through their plugin.yml
// (after the stand-ins of PermissionsEx, mCoins, mCoreConnector and mGui), 20 ticks a second, and the
// console of STANDIN.md read line by line from standard input, run on the main thread between ticks.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoreconnector.bukkit.CoreConnectorPlugin;
import ru.velrira.mgui.MGui;

public class Main {

    public static void main(String[] args) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Unlike CraftBukkit's Main, no command-line options are read; the server always runs in
        // the working folder.
        run(new File("."), jars == null ? Collections.emptyList() : Arrays.asList(jars), lines, System.out);
        System.exit(0);
    }

    /** Runs a server in the folder until it stops; plugins are jars or class folders holding a plugin.yml. */
    public static void run(File dir, List<File> plugins, BlockingQueue<String> lines, PrintStream out) throws IOException {
        Bukkit.reset(out);
        Properties props = new Properties();
        File propsFile = new File(dir, "server.properties");
        if (propsFile.exists()) try (InputStream in = new FileInputStream(propsFile)) {
            props.load(in);
        }
        Bukkit.setServerName(props.getProperty("server-name", "Unknown Server"));
        File pluginsDir = new File(dir, "plugins");
        List<JavaPlugin> loaded = new ArrayList<>(Arrays.asList(new PermissionsEx(), new Coins(), new CoreConnectorPlugin(), new MGui()));
        String[] names = {"PermissionsEx", "mCoins", "mCoreConnector", "mGui"};
        for (int i = 0; i < names.length; i++) loaded.get(i).init(names[i], new File(pluginsDir, names[i]), null);
        File worldFile = new File(dir, "world/world.txt");
        Bukkit.getWorlds().get(0).load(worldFile);
        for (File f : plugins) {
            JavaPlugin p = load(f, pluginsDir);
            if (p != null) loaded.add(p);
        }
        for (JavaPlugin p : loaded) {
            Bukkit.getPluginManager().addPlugin(p);
            Bukkit.print("Enabling " + p.getName());
            Bukkit.getPluginManager().enablePlugin(p);
        }
        Bukkit.print("Done! The stand-in server is running.");
        Console console = new Console();
        long next = System.currentTimeMillis();
        int wait = 0;
        while (Bukkit.isRunning()) {
            Bukkit.getScheduler().tick();
            for (Entity e : Bukkit.getWorlds().get(0).getEntities()) e.tick();
            if (wait > 0) wait--;
            while (wait == 0 && Bukkit.isRunning() && !lines.isEmpty()) {
                String line = lines.poll().trim();
                if (line.startsWith("wait ")) wait = Integer.parseInt(line.substring(5).trim());
                else if (!line.isEmpty()) console.run(line);
            }
            next += 50;
            long sleep = next - System.currentTimeMillis();
            if (sleep > 0) try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                break;
            }
        }
        Bukkit.print("Stopping the server");
        for (int i = loaded.size() - 1; i >= 0; i--) {
            Bukkit.print("Disabling " + loaded.get(i).getName());
            Bukkit.getPluginManager().disablePlugin(loaded.get(i));
        }
        Bukkit.getWorlds().get(0).save(worldFile);
        for (Player pl : Bukkit.getOnlinePlayers()) pl.quit(null);
    }

    /** Loads a plugin: its classes come from its own jar first, the server's classes from the server. */
    @SuppressWarnings("unchecked")
    private static JavaPlugin load(File file, File pluginsDir) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Main.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    // Child-first: a class the jar holds comes from the jar even when the server
                    // has it, whereas Bukkit's plugin loader asks the server first.
                    if (c == null && findResource(name.replace('.', '/') + ".class") != null) c = findClass(name);
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            Bukkit.print("Could not load " + file + ": no plugin.yml");
            return null;
        }
        Map<String, Object> desc;
        try (InputStream in = yml.openStream()) {
            desc = new Yaml().load(in);
        }
        try {
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) desc.get("main")).getDeclaredConstructor().newInstance();
            // depend and softdepend are not read, so plugins enable in the order given, after the
            // four built-ins, where Bukkit orders them by their dependencies.
            String name = (String) desc.get("name");
            plugin.init(name, new File(pluginsDir, name), loader);
            Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) desc.get("commands");
            if (commands != null) for (Map.Entry<String, Map<String, Object>> e : commands.entrySet()) {
                Map<String, Object> c = e.getValue() == null ? Collections.emptyMap() : e.getValue();
                Object aliases = c.get("aliases");
                List<String> list = new ArrayList<>();
                if (aliases instanceof List) for (Object a : (List<?>) aliases) list.add(a.toString().toLowerCase());
                else if (aliases != null) list.add(aliases.toString().toLowerCase());
                // Only name, aliases and usage are kept; the description and permission that
                // Bukkit reads from plugin.yml are ignored here.
                plugin.getCommands().put(e.getKey().toLowerCase(), new Command(e.getKey().toLowerCase(), list, (String) c.get("usage")));
            }
            return plugin;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Bukkit.print("Could not load " + file + ": " + e);
            return null;
        }
    }
}
