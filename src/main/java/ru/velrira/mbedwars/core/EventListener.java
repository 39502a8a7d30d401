/*
 * Enforces the rules of a team bed-breaking arena by reacting to Bukkit server events, choosing
 * behaviour from the shared `Game.game` status (`OFFLINE`, `LOBBY`, `PLAYING`, `REWARDING`). State
 * is shared through `Game.game`, per-player `GamePlayer` records (fire aura, armor removal) and
 * metadata keys on blocks and players. Blocks placed during play are tagged `breakable`, and only
 * those may later be broken or destroyed by explosions. Hits that would be lethal are cancelled
 * and passed to `Game.game.killPlayer`, so game logic rather than vanilla death decides the
 * outcome. Timed abilities keep a millisecond timestamp in player metadata and compare it with the
 * current time.
 */
package ru.velrira.mbedwars.core;

import java.text.MessageFormat;
import java.util.Iterator;

import net.minecraft.server.v1_8_R3.Item;
import net.minecraft.server.v1_8_R3.ItemFood;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

import ru.velrira.mbedwars.Lang;
import ru.velrira.mbedwars.Main;
import ru.velrira.mbedwars.core.perks.RagePerk;
import ru.velrira.mbedwars.items.Items;
import ru.velrira.mbedwars.spectator.Spectator;
import ru.velrira.mbedwars.utils.Utils;
import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoreconnector.bukkit.events.CoreConnectedEvent;
import ru.velrira.mcoreconnector.network.protocol.packet.server.ArenaStatus;

/**
 * Every handler is public and annotated, so Bukkit calls it for the matching event type once this
 * listener is registered.
 */
public class EventListener implements Listener {

  @EventHandler
  public void AsyncPlayerChatEvent(AsyncPlayerChatEvent event) {
    // The rank prefix is read only when the PermissionsEx plugin is enabled; otherwise it is
    // empty, so the format never depends on that plugin.
    String prefix =
        (Bukkit.getPluginManager().isPluginEnabled("PermissionsEx"))
            ? GamePlayer.getByPlayer(event.getPlayer()).getPrefix() : "";
    if (Game.game.getStatus() == GameStatus.LOBBY) {
      Team t = Game.game.getTeam(event.getPlayer());
      ChatColor c = ChatColor.WHITE;
      if (t != null) c = t.getChatColor();
      // In the lobby the recipient list is left alone, so everyone hears everyone; `%2$s` is the
      // Bukkit format slot for the message text, and the name is written in the team colour or
      // white when the player has no team.
      event.setFormat(prefix + c + event.getPlayer().getName() + ChatColor.GRAY + " \u00bb "
          + ChatColor.WHITE + "%2$s");
    } else if (Game.game.getStatus() == GameStatus.PLAYING
        || Game.game.getStatus() == GameStatus.REWARDING) {
      boolean global = false;
      Team t = Game.game.getTeam(event.getPlayer());
      // A spectator's message is limited to the current spectators, whatever prefix it has.
      if (Spectator.has(event.getPlayer())) {
        event.getRecipients().clear();
        event.getRecipients().addAll(Game.game.getSpectators());
      } else {
        // Messages starting with "!" go to everyone, others only to the team
        if (event.getMessage().startsWith("!")) {
          // For example "!hello" becomes "hello" and keeps the default recipients, so all players
          // receive it.
          event.setMessage(event.getMessage().substring(1, event.getMessage().length()));
          global = true;
        }
        if (!global) {
          event.getRecipients().clear();
          event.getRecipients().addAll(t.getPlayers());
        }
      }
      ChatColor c = ChatColor.WHITE;
      if (t != null) c = t.getChatColor();
      
      // `global` can be true only for non-spectators, so at most one of the "[!]" and "[S]" tags
      // appears in a line.
      String g = global ? ChatColor.WHITE + "[" + ChatColor.RED + "!" + ChatColor.WHITE  + "] " : "";
      String s =
          Spectator.has(event.getPlayer()) ? ChatColor.WHITE + "[" + ChatColor.GRAY + "S" + ChatColor.WHITE + "] "
              : "";

      event.setFormat(g + s + prefix + c + event.getPlayer().getName() + ChatColor.GRAY + " \u00bb "
          + c + "%2$s");
    }
    // This runs after the recipient list has been narrowed, so any online player with
    // `mBedWars.admin` also sees team and spectator chat.
    for (Player pl : Bukkit.getOnlinePlayers()) {
      if (event.getRecipients().contains(pl)) continue;
      if (pl.hasPermission("mBedWars.admin")) event.getRecipients().add(pl);
    }
  }
  
