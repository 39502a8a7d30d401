// Stand-in for Bukkit's YamlConfiguration (Minecraft 1.8.8 server API), on SnakeYAML. Keys are read as
// strings; maps with the key "==" become the registered ConfigurationSerializable class, and are written back so.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            // A missing file gives an empty configuration, as in Bukkit, but malformed YAML
            // escapes here as SnakeYAML's exception, where Bukkit logs it and returns an empty
            // configuration.
            Object o = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
            return new YamlConfiguration(o instanceof Map ? (Map<String, Object>) read(o) : new LinkedHashMap<>());
        } catch (IOException e) {
            // A file that cannot be read throws here, whereas Bukkit's loadConfiguration logs the
            // error and returns an empty configuration.
            throw new IllegalStateException("Cannot load " + file, e);
        }
    }

    private static Object read(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), read(e.getValue()));
            return m.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY) ? ConfigurationSerialization.deserializeObject(m) : m;
        }
        if (o instanceof List) {
            ArrayList<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(read(x));
            return l;
        }
        return o;
    }

    private static Object write(Object o) {
        if (o instanceof ConfigurationSerializable) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, o.getClass().getName());
            m.putAll((Map<String, Object>) write(((ConfigurationSerializable) o).serialize()));
            return m;
        }
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), write(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(write(x));
            return l;
        }
        if (o instanceof Byte || o instanceof Short) return ((Number) o).intValue();
        if (o instanceof Float) return ((Float) o).doubleValue();
        return o;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return map.isEmpty() ? "" : new Yaml(options).dump(write(map));
    }
}
