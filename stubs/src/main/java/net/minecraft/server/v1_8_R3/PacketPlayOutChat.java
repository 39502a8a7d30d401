// Stand-in for the NMS PacketPlayOutChat of Minecraft 1.8.8 (v1_8_R3): a chat line, or (type 2) the action bar.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent component;
    final byte type;

    public PacketPlayOutChat(IChatBaseComponent component, byte type) {
        this.component = component;
        this.type = type;
    }
}
