// Stand-in for Bukkit's MetadataValue (Minecraft 1.8.8 server API).
package org.bukkit.metadata;

public interface MetadataValue {
    Object value();

    String asString();

    long asLong();

    boolean asBoolean();
}
