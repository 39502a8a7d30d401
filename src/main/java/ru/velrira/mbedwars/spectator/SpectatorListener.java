/*
 * Stops spectators from affecting the world. Each handler cancels its event when the acting or
 * targeted player is in the spectator list, according to Spectator.has. Block placement is the one
 * case handled the other way: when spectators stand close to an air block, it is marked buildable
 * so that an invisible spectator does not get in the way of active players. This happens unless a
 * non-spectator is standing in that spot.
 */
package ru.velrira.mbedwars.spectator;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleEntityCollisionEvent;

import ru.velrira.mbedwars.core.Game;

public class SpectatorListener implements Listener {
    
    @EventHandler
    public void BlockBreakEvent(BlockBreakEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void BlockCanBuildEvent(BlockCanBuildEvent event) {
        // Only placements into air are considered. Other target blocks keep the server's decision.
        if(event.getBlock().getType() != Material.AIR) return;
        
        // A player standing in the spot still blocks placement
        for(Player pl : Bukkit.getOnlinePlayers()) {
            // The block at the feet and the block above it are the two blocks a standing player's
            // body fills.
            Block feet = pl.getLocation().getBlock();
            // Returning here leaves the server's buildable decision unchanged when an active
            // player is in the way.
            if(!Spectator.has(pl) && (event.getBlock().equals(feet) || event.getBlock().equals(feet.getRelative(BlockFace.UP)))) return;
        }
        
        // Spectators standing nearby must not block placement
        for(Player pl : Game.game.getSpectators()) {
            // Location.distance throws for locations in different worlds, so spectators in other
            // worlds are skipped first.
            if(event.getBlock().getWorld() != pl.getWorld()) continue;
            // The comparison is strict. A spectator 2.5 blocks away makes the block buildable, but
            // one exactly 3 blocks away does not. This only ever sets buildable to true, never to
            // false.
            if(event.getBlock().getLocation().distance(pl.getLocation()) < 3) {
                event.setBuildable(true);
            }
        }
    }
    
    @EventHandler
    public void BlockPlaceEvent(BlockPlaceEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void EntityTargetEvent(EntityTargetEvent event) {
        // Mobs cannot choose a spectator as their target.
        if(event.getTarget() instanceof Player && Spectator.has((Player)event.getTarget())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerBucketFillEvent(PlayerBucketFillEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void FoodLevelChangeEvent(FoodLevelChangeEvent event) {
        // A spectator's food level stays the same.
        if(event.getEntity() instanceof Player && Spectator.has((Player)event.getEntity())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerDropItemEvent(PlayerDropItemEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        // Every click by a spectator is cancelled, including clicks on air and on blocks.
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerPickupItemEvent(PlayerPickupItemEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void PlayerShearEntityEvent(PlayerShearEntityEvent event) {
        if(Spectator.has(event.getPlayer())) event.setCancelled(true);
    }
    
    @EventHandler
    public void VehicleDestroyEvent(VehicleDestroyEvent event) {
        // Only vehicle damage dealt by a spectator is cancelled. Other attackers still break
        // vehicles.
        if(event.getAttacker() instanceof Player && Spectator.has((Player)event.getAttacker())) event.setCancelled(true);
    }
    
    @EventHandler
    public void VehicleEntityCollisionEvent(VehicleEntityCollisionEvent event) {
        // Vehicles do not collide with spectators.
        if(event.getEntity() instanceof Player && Spectator.has((Player)event.getEntity())) event.setCancelled(true);
    }
    
}