  @EventHandler
  public void BlockBreakEvent(BlockBreakEvent event) {
    Block b = event.getBlock();
    if (Game.game.getStatus() == GameStatus.LOBBY) {
      event.setCancelled(true);
    } else if (Game.game.getStatus() == GameStatus.PLAYING) {
      // Beds are handled before the `breakable` check because bed blocks come from the map and
      // never carry that tag.
      if (event.getBlock().getType() == Material.BED_BLOCK) {
        Team killer = Game.game.getTeam(event.getPlayer());
        Team killed = Game.game.getTeamByBed(event.getBlock());
        // When the breaker has no team or the bed belongs to no team, the method returns without
        // cancelling, so the normal break goes ahead.
        if (killer == null || killed == null) return;
        if (killer == killed) {
          event.getPlayer().sendMessage(Lang.getString("game.bed_destroyed.self_try"));
          event.setCancelled(true);
          return;
        }

        Game.game.broadcast(MessageFormat.format(Lang.getString("game.bed_destroyed.broadcast"),
            killer.getChatColor() + event.getPlayer().getName(), killed.getChatColor()
                + killed.getName()));
        GamePlayer.getByPlayer(event.getPlayer()).addBed();
        // The highest granted tier wins and the reward is 10 times the multiplier, cut to a whole
        // number: third gives 25, second 20, first 15 and none 10.
        double cMulti =
            event.getPlayer().hasPermission("mBedWars.coins.third") ? 2.5 : event.getPlayer()
                .hasPermission("mBedWars.coins.second") ? 2.0 : event.getPlayer().hasPermission(
                "mBedWars.coins.first") ? 1.5 : 1.0;
        Coins.api.give(new CoinsRequest(event.getPlayer().getName(), (long) (10 * cMulti)));
        killed.destroy();
        for (Player pl : killed.getPlayers()) {
          Utils.sendTitle(pl, Lang.getString("game.bed_destroyed.title"),
              Lang.getString("game.bed_destroyed.subtitle"), 1000, 1000, 1000);
        }
        killed.getBedLocation().getWorld().playSound(killed.getBedLocation(),
            Sound.ENDERMAN_SCREAM, 10, 1);
        killed.defeat();
        // The event itself is cancelled, so the server does not break the bed block or drop an
        // item by itself.
        event.setCancelled(true);
      } else {
        // Only blocks tagged at placement during play may be broken, which protects the map.
        if (!b.hasMetadata("breakable")) {
          event.setCancelled(true);
          return;
        }
        if (event.getBlock().getType() == Material.TRIPWIRE) {
          // A tripwire without `team` or `owner` metadata returns here without cancelling, so it
          // breaks normally.
          if (b.getMetadata("team") == null || b.getMetadata("team").size() == 0
              || b.getMetadata("owner") == null || b.getMetadata("owner").size() == 0) return;
          String owner = b.getMetadata("owner").get(0).asString();
          Team st = Game.game.getTeamByName(b.getMetadata("team").get(0).asString());
          Team plt = Game.game.getTeam(event.getPlayer());
          // Teammates may not remove a trap placed by someone else
          if (plt == st && !owner.equals(event.getPlayer().getName())) {
            event.setCancelled(true);
            return;
          }
          // Setting the block to air and then cancelling removes the trap without the usual drop;
          // the same is done for ender chests below.
          event.getBlock().setType(Material.AIR);
          event.setCancelled(true);
        } else if (event.getBlock().getType() == Material.ENDER_CHEST) {
          event.getBlock().setType(Material.AIR);
          event.setCancelled(true);
        }
      }
    } else if (Game.game.getStatus() == GameStatus.REWARDING) event.setCancelled(true);
  }
  
