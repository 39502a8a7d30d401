// Stand-in for a Bukkit Player (Minecraft 1.8.8 server API): a client driven from the console, with its
// health, food, experience, effects, inventory, open view, scoreboard and permissions.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

/**
 * Keeps a console-driven player's state in fields and fires Bukkit events for damage, death,
 * closing a view, kicks and quits; hasPermission counts only names given to addPermission, whereas
 * Bukkit also grants permissions whose default is true, and op defaults to operators.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20, maxHealth = 20;
    private int foodLevel = 20, level;
    private float exp, walkSpeed = 0.2f, flySpeed = 0.1f;
    private boolean flying, allowFlight;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView craftingView;
    private InventoryView openView;
    private ItemStack cursor;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private String playerListName;
    private final Set<String> hidden = new HashSet<>();
    private Player killer;
    private int killerTicks;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.playerListName = name;
        this.craftingView = new InventoryView(this, new Inventory(null, 5, "container.crafting", InventoryType.CRAFTING), inventory);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }

    public String getDisplayName() {
        return name;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        if (online) Bukkit.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String perm) {
        return permissions.contains(perm.toLowerCase());
    }

    public void addPermission(String perm) {
        permissions.add(perm.toLowerCase());
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** The first block along the line of sight that is not of a transparent type (null: only air is), else the last one. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        Block last = null;
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Block b = getWorld().getBlockAt((int) Math.floor(eye.getX() + dx * d), (int) Math.floor(eye.getY() + dy * d),
                    (int) Math.floor(eye.getZ() + dz * d));
            if (b.equals(last)) continue;
            last = b;
            if (transparent == null ? b.getType() != Material.AIR : !transparent.contains(b.getType())) return b;
        }
        return last;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is fired, though CraftBukkit fires one and keeps the old
        // mode when it is cancelled.
        this.gameMode = mode;
        if (mode == GameMode.SURVIVAL || mode == GameMode.ADVENTURE) {
            allowFlight = false;
            flying = false;
        }
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
        this.health = health;
        if (health == 0) die();
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double maxHealth) {
        // Any value is taken; CraftBukkit throws unless the maximum is above 0.
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void giveExpLevels(int amount) {
        level = Math.max(0, level + amount);
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = value;
    }

    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        this.allowFlight = flight;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float value) {
        // Any value is taken here and by setFlySpeed; CraftBukkit throws for speeds outside -1 to
        // 1.
        this.walkSpeed = value;
    }

    public float getFlySpeed() {
        return flySpeed;
    }

    public void setFlySpeed(float value) {
        this.flySpeed = value;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the type and returns true, while Bukkit's one-argument call
        // returns false and keeps an effect of the type the player already has.
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** Burning hurts once a second, as Minecraft does. */
    @Override
    public void tick() {
        if (getFireTicks() > 0 && getFireTicks() % 20 == 0) damage(1, null, EntityDamageEvent.DamageCause.FIRE_TICK);
        if (killerTicks > 0 && --killerTicks == 0) killer = null;
        super.tick();
        for (PotionEffect e : getActivePotionEffects()) {
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier()));
        }
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        this.cursor = item == null || item.getType() == Material.AIR ? null : item;
    }

    public InventoryView getOpenInventory() {
        return openView == null ? craftingView : openView;
    }

    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        openView = new InventoryView(this, inv, inventory);
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        this.playerListName = name;
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getName());
    }

    public void hidePlayer(Player player) {
        hidden.add(player.getName());
    }

    public void showPlayer(Player player) {
        hidden.remove(player.getName());
    }

    public Set<String> getHiddenPlayers() {
        return new HashSet<>(hidden);
    }

    /** The player sees the effect there (printed as [NAME effect]). */
    public <T> void playEffect(Location loc, Effect effect, T data) {
        if (online) Bukkit.print("[" + name + " effect] " + effect + " at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
    }

    /** The player is pushed (printed as [NAME velocity]). */
    @Override
    public void setVelocity(Vector velocity) {
        super.setVelocity(velocity);
        if (online) Bukkit.print("[" + name + " velocity] " + velocity.getX() + " " + velocity.getY() + " " + velocity.getZ());
    }

    public Player getKiller() {
        return killer;
    }

    public void damage(double amount) {
        damage(amount, null, EntityDamageEvent.DamageCause.CUSTOM);
    }

    public void damage(double amount, Entity source) {
        damage(amount, source, source == null ? EntityDamageEvent.DamageCause.CUSTOM
                : source instanceof Projectile ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK);
    }

    /**
     * Damage through EntityDamageEvent (by entity when it has a source); the player whose hit is taken is their killer
     * until 100 ticks after it.
     */
    public void damage(double amount, Entity source, EntityDamageEvent.DamageCause cause) {
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount)
                : new EntityDamageByEntityEvent(source, this, cause, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || !online) return;
        Entity attacker = source instanceof Projectile ? ((Projectile) source).getShooter() : source;
        if (attacker instanceof Player && attacker != this) {
            killer = (Player) attacker;
            killerTicks = 100;
        }
        // Every hit counts at once, without Minecraft's invulnerability ticks after a hit.
        health = Math.max(0, health - event.getFinalDamage());
        if (source != null) knockback(source.getLocation());
        if (health == 0) die();
    }

    /** Knockback as Minecraft gives it: 0.4 away from where the hit came from and 0.4 up. */
    private void knockback(Location from) {
        double dx = location.getX() - from.getX(), dz = location.getZ() - from.getZ(), d = Math.sqrt(dx * dx + dz * dz);
        setVelocity(d == 0 ? new Vector(0, 0.4, 0) : new Vector(dx / d * 0.4, 0.4, dz / d * 0.4));
    }

    /** Death as Minecraft has it: PlayerDeathEvent, the drops, then the respawn at 0.5 64 0.5 with full health. */
    private void die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack is : inventory.getContents()) if (is != null) drops.add(is);
        for (ItemStack is : inventory.getArmorContents()) if (is != null) drops.add(is);
        // Experience dropped is level times 7 with no cap, where Minecraft caps it at 100.
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, level * 7, name + " died");
        Bukkit.getPluginManager().callEvent(event);
        for (ItemStack is : drops) getWorld().dropItemNaturally(getLocation(), is);
        if (event.getDeathMessage() != null) Bukkit.broadcastMessage(event.getDeathMessage());
        inventory.clear();
        inventory.setArmorContents(null);
        level = 0;
        exp = 0;
        effects.clear();
        setFireTicks(0);
        health = maxHealth;
        foodLevel = 20;
        // The respawn is immediate and fires no PlayerRespawnEvent, which Bukkit fires when a dead
        // player respawns.
        teleport(new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5));
    }

    public void kickPlayer(String message) {
        if (!online) return;
        PlayerKickEvent event = new PlayerKickEvent(this, name + " left the game");
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Bukkit.print("[" + name + " kicked] " + message);
        quit(event.getLeaveMessage());
    }

    /** The connection ends: PlayerQuitEvent, then the player is gone from the server. */
    public void quit(String message) {
        PlayerQuitEvent event = new PlayerQuitEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        online = false;
        Bukkit.removePlayer(this);
        if (event.getQuitMessage() != null) Bukkit.broadcastMessage(event.getQuitMessage());
    }
}
