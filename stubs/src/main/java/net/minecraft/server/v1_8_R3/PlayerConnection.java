// Stand-in for the NMS PlayerConnection of Minecraft 1.8.8 (v1_8_R3): prints what the client would show of
// the packets sent to it (chat, the action bar, the title with the subtitle sent before it, a firework's burst).
package net.minecraft.server.v1_8_R3;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerConnection {
    private final Player player;
    private String subtitle = "";

    public PlayerConnection(Player player) {
        this.player = player;
    }

    /**
     * Only prints what a client would show, and drops every packet that is not chat, a firework
     * burst or a title, unlike the real connection, which sends every packet.
     */
    public void sendPacket(Packet packet) {
        if (!player.isOnline()) return;
        if (packet instanceof PacketPlayOutChat) {
            PacketPlayOutChat chat = (PacketPlayOutChat) packet;
            Bukkit.print("[" + player.getName() + (chat.type == 2 ? " actionbar] " : "] ") + chat.component.getText());
        } else if (packet instanceof PacketPlayOutEntityStatus && ((PacketPlayOutEntityStatus) packet).status == 17) {
            Location l = ((PacketPlayOutEntityStatus) packet).entity.bukkitEntity.getLocation();
            Bukkit.print("[" + player.getName() + " effect] FIREWORK at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
        } else if (packet instanceof PacketPlayOutTitle) {
            PacketPlayOutTitle title = (PacketPlayOutTitle) packet;
            switch (title.action) {
                case SUBTITLE:
                    subtitle = title.text.getText();
                    break;
                case TITLE:
                    Bukkit.print("[" + player.getName() + " title] " + title.text.getText() + " / " + subtitle);
                    subtitle = "";
                    break;
                case CLEAR:
                case RESET:
                    subtitle = "";
                    break;
                default:
                    break;
            }
        }
    }
}