  @EventHandler
  public void CoreConnectedEvent(CoreConnectedEvent event) {
    // When the core connection is made, the current status is reported so the core matches the
    // arena; a status with no case here sends nothing.
    switch (Game.game.getStatus()) {
      case OFFLINE:
        Game.game.sendStatus(ArenaStatus.Status.DISABLED);
        break;
      case LOBBY:
        Game.game.sendStatus(ArenaStatus.Status.WAITING);
        break;
      case PLAYING:
        Game.game.sendStatus(ArenaStatus.Status.PLAYING);
        break;
      case REWARDING:
        Game.game.sendStatus(ArenaStatus.Status.REWARDING);
    }
  }
  
  @EventHandler
  public void BlockExplodeEvent(BlockExplodeEvent event) {
    event.setCancelled(true);
  }
  
  @EventHandler
  public void EntityExplodeEvent(EntityExplodeEvent event) {
    // Removal goes through the iterator because the list is changed during the loop; blocks that
    // remain are the only ones the explosion destroys.
    for (Iterator<Block> iterator = event.blockList().iterator(); iterator.hasNext();) {
      if (!iterator.next().hasMetadata("breakable")) {
        iterator.remove();
      }
    }
  }
  
  @EventHandler
  public void BlockFromToEvent(BlockFromToEvent event) {
    // Stops flowing liquid from reaching bed blocks.
    if (event.getToBlock().getType() == Material.BED_BLOCK) event.setCancelled(true);
  }
  
  @EventHandler
  public void BlockIgniteEvent(BlockIgniteEvent event) {
    // All ignition is cancelled in every game state.
    event.setCancelled(true);
  }
  
  @EventHandler
  public void BlockPlaceEvent(BlockPlaceEvent event) {
    if (Game.game.getStatus() == GameStatus.LOBBY) {
      event.setCancelled(true);
    } else if (Game.game.getStatus() == GameStatus.PLAYING) {
      // Placing a block at a location in water is refused.
      if (Utils.isInWater(event.getBlock().getLocation())) {
        event.setCancelled(true);
        return;
      }
      if (event.getBlock().getType() == Material.TRIPWIRE) {
        event.getBlock().setMetadata("owner",
            new FixedMetadataValue(Main.plugin, event.getPlayer().getName()));
        // The trap kind is found by matching the held item against each trap item; when none
        // matches, no `type` metadata is set.
        if (Items.isSimilar(Items.trapDamage(), event.getItemInHand()))
          event.getBlock().setMetadata("type", new FixedMetadataValue(Main.plugin, "damage"));
        else if (Items.isSimilar(Items.trapDeadfall(), event.getItemInHand()))
          event.getBlock().setMetadata("type", new FixedMetadataValue(Main.plugin, "deadfall"));
        else if (Items.isSimilar(Items.trapMine(), event.getItemInHand()))
          event.getBlock().setMetadata("type", new FixedMetadataValue(Main.plugin, "mine"));
        Team t = Game.game.getTeam(event.getPlayer());
        if (t != null)
          event.getBlock().setMetadata("team", new FixedMetadataValue(Main.plugin, t.getName()));
      }
      // Every block placed during play gets this tag, tripwires included, which is what the break
      // and explosion handlers check.
      event.getBlock().setMetadata("breakable", new FixedMetadataValue(Main.plugin, true));
    } else if (Game.game.getStatus() == GameStatus.REWARDING) event.setCancelled(true);
  }
  
