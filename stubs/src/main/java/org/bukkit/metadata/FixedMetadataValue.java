// Stand-in for Bukkit's FixedMetadataValue (Minecraft 1.8.8 server API).
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }

    @Override
    public long asLong() {
        // Throws on unparsable text where Bukkit's adapter returns 0.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(asString());
    }

    @Override
    public String toString() {
        return asString();
    }
}
