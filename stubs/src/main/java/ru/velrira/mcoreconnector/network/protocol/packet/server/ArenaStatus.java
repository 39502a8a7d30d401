// Stand-in for mCoreConnector's ArenaStatus packet: tells the core the state of this server's arena.
package ru.velrira.mcoreconnector.network.protocol.packet.server;

import ru.velrira.mcoreconnector.network.protocol.packet.Packet;

/**
 * Holds an arena's map, status, game type and player cap, and exposes them only through toString.
 */
public class ArenaStatus extends Packet {
    public enum Status {
        DISABLED, WAITING, PLAYING, REWARDING
    }

    public enum Type {
        BW
    }

    private final String map;
    private final Status status;
    private final Type type;
    private final int maxPlayers;

    public ArenaStatus(String map, Status status, Type type, int maxPlayers) {
        this.map = map;
        this.status = status;
        this.type = type;
        this.maxPlayers = maxPlayers;
    }

    @Override
    public String toString() {
        return "ArenaStatus{map=" + map + ", status=" + status + ", type=" + type + ", maxPlayers=" + maxPlayers + "}";
    }
}
