// Stand-in for Bukkit's MetadataValue (Minecraft 1.8.8 server API).
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();

    long asLong();
}
