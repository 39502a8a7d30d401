// Stand-in for Bukkit's WeatherChangeEvent (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit.event.weather;

import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event {
    private final boolean to;

    public WeatherChangeEvent(boolean to) {
        this.to = to;
    }

    public boolean toWeatherState() {
        return to;
    }
}
