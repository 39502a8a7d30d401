// Stand-in for mCoreConnector's Packet: something sent to the core; the stand-in prints its toString.
package ru.velrira.mcoreconnector.network.protocol.packet;

public abstract class Packet {
}