  @EventHandler
  public void CreatureSpawnEvent(CreatureSpawnEvent event) {
    // Creatures spawned with the CUSTOM reason are always allowed; all others must be on the
    // `Restricts` allow list.
    if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.CUSTOM)
      return;
    if (!Restricts.allowedSpawn().contains(event.getEntityType())) {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  public void EntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
    if (event.isCancelled()) return;
    
    // The attacker is resolved with `Utils.getShooter`; when that gives no player, or the victim
    // is not a player, the hit is cancelled.
    Player killer = Utils.getShooter(event.getDamager());
    if (killer == null || !(event.getEntity() instanceof Player)) {
      event.setCancelled(true);
      return;
    }
    if (Spectator.has(killer)) {
      event.setCancelled(true);
      return;
    }
    Player killed = (Player) event.getEntity();
    Team krt = Game.game.getTeam(killer);
    Team kdt = Game.game.getTeam(killed);
    // This also cancels when both teams are null, because null equals null.
    if (krt == kdt) {
      event.setCancelled(true);
      return;
    }
    GamePlayer gpr = GamePlayer.getByPlayer(killer);
    GamePlayer gpd = GamePlayer.getByPlayer(killed);

    // Fire aura ignites only a victim who is not already burning, and only when the held item has
    // durability; each ignition lasts 50 ticks and costs the weapon 4 durability.
    if (gpr.fire_aura && killed.getFireTicks() <= 0 && killer.getItemInHand().getType().getMaxDurability() > 0) {
      killed.setFireTicks(50);
      killer.getItemInHand().setDurability((short) (killer.getItemInHand().getDurability() + 4));
    }
    
    // Rage fires when the victim has at most 6 health before this hit and more than 20000 ms have
    // passed since the last trigger. For example, after a trigger at time T, the next is possible
    // from T+20001 ms.
    if (killed.getHealth() <= 6 && gpd.isPerkActive(RagePerk.class) &&
        (!killed.hasMetadata("bwRageCooldown") || System.currentTimeMillis() - killed.getMetadata("bwRageCooldown").get(0).asLong() > 20000)) {
      killed.addPotionEffect(gpd.getActivePerk(RagePerk.class).getDamageEffect(gpd.getPerkLevel(RagePerk.class)));
      killed.addPotionEffect(gpd.getActivePerk(RagePerk.class).getSpeedEffect(gpd.getPerkLevel(RagePerk.class)));
      killed.setMetadata("bwRageCooldown", new FixedMetadataValue(Main.plugin, System.currentTimeMillis()));
    }
    
    // A lethal hit is cancelled and credited to the attacker through `killPlayer`, so vanilla
    // death never follows it.
    if (killed.getHealth() <= event.getFinalDamage()) {
      Game.game.killPlayer(killer, killed);
      event.setCancelled(true);
    } else {
      // Magnet boots cancel the knockback by applying the damage directly
      if (killed.getPlayer().getInventory().getBoots() != null
          && killed.getPlayer().getInventory().getBoots().getType() == Material.IRON_BOOTS) {
        // Plain iron boots return here and leave the event untouched; only the exact magnet boots
        // item takes the path below.
        if (!Items.isSimilar(Items.magnetBoots(), killed.getPlayer().getInventory().getBoots())) return;
        // The damage is applied with no attacking entity, and the original hit is cancelled.
        killed.damage(event.getFinalDamage());
        event.setCancelled(true);
      }
    }
  }
  
  @EventHandler
  public void EntityDamageEvent(EntityDamageEvent event) {
    if (event.isCancelled()) return;
    if (!(event.getEntity() instanceof Player)) return;
    Player pl = (Player) event.getEntity();
    
    if (Game.game.getStatus() == GameStatus.LOBBY || Game.game.getStatus() == GameStatus.REWARDING) {
      event.setCancelled(true);
    } else if (Game.game.getStatus() == GameStatus.PLAYING) {
      if (Spectator.has(pl)) {
        event.setCancelled(true);
        return;
      }
      // `bwGodMode` holds an expiry time in milliseconds; damage is cancelled until that time has
      // passed.
      if (pl.hasMetadata("bwGodMode") && pl.getMetadata("bwGodMode").get(0).asLong() > System.currentTimeMillis()) {
        event.setCancelled(true);
        return;
      }
      // On lethal damage the kill is credited to the resolved last killer; when there is none, the
      // one-argument `killPlayer` is used.
      if (pl.getHealth() <= event.getFinalDamage()) {
        Player shooter = Utils.getShooter(pl.getKiller());
        if(shooter == null) {
          Game.game.killPlayer(pl);
        } else {
          Game.game.killPlayer(shooter, pl);
        }
        event.setCancelled(true);
      }
    }
  }

  
  @EventHandler
  public void EntityTargetEvent(EntityTargetEvent event) {
    // Mob targeting is cancelled so creatures never pick a target.
    event.setCancelled(true);
  }
  
  @EventHandler
  public void EntityTargetLivingEntityEvent(EntityTargetLivingEntityEvent event) {
    event.setCancelled(true);
  }
  
  @EventHandler
  public void FoodLevelChangeEvent(FoodLevelChangeEvent event) {
    // Hunger never changes from game effects; eating is handled in `PlayerItemConsumeEvent`
    // instead.
    event.setCancelled(true);
  }
  
