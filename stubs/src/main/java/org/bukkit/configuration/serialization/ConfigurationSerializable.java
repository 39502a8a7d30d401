// Stand-in for Bukkit's ConfigurationSerializable (Minecraft 1.8.8 server API).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
