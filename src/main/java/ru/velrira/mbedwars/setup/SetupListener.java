/*
 * Finishes two-step setup commands. Other code puts a pending SetupType for a player into the
 * static actions map, and that player's next matching click carries it out and removes the entry.
 * DELTRADER removes the entity the player right-clicks. SETBED checks the clicked block, stores it
 * as the team's bed location and saves the game. Each handled click is cancelled, so it has no
 * normal in-game effect.
 */
package ru.velrira.mbedwars.setup;

import java.text.MessageFormat;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.SpawnerType;
import ru.velrira.mbedwars.core.Team;

public class SetupListener implements Listener {
    
    /**
     * Each constant is a single shared instance, so the spawner type and team set on it are shared
     * by every player whose pending action is that constant. The value read is whichever one was
     * set last.
     */
    public enum SetupType {
        
        DELTRADER, 
        SETBED;
        
        private SpawnerType spawnerType;
        private Team team;
        
        public SpawnerType getSpawnerType() {
            return spawnerType;
        }
        
        public void setSpawnerType(SpawnerType spawnerType) {
            this.spawnerType = spawnerType;
        }
        
        public Team getTeam() {
            return team;
        }
        
        public void setTeam(Team team) {
            this.team = team;
        }
        
    }
    
    /**
     * Keyed by player, so each player has at most one pending action. An entry stays until a
     * matching click uses it up or a failed check drops it.
     */
    public static HashMap<Player, SetupType> actions = new HashMap<>();
    
    @EventHandler
    public void PlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
        Player pl = event.getPlayer();
        if(!actions.containsKey(pl)) return;
        
        // Only DELTRADER is handled here. A pending SETBED entry survives entity clicks.
        if(actions.get(pl) == SetupType.DELTRADER) {
            event.getRightClicked().remove();
            pl.sendMessage(Lang.getString("cmd.arena.remtrader.removed"));
            actions.remove(pl);
            event.setCancelled(true);
        }
    }
    
    @EventHandler
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        // Clicks on air return before the map is read, so a pending action stays pending until a
        // block is actually clicked.
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) return;
        
        Player pl = event.getPlayer();
        if(!actions.containsKey(pl)) return;
        
        if(actions.get(pl) == SetupType.SETBED) {
            // Clicking a non-bed block drops the pending action, so the setup command must be run
            // again.
            if(event.getClickedBlock().getType() != Material.BED_BLOCK) {
                pl.sendMessage(Lang.getString("cmd.teams.setbed.not_bed"));
                actions.remove(pl);
                event.setCancelled(true);
                return;
            }
            
            // Only data values 0 through 3 are accepted. Any other value drops the action in the
            // same way as a non-bed block.
            byte b = event.getClickedBlock().getData();
            if(!(b == 0 || b == 1 || b == 2 || b == 3)) {
                pl.sendMessage(Lang.getString("cmd.teams.setbed.block_error"));
                actions.remove(pl);
                event.setCancelled(true);
                return;
            }
            
            // The team comes from the shared enum constant, so it is the team most recently set on
            // SETBED.
            Team t = actions.get(pl).getTeam();
            t.setBedLocation(event.getClickedBlock().getLocation());
            
            // The game is saved right after the location changes, so the new bed location is
            // stored straight away.
            Game.game.save();
            
            // The team's chat color and name fill the {0} placeholder of the localized message.
            pl.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.setbed.installed"), t.getChatColor() + t.getName()));
            actions.remove(pl);
            event.setCancelled(true);
        }
    }
    
}