  // Nutrition of the item, or -1 if it is not food
  private int getFoodValue(ItemStack is) {
    // A server-side copy of the stack is needed because `getNutrition` takes the internal item
    // stack; the item is looked up by its numeric type id.
    net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(is);
    Item i = Item.getById(is.getTypeId());
    if (i instanceof ItemFood) {
      return ((ItemFood) i).getNutrition(nmsStack);
    }
    return -1;
  }
  
  @EventHandler
  public void InventoryClickEvent(InventoryClickEvent event) {
    GamePlayer gp = GamePlayer.getByPlayer((Player) event.getWhoClicked());
    // While armor removal is active, clicks on armor slots are cancelled, so the player cannot put
    // armor back on.
    if (event.getSlotType() == InventoryType.SlotType.ARMOR && gp.armor_remove)
      event.setCancelled(true);
  }
  
  @EventHandler
  public void WeatherChangeEvent(WeatherChangeEvent event) {
    // Only changes to rain are cancelled; a change back to clear weather is still allowed.
    if (event.toWeatherState()) event.setCancelled(true);
  }
  
  @EventHandler
  public void PlayerAchievementAwardedEvent(PlayerAchievementAwardedEvent event) {
    event.setCancelled(true);
  }
  
  @EventHandler
  public void PlayerDeathEvent(PlayerDeathEvent event) {
    // Deaths leave no drops, no experience and no chat message.
    event.getDrops().clear();
    event.setDroppedExp(0);
    event.setDeathMessage(null);
  }
  
