// Stand-in for mCoreConnector's CoreConnectedEvent: fired when the connection to the core comes up.
package ru.velrira.mcoreconnector.bukkit.events;

import org.bukkit.event.Event;

public class CoreConnectedEvent extends Event {
}
