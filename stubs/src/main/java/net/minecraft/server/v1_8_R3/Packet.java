// Stand-in for the NMS Packet of Minecraft 1.8.8 (v1_8_R3): what a server sends a client.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