  @EventHandler
  public void PlayerDropItemEvent(PlayerDropItemEvent event) {
    if (Game.game.getStatus() == GameStatus.LOBBY) {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  public void PlayerFishEvent(PlayerFishEvent event) {
    // Outside play, every fishing event is cancelled.
    if (Game.game.getStatus() != GameStatus.PLAYING) {
      event.setCancelled(true);
      return;
    }
    if (event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY) {
      if (event.getCaught() == null) return;
      if (!(event.getCaught() instanceof Player)) return;
      // The effect needs the armor remover rod in hand, a caught player, and a caught player whose
      // team is known and differs from the user's team.
      if (!Items.isSimilar(Items.armorRemover(), event.getPlayer().getItemInHand()))
        return;
      Player caught = (Player) event.getCaught();
      Team team = Game.game.getTeam(event.getPlayer());
      Team cteam = Game.game.getTeam(caught);
      if (cteam == null || team == null)
        return;
      if (cteam == team)
        return;
      GamePlayer gp = GamePlayer.getByPlayer(caught);
      gp.armor_remove = true;
      gp.armor_remove_time = 5;
      // A clone of the armor is kept in the `GamePlayer`, and the slots are filled with apples;
      // the counter and both messages use the same value, 5.
      gp.armor_contents = caught.getInventory().getArmorContents().clone();
      caught.getInventory().setArmorContents(
          new ItemStack[] { new ItemStack(Material.APPLE), new ItemStack(Material.APPLE),
              new ItemStack(Material.APPLE), new ItemStack(Material.APPLE) });
      caught.sendMessage(MessageFormat.format(
          Lang.getString("game.skills.armor_remover.activated_target"), 5));
      event.getPlayer()
          .sendMessage(
              MessageFormat.format(Lang.getString("game.skills.armor_remover.activated_user"),
                  Game.game.getTeam(caught).getChatColor() + caught.getName(), 5));
      // The rod is used up whole, and the catch is cancelled after the swap.
      event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  public void PlayerInteractEvent(PlayerInteractEvent event) {
    // Trampling farmland is blocked, and so is right-clicking beds, in any state.
    if (event.getAction() == Action.PHYSICAL
        && event.getClickedBlock().getType() == Material.SOIL) {
      event.setCancelled(true);
      return;
    }
    if (event.getAction() == Action.RIGHT_CLICK_BLOCK
        && event.getClickedBlock().getType() == Material.BED_BLOCK) {
      event.setCancelled(true);
      return;
    }
    if (Game.game.getStatus() == GameStatus.LOBBY) {
      event.setCancelled(true);
    } else if (Game.game.getStatus() == GameStatus.PLAYING
        || Game.game.getStatus() == GameStatus.REWARDING) {
      // Anvils cannot be opened during play or rewarding.
      if (event.getAction() == Action.RIGHT_CLICK_BLOCK
          && event.getClickedBlock().getType() == Material.ANVIL) {
        event.setCancelled(true);
        return;
      }
      
      ItemStack is = event.getPlayer().getItemInHand();
      if (is == null) return;
      
      if (event.getAction() == Action.RIGHT_CLICK_BLOCK
          || event.getAction() == Action.RIGHT_CLICK_AIR) {
        if (is.getType() == Material.BLAZE_POWDER) {
          if (!Items.isSimilar(Items.fireAura(), is)) return;
          GamePlayer gp = GamePlayer.getByPlayer(event.getPlayer());
          // Using the item again while the aura is active only sends a message and costs nothing.
          if (gp.fire_aura) {
            event.getPlayer().sendMessage(Lang.getString("game.skills.fire_aura.active"));
            return;
          }

          // A stack of one is replaced by air; a larger stack is reduced by one. The resource pack
          // below uses the same step.
          if (is.getAmount() == 1) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
          else is.setAmount(is.getAmount() - 1);
          
          gp.fire_aura = true;
          // The timer and the activation message both use 30.
          gp.fire_aura_time = 30;

          event.getPlayer().sendMessage(MessageFormat.format(Lang.getString("game.skills.fire_aura.activated"), 30));

        } else if (is.getType() == Material.YELLOW_FLOWER) {
          if (!Items.isSimilar(Items.resourcePack(), is)) return;
          if (is.getAmount() == 1) event.getPlayer().setItemInHand(new ItemStack(Material.AIR));
          else is.setAmount(is.getAmount() - 1);
          Game.game.addResources(event.getPlayer(), 50);
          event.getPlayer().sendMessage(MessageFormat.format(Lang.getString("game.skills.resource_pack.active"), 50));
          
        } else if (is.getType() == Material.ENDER_PEARL) {
          // The pearl cooldown is 10000 ms from the last accepted throw. For example, 3500 ms
          // after a throw the remaining time is (10000-3500)/1000 = 6 seconds, cut to a whole
          // number.
          if (event.getPlayer().hasMetadata("bwPearlCooldown")
              && System.currentTimeMillis()
                  - event.getPlayer().getMetadata("bwPearlCooldown").get(0).asLong() < 10000) {
            int sec =
                (int) ((10000 - (System.currentTimeMillis() - event.getPlayer()
                    .getMetadata("bwPearlCooldown").get(0).asLong())) / 1000);
            event.getPlayer().sendMessage(
                MessageFormat.format(Lang.getString("game.skills.pearl.cooldown"), sec));
            event.setCancelled(true);
            return;
          }
          // An accepted throw records the time and is not cancelled, so the pearl flies.
          event.getPlayer().setMetadata("bwPearlCooldown",
              new FixedMetadataValue(Main.plugin, System.currentTimeMillis()));
        }
      }
    }
  }
  
  @EventHandler
  public void PlayerItemConsumeEvent(PlayerItemConsumeEvent event) {
    ItemStack is = event.getItem();
    Player pl = event.getPlayer();
    // Non-food items (value -1) are skipped; for food, the item's nutrition is added to the food
    // level directly.
    if (getFoodValue(is) < 0) return;
    pl.setFoodLevel(pl.getFoodLevel() + getFoodValue(is));
  }
  
  @EventHandler
  public void PlayerJoinEvent(PlayerJoinEvent event) {
    GamePlayer gp = GamePlayer.getByPlayer(event.getPlayer());
    // A `GamePlayer` record is created on first join when none exists yet.
    if(gp == null)
      gp = GamePlayer.createByPlayer(event.getPlayer());
    // A player still on the main scoreboard gets a new one of their own, so per-player updates do
    // not touch the shared board.
    if (event.getPlayer().getScoreboard() == Bukkit.getScoreboardManager()
        .getMainScoreboard()) {
      event.getPlayer().setScoreboard(
          Bukkit.getScoreboardManager().getNewScoreboard());
    }
    // Joining in the lobby enters the lobby and recolours players; joining during play makes the
    // player a spectator; other states do nothing.
    switch (Game.game.getStatus()) {
      case LOBBY:
        Game.game.joinLobby(event.getPlayer());
        Game.game.recolorPlayer();
        break;
      case PLAYING:
        Spectator.enable(event.getPlayer());
        break;
      default:
        break;
    }
    ScoreboardManager.updateScoreboard(event.getPlayer());
    event.setJoinMessage(null);
  }
  
  @EventHandler
  public void PlayerKickEvent(PlayerKickEvent event) {
    event.setLeaveMessage(null);
  }
  
  @EventHandler
  public void PlayerLoginEvent(PlayerLoginEvent event) {
    // `OFFLINE` admits only `mBedWars.admin` holders, `LOBBY` refuses logins once the player count
    // has reached the maximum, `REWARDING` refuses everyone, and `PLAYING` admits anyone, who then
    // becomes a spectator on join.
    switch (Game.game.getStatus()) {
      case OFFLINE:
        if (event.getPlayer().hasPermission("mBedWars.admin")) return;
        event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Lang.getString("game.login.offline"));
        break;
      case LOBBY:
        if (Game.game.getMaxPlayers() <= Game.game.getPlayers().size()) {
          event.disallow(
              PlayerLoginEvent.Result.KICK_OTHER,
              ChatColor.RED
                  + "Очень редкая ошибка. Попробуйте выбрать арену еще раз :)");
        }
        break;
      case REWARDING:
        event.disallow(PlayerLoginEvent.Result.KICK_OTHER,
            Lang.getString("game.login.rewarding.ended"));
        break;
      default:
        break;
    }
  }
  
  @EventHandler
  public void PlayerMoveEvent(PlayerMoveEvent event) {
    // Falling below y 0 resets fall distance first, then returns lobby players to the lobby, sends
    // spectators to their spawn, and kills players, crediting the resolved last killer when there
    // is one.
    if (event.getPlayer().getLocation().getY() < 0) {
      event.getPlayer().setFallDistance(0);
      if (Game.game.getStatus() == GameStatus.LOBBY) {
        Game.game.teleportToLobby(event.getPlayer());
      } else if (Game.game.getStatus() == GameStatus.PLAYING
          || Game.game.getStatus() == GameStatus.REWARDING) {
        if (Spectator.has(event.getPlayer())) {
          Game.game.teleportToSpectatorSpawn(event.getPlayer());
          return;
        }
        Player pl = Utils.getShooter(event.getPlayer().getKiller());
        if(pl == null) {
          Game.game.killPlayer(event.getPlayer());
        } else {
          Game.game.killPlayer(pl, event.getPlayer());
        }
      }
    }
  }
  
  @EventHandler
  public void PlayerPickupItemEvent(PlayerPickupItemEvent event) {
    ItemStack is = event.getItem().getItemStack();
    Player pl = event.getPlayer();
    
    if (Game.game.getStatus() == GameStatus.PLAYING && !Spectator.has(pl)) {
      // Spawner drops become resources instead of items: the amount times the per-type value. For
      // example, a stack of 4 silver with a silver value of 2 adds 8. The pickup is cancelled and
      // the item entity removed.
      if (is.isSimilar(Spawner.bronze())) {
        Game.game.addResources(pl, Game.game.getSpawnersBronzeResources()
            * is.getAmount());
        event.setCancelled(true);
        event.getItem().remove();
      } else if (is.isSimilar(Spawner.silver())) { 
        Game.game.addResources(pl, Game.game.getSpawnersSilverResources()
            * is.getAmount());
        event.setCancelled(true);
        event.getItem().remove();
      } else if (is.isSimilar(Spawner.gold())) {
        Game.game.addResources(pl, Game.game.getSpawnersGoldResources()
            * is.getAmount());
        event.setCancelled(true);
        event.getItem().remove();
      }
    } else if (Game.game.getStatus() == GameStatus.LOBBY) {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  public void PlayerQuitEvent(PlayerQuitEvent event) {
    // Leaving the game and resetting the scoreboard come first, then spectator mode is turned off
    // when it was on, and the quit message is suppressed.
    Game.game.leaveGame(event.getPlayer());
    ScoreboardManager.reset(event.getPlayer());
    if (Spectator.has(event.getPlayer())) Spectator.disable(event.getPlayer());
    event.setQuitMessage(null);
  }
}
