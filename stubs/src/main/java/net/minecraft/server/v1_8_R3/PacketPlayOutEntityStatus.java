// Stand-in for the NMS PacketPlayOutEntityStatus of Minecraft 1.8.8 (v1_8_R3): a status of an entity that the
// client plays, such as a firework's burst (17).
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutEntityStatus implements Packet {
    final Entity entity;
    final byte status;

    public PacketPlayOutEntityStatus(Entity entity, byte status) {
        this.entity = entity;
        this.status = status;
    }
}
