// The stand-in server's console (STANDIN.md): each line drives a player or the world as a Minecraft client
// and server would, or is a command of the server's console.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;

import net.minecraft.server.v1_8_R3.ItemFood;

/**
 * Runs console lines: a world command by its first word, a line led by an online player's name as
 * that player's action or slash command, and anything else through the server's command
 * dispatcher, firing the Bukkit event of each action before applying it.
 */
public class Console {
    private final World world = Bukkit.getWorld("world");

    public void run(String line) {
        try {
            String[] w = line.split(" +");
            switch (w[0]) {
                case "join": join(w[1]); return;
                case "quit": player(w[1]).quit(w[1] + " left the game"); return;
                case "setblock": setblock(w); return;
                case "spawn": world.spawn(loc(w, 2), EntityType.valueOf(w[1].toUpperCase()), CreatureSpawnEvent.SpawnReason.NATURAL); return;
                case "explode": explode(loc(w, 1)); return;
                case "weather": weather(); return;
                case "show": show(player(w[1])); return;
                case "block": block(loc(w, 1).getBlock()); return;
                case "entities": entities(); return;
                case "stop": Bukkit.shutdown(); return;
                default: break;
            }
            Player pl = w.length > 1 ? Bukkit.getPlayerExact(w[0]) : null;
            if (pl == null) {
                if (!Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line)) Bukkit.print("Unknown command: " + line);
                return;
            }
            if (w[1].startsWith("/")) {
                if (!Bukkit.dispatchCommand(pl, line.substring(line.indexOf('/') + 1)))
                    pl.sendMessage("Unknown command. Type \"/help\" for help.");
                return;
            }
            act(pl, w, line);
        } catch (RuntimeException e) {
            Bukkit.print("Console: cannot run '" + line + "': " + e);
        }
    }

    private void act(Player pl, String[] w, String line) {
        switch (w[1]) {
            case "chat": chat(pl, line.substring(line.indexOf("chat") + 5)); break;
            case "tp": tp(pl, w); break;
            case "hold": pl.getInventory().setHeldItemSlot(Integer.parseInt(w[2])); break;
            case "use": use(pl); break;
            case "right":
            case "left":
                Block b = loc(w, 2).getBlock();
                if (call(new PlayerInteractEvent(pl, w[1].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, b))
                        && w[1].equals("right") && b.getType() == Material.ANVIL)
                    pl.openInventory(new org.bukkit.inventory.Inventory(null, 3, "Repair & Name", org.bukkit.event.inventory.InventoryType.CHEST));
                break;
            case "break": breakBlock(pl, loc(w, 2).getBlock()); break;
            case "place": place(pl, loc(w, 2).getBlock()); break;
            case "click": click(pl, Integer.parseInt(w[2]), w.length > 3 && w[3].equals("right")); break;
            case "close": pl.closeInventory(); break;
            case "interact": interact(pl, Integer.parseInt(w[2])); break;
            case "attack": player(w[2]).damage(Double.parseDouble(w[3]), pl); break;
            case "shoot": player(w[2]).damage(Double.parseDouble(w[3]), new Projectile(EntityType.ARROW, pl.getLocation(), pl)); break;
            case "hurt":
                pl.damage(Double.parseDouble(w[2]), null,
                        w.length > 3 ? EntityDamageEvent.DamageCause.valueOf(w[3].toUpperCase()) : EntityDamageEvent.DamageCause.FALL);
                break;
            case "fish": call(new PlayerFishEvent(pl, player(w[2]), PlayerFishEvent.State.CAUGHT_ENTITY)); break;
            case "eat": eat(pl); break;
            case "pickup": pickup(pl); break;
            case "drop": drop(pl); break;
            default: Bukkit.print("Console: unknown action '" + w[1] + "'");
        }
    }

    private static boolean call(Event e) {
        Bukkit.getPluginManager().callEvent(e);
        return !e.isCancelled();
    }

    private static Player player(String name) {
        Player pl = Bukkit.getPlayerExact(name);
        if (pl == null) throw new IllegalArgumentException(name + " is not online");
        return pl;
    }

    private Location loc(String[] w, int i) {
        return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    private static ItemStack held(Player pl) {
        ItemStack is = pl.getItemInHand();
        return is.getType() == Material.AIR ? null : is;
    }

    private static void takeOne(Player pl) {
        ItemStack is = pl.getItemInHand();
        if (is.getAmount() > 1) is.setAmount(is.getAmount() - 1);
        else pl.setItemInHand(null);
    }

    private void join(String name) {
        if (Bukkit.getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        CraftPlayer pl = new CraftPlayer(name, new Location(world, 0.5, 64, 0.5));
        // Only PlayerLoginEvent is fired; a real server fires AsyncPlayerPreLoginEvent before it.
        PlayerLoginEvent login = new PlayerLoginEvent(pl);
        call(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            Bukkit.print("[" + name + " kicked] " + login.getKickMessage());
            return;
        }
        pl.setOnline(true);
        Bukkit.addPlayer(pl);
        PlayerJoinEvent join = new PlayerJoinEvent(pl, name + " joined the game");
        call(join);
        if (join.getJoinMessage() != null) Bukkit.broadcastMessage(join.getJoinMessage());
    }

    private void chat(Player pl, String message) {
        Set<Player> recipients = new LinkedHashSet<>(Bukkit.getOnlinePlayers());
        // Fired on the console's thread, whereas Bukkit fires this event for players' chat off the
        // main thread.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(pl, message, recipients);
        if (!call(e)) return;
        String text = String.format(e.getFormat(), pl.getDisplayName(), e.getMessage());
        for (Player r : Bukkit.getOnlinePlayers())
            if (recipients.contains(r)) r.sendMessage(text);
    }

    private void tp(Player pl, String[] w) {
        Location from = pl.getLocation();
        Location to = loc(w, 2);
        to = new Location(world, to.getX(), to.getY(), to.getZ(), w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw(),
                w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
        PlayerMoveEvent e = new PlayerMoveEvent(pl, to);
        // A plugin that teleported the player during the event wins, as in CraftBukkit
        if (call(e) && pl.getLocation().equals(from)) pl.teleport(e.getTo());
    }

    private void use(Player pl) {
        ItemStack is = held(pl);
        if (!call(new PlayerInteractEvent(pl, Action.RIGHT_CLICK_AIR, null)) || is == null) return;
        // The pearl is only used up: no pearl entity is thrown and the player is never teleported.
        if (is.getType() == Material.ENDER_PEARL) takeOne(pl); // thrown
        String type = is.getType().name();
        int slot = type.endsWith("_HELMET") ? 3 : type.endsWith("_CHESTPLATE") ? 2 : type.endsWith("_LEGGINGS") ? 1
                : type.endsWith("_BOOTS") ? 0 : -1;
        if (slot >= 0 && pl.getInventory().getArmor(slot) == null) {
            pl.getInventory().setArmor(slot, is);
            pl.setItemInHand(null);
        }
    }

    private void breakBlock(Player pl, Block b) {
        if (b.getType() != Material.AIR && call(new BlockBreakEvent(b, pl))) b.setType(Material.AIR);
    }

    private void place(Player pl, Block b) {
        ItemStack is = held(pl);
        if (is == null || !is.getType().isBlock() || (b.getType() != Material.AIR && !b.isLiquid())) return;
        boolean free = true;
        for (Player p : Bukkit.getOnlinePlayers()) {
            Location l = p.getLocation();
            if (p.getWorld() == b.getWorld() && l.getBlockX() == b.getX() && l.getBlockZ() == b.getZ()
                    && (l.getBlockY() == b.getY() || l.getBlockY() + 1 == b.getY())) free = false;
        }
        BlockCanBuildEvent canBuild = new BlockCanBuildEvent(b, free);
        call(canBuild);
        if (!canBuild.isBuildable()) return;
        int replaced = b.getTypeId() << 8 | (b.getData() & 255);
        b.setTypeIdAndData(is.getTypeId(), (byte) (is.getDurability() & 15), true);
        // Takes an item in every game mode, though Minecraft leaves the stack whole in creative
        // mode.
        if (call(new BlockPlaceEvent(b, is, pl))) takeOne(pl);
        else b.setTypeIdAndData(replaced >> 8, (byte) replaced, true);
    }

    private void click(Player pl, int raw, boolean right) {
        InventoryView view = pl.getOpenInventory();
        if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("no slot " + raw);
        ItemStack current = view.getItem(raw), cursor = pl.getItemOnCursor();
        // Right and left clicks move whole stacks alike and equal stacks swap, while Minecraft
        // takes half a stack or places one item on a right click and merges stacks of the same
        // item.
        InventoryAction action = current != null && cursor == null ? InventoryAction.PICKUP_ALL
                : current == null && cursor != null ? InventoryAction.PLACE_ALL
                : current != null ? InventoryAction.SWAP_WITH_CURSOR : InventoryAction.NOTHING;
        if (!call(new InventoryClickEvent(view, view.getSlotType(raw), raw, right, action))) return;
        if (pl.getOpenInventory() != view) return;
        view.setItem(raw, cursor);
        pl.setItemOnCursor(current);
    }

    private void interact(Player pl, int id) {
        for (Entity e : world.getEntities())
            if (e.getEntityId() == id) {
                call(new PlayerInteractEntityEvent(pl, e));
                return;
            }
        throw new IllegalArgumentException("no entity " + id);
    }

    private void eat(Player pl) {
        ItemStack is = held(pl);
        if (is == null) return;
        boolean food = net.minecraft.server.v1_8_R3.Item.getById(is.getTypeId()) instanceof ItemFood;
        if (!food && is.getType() != Material.POTION) return;
        if (food && pl.getFoodLevel() >= 20 && is.getType() != Material.GOLDEN_APPLE) return;
        if (!call(new PlayerItemConsumeEvent(pl, is))) return;
        // Only custom effects apply, not those of the potion type in the data value, and no glass
        // bottle is left as in survival Minecraft.
        if (is.getType() == Material.POTION)
            for (PotionEffect e : ((PotionMeta) is.getItemMeta()).getCustomEffects()) pl.addPotionEffect(e);
        takeOne(pl);
        if (food) {
            // Only the food level rises; Minecraft's saturation and the golden apple's effects
            // have no counterpart here.
            int nutrition = ((ItemFood) net.minecraft.server.v1_8_R3.Item.getById(is.getTypeId())).getNutrition(null);
            FoodLevelChangeEvent e = new FoodLevelChangeEvent(pl, Math.min(20, pl.getFoodLevel() + nutrition));
            if (call(e)) pl.setFoodLevel(e.getFoodLevel());
        }
    }

    private void pickup(Player pl) {
        for (Entity e : pl.getNearbyEntities(2, 2, 2)) {
            if (!(e instanceof Item) || !e.isValid() || !call(new PlayerPickupItemEvent(pl, (Item) e)) || !e.isValid()) continue;
            Map<Integer, ItemStack> left = pl.getInventory().addItem(((Item) e).getItemStack());
            if (left.isEmpty()) e.remove();
            else ((Item) e).setItemStack(left.get(0));
        }
    }

    private void drop(Player pl) {
        ItemStack is = held(pl);
        if (is == null) return;
        Item item = world.dropItem(pl.getLocation(), is.clone());
        if (call(new PlayerDropItemEvent(pl))) pl.setItemInHand(null);
        else item.remove();
    }

    private void setblock(String[] w) {
        String[] m = w[4].split(":");
        Material type = Material.matchMaterial(m[0]);
        if (type == null) throw new IllegalArgumentException("no material " + m[0]);
        loc(w, 1).getBlock().setTypeIdAndData(type.getId(), (byte) (m.length > 1 ? Integer.parseInt(m[1]) : 0), true);
    }

    private void explode(Location loc) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -3; x <= 3; x++)
            for (int y = -3; y <= 3; y++)
                for (int z = -3; z <= 3; z++) {
                    Block b = loc.getBlock().getRelative(x, y, z);
                    // A fixed sphere of radius 3, not Minecraft's ray-cast blast, and the blocks
                    // are cleared without dropping.
                    if (x * x + y * y + z * z <= 9 && b.getType() != Material.AIR && b.getType() != Material.BEDROCK) blocks.add(b);
                }
        EntityExplodeEvent e = new EntityExplodeEvent(CraftEntity.create(EntityType.PRIMED_TNT, loc), blocks);
        if (call(e)) for (Block b : e.blockList()) b.setType(Material.AIR);
    }

    private void weather() {
        if (call(new WeatherChangeEvent(true))) {
            world.setStorm(true);
            Bukkit.print("It starts to rain in " + world.getName());
        }
    }

    private static String item(ItemStack is) {
        return is.getType() + ":" + is.getDurability() + " x" + is.getAmount() + (is.hasItemMeta() ? " " + is.getItemMeta() : "");
    }

    private void show(Player pl) {
        Location l = pl.getLocation();
        Bukkit.print(pl.getName() + " in " + l.getWorld().getName() + " (time " + l.getWorld().getTime() + ") at "
                + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
        Bukkit.print("  gamemode " + pl.getGameMode() + ", health " + pl.getHealth() + "/" + pl.getMaxHealth() + ", food "
                + pl.getFoodLevel() + ", level " + pl.getLevel() + " exp " + pl.getExp() + ", flying " + pl.isFlying()
                + ", walk speed " + pl.getWalkSpeed() + ", fly speed " + pl.getFlySpeed());
        Bukkit.print("  effects " + pl.getActivePotionEffects() + ", held slot " + pl.getInventory().getHeldItemSlot());
        for (int i = 0; i < 36; i++)
            if (pl.getInventory().getItem(i) != null) Bukkit.print("  slot " + i + ": " + item(pl.getInventory().getItem(i)));
        String[] armor = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 3; i >= 0; i--)
            if (pl.getInventory().getArmor(i) != null) Bukkit.print("  " + armor[i] + ": " + item(pl.getInventory().getArmor(i)));
        InventoryView view = pl.getOpenInventory();
        if (view.getTopInventory().getType() != org.bukkit.event.inventory.InventoryType.CRAFTING) {
            Bukkit.print("  open: " + view.getTitle());
            for (int i = 0; i < view.getTopInventory().getSize(); i++)
                if (view.getTopInventory().getItem(i) != null) Bukkit.print("    " + i + ": " + item(view.getTopInventory().getItem(i)));
        }
        Scoreboard sb = pl.getScoreboard();
        for (String s : sb.getSidebarLines()) Bukkit.print("  sidebar | " + s);
        Bukkit.print("  tab name: " + pl.getPlayerListName() + ", hides " + pl.getHiddenPlayers());
    }

    private void block(Block b) {
        StringBuilder sb = new StringBuilder(b.getX() + " " + b.getY() + " " + b.getZ() + " " + b.getType() + ":" + b.getData());
        for (Map.Entry<String, MetadataValue> e : b.getAllMetadata().entrySet())
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue().asString());
        Bukkit.print(sb.toString());
    }

    private void entities() {
        for (Entity e : world.getEntities()) {
            Location l = e.getLocation();
            StringBuilder sb = new StringBuilder(e.getEntityId() + " " + e.getType() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
            if (e instanceof Player) sb.append(" ").append(((Player) e).getName());
            if (e.getCustomName() != null) sb.append(" name=\"").append(e.getCustomName()).append('"');
            if (e instanceof Item) sb.append(" item=").append(item(((Item) e).getItemStack()));
            if (e.isAiOff()) sb.append(" ai=off");
            Bukkit.print(sb.toString());
        }
    }
}
