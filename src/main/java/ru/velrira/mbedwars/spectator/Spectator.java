/*
 * Moves players into and out of the game's spectator list and keeps visibility consistent: active
 * players cannot see spectators, while spectators see everyone. enable takes a player out of the
 * players list, adds them to spectators and sets adventure mode, flight, potion effect id 14 and
 * no entity collision through the server handle. disable and disableAll undo the handle changes
 * and send players to the lobby. Every path calls recheckVision so each viewer's show or hide
 * state matches the lists.
 */
package ru.velrira.mbedwars.spectator;

import java.util.Iterator;

import net.minecraft.server.v1_8_R3.MobEffect;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.gui.Gui;

public class Spectator {

    /**
     * Clears the player with all seven flags true and removes them from the spectators list. They
     * are not added back to the players list.
     */
    public static void disable(Player pl) {
        Game.game.clearPlayer(pl, true, true, true, true, true, true, true);

        if (Game.game.getSpectators().contains(pl)) {
            Game.game.getSpectators().remove(pl);
        }

        // The player leaves the spectators list before recoloring, so recolorPlayer works on the
        // updated list.
        Game.game.teleportToLobby(pl);
        Game.game.recolorPlayer();

        ((CraftPlayer) pl).getHandle().removeEffect(14);
        ((CraftPlayer) pl).getHandle().collidesWithEntities = true;

        recheckVision();
    }

    /**
     * Disables every spectator in one pass and recolors once after the loop, not once per player.
     */
    public static void disableAll() {
        Iterator<Player> iterator = Game.game.getSpectators().iterator();
        while (iterator.hasNext()) {
            Player pl = iterator.next();

            Game.game.clearPlayer(pl, true, true, true, true, true, true, true);

            Game.game.teleportToLobby(pl);

            ((CraftPlayer) pl).getHandle().removeEffect(14);
            ((CraftPlayer) pl).getHandle().collidesWithEntities = true;

            // This runs before iterator.remove, so during this call the current player is still
            // counted as a spectator.
            recheckVision();
            
            // Removing through the iterator instead of the list keeps the loop valid while the
            // list shrinks.
            iterator.remove();
        }
        
        Game.game.recolorPlayer();
    }

    public static void enable(Player pl) {
        // Uses a different flag set from disable: the first and fifth flags are false here.
        Game.game.clearPlayer(pl, false, true, true, true, false, true, true);

        if (Game.game.getPlayers().contains(pl)) {
            Game.game.getPlayers().remove(pl);
        }

        if (!Game.game.getSpectators().contains(pl)) {
            Game.game.getSpectators().add(pl);
        }

        Game.game.recolorPlayer();
        Gui.updateSpectatorItems(pl);

        ((CraftPlayer) pl).getHandle().collidesWithEntities = false;
        pl.setGameMode(GameMode.ADVENTURE);
        pl.setAllowFlight(true);
        pl.setFlying(true);

        ((CraftPlayer) pl).getHandle().addEffect(new MobEffect(14, Integer.MAX_VALUE, 0, true, false));

        // runTask runs on a later server tick. Flying is set again after the teleport.
        Bukkit.getScheduler().runTask(Main.plugin, () -> {
            Game.game.teleportToSpectatorSpawn(pl);
            pl.setFlying(true);
        });

        recheckVision();
    }

    public static boolean has(Player pl) {
        return Game.game.getSpectators().contains(pl);
    }

    /**
     * Works through every pair of members. A player viewer hides each spectator. A spectator
     * viewer shows everyone. A player viewer shows other players. Example with player A and
     * spectator S: A hides S and S shows A. The second outer loop repeats the A and S pair from
     * the player's side.
     */
    public static void recheckVision() {
        for (Player pl : Game.game.getSpectators()) {
            for (Player pl2 : Game.game.getPlayers()) {
                if (pl == pl2) {
                    continue;
                }
                // The canSee checks skip hide or show calls when the state is already correct.
                if (pl2.canSee(pl)) {
                    pl2.hidePlayer(pl);
                }
                if (!pl.canSee(pl2)) {
                    pl.showPlayer(pl2);
                }
            }

            for (Player pl2 : Game.game.getSpectators()) {
                if (pl == pl2) {
                    continue;
                }
                if (!pl.canSee(pl2)) {
                    pl.showPlayer(pl2);
                }
                if (!pl2.canSee(pl)) {
                    pl2.showPlayer(pl);
                }
            }
        }

        for (Player pl : Game.game.getPlayers()) {
            for (Player pl2 : Game.game.getSpectators()) {
                if (pl == pl2) {
                    continue;
                }
                if (pl.canSee(pl2)) {
                    pl.hidePlayer(pl2);
                }
                if (!pl2.canSee(pl)) {
                    pl2.showPlayer(pl);
                }
            }

            for (Player pl2 : Game.game.getPlayers()) {
                if (pl == pl2) {
                    continue;
                }
                if (!pl.canSee(pl2)) {
                    pl.showPlayer(pl2);
                }
                if (!pl2.canSee(pl)) {
                    pl2.showPlayer(pl);
                }
            }
        }
    }

}
