/*
 * Handles the plugin's single admin command: it checks one permission, walks up to three words of
 * the argument array through nested switches, and hands each leaf to a private handler with the
 * same four parameters. Handlers validate their own arguments, then mostly act on the shared
 * Game.game instance, either changing a setting or list and calling Game.game.save() or driving
 * the game state. Some handlers instead store a pending action in SetupListener.actions that is
 * completed outside this class. Every reply text comes from Lang.getString, often filled in
 * through MessageFormat.
 */
package ru.velrira.mbedwars;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.velrira.mbedwars.core.Game;
import ru.velrira.mbedwars.core.GameStatus;
import ru.velrira.mbedwars.core.SpawnPoint;
import ru.velrira.mbedwars.core.Spawner;
import ru.velrira.mbedwars.core.SpawnerType;
import ru.velrira.mbedwars.core.Team;
import ru.velrira.mbedwars.core.TimeType;
import ru.velrira.mbedwars.gui.Gui;
import ru.velrira.mbedwars.gui.shop.ShopMenu;
import ru.velrira.mbedwars.setup.SetupListener;

/**
 * Keeps no state of its own, so one instance can serve every call; all data it reads or changes
 * lives in Game.game, SetupListener.actions and the Main config fields.
 */
public class BedWarsCommand implements CommandExecutor {
    /**
     * Always returns true, so Bukkit never prints the command's usage text; every error, including
     * a missing permission, is reported by the handlers' own messages instead. The permission
     * check comes before any use of args, so a sender without mBedWars.admin gets only the
     * no-permission message, whatever they typed.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (!sender.hasPermission("mBedWars.admin")) {
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return true;
        }
        // With no words at all, the general help is shown, and args[0] is read only after this
        // length check.
        if (args.length == 0) {
            help(sender, command, commandLabel, args);
            return true;
        }
        // Subcommand words are lower-cased before matching, so "LOBBY Start" and "lobby start"
        // reach the same handler; the handlers' own parameter words are not lower-cased here.
        switch (args[0].toLowerCase()) {
            case "reload":
                reload(sender, command, commandLabel, args);
                break;
            case "lobby":
                // A bare "lobby" shows the lobby help; the length check also keeps the args[1]
                // access below in bounds.
                if (args.length == 1) {
                    lobby_help(sender, command, commandLabel, args);
                    return true;
                }
                switch (args[1].toLowerCase()) {
                    case "info":
                        lobby_info(sender, command, commandLabel, args);
                        break;
                    case "start":
                        lobby_start(sender, command, commandLabel, args);
                        break;
                    case "addspawn":
                        lobby_addspawn(sender, command, commandLabel, args);
                        break;
                    // These four words are aliases for one handler; Java switch fall-through sends
                    // each to lobby_remspawn.
                    case "remspawn":
                    case "removespawn":
                    case "delspawn":
                    case "deletespawn":
                        lobby_remspawn(sender, command, commandLabel, args);
                        break;
                    case "time":
                        lobby_time(sender, command, commandLabel, args);
                        break;
                    case "help":
                        lobby_help(sender, command, commandLabel, args);
                        break;
                    default:
                        unknown(sender, command, commandLabel, args);
                        break;
                }
                break;
            case "teams":
                // Same pattern as lobby: a bare "teams" shows the teams help before args[1] is
                // read.
                if (args.length == 1) {
                    teams_help(sender, command, commandLabel, args);
                    return true;
                }
                switch (args[1].toLowerCase()) {
                    case "info":
                        teams_info(sender, command, commandLabel, args);
                        break;
                    case "create":
                        teams_create(sender, command, commandLabel, args);
                        break;
                    case "delete":
                        teams_delete(sender, command, commandLabel, args);
                        break;
                    case "setbed":
                        teams_setbed(sender, command, commandLabel, args);
                        break;
                    case "addspawn":
                        teams_addspawn(sender, command, commandLabel, args);
                        break;
                    case "remspawn":
                    case "removespawn":
                    case "delspawn":
                    case "deletespawn":
                        teams_remspawn(sender, command, commandLabel, args);
                        break;
                    case "help":
                        teams_help(sender, command, commandLabel, args);
                        break;
                    default:
                        unknown(sender, command, commandLabel, args);
                        break;
                }
                break;
            // "game" and "arena" are aliases for the same branch. This inner switch has no "help"
            // case, so arena_help is reached only when no second word follows.
            case "game":
            case "arena":
                if (args.length == 1) {
                    arena_help(sender, command, commandLabel, args);
                    return true;
                }
                switch (args[1].toLowerCase()) {
                    case "info":
                        arena_info(sender, command, commandLabel, args);
                        break;
                    case "start":
                        arena_start(sender, command, commandLabel, args);
                        break;
                    case "stop":
                        arena_stop(sender, command, commandLabel, args);
                        break;
                    case "spawners":
                        // The spawners group nests one level deeper, so its handlers take their
                        // parameter from args[3] rather than args[2]; a bare "arena spawners"
                        // shows the spawners help.
                        if (args.length == 2) {
                            spawners_help(sender, command, commandLabel, args);
                            return true;
                        }
                        switch (args[2].toLowerCase()) {
                            case "info":
                                spawners_info(sender, command, commandLabel, args);
                                break;
                            case "add":
                                spawners_add(sender, command, commandLabel, args);
                                break;
                            case "remove":
                            case "rem":
                            case "delete":
                            case "del":
                                spawners_remove(sender, command, commandLabel, args);
                                break;
                            case "bronze_time":
                                spawners_bronze_time(sender, command, commandLabel, args);
                                break;
                            case "silver_time":
                                spawners_silver_time(sender, command, commandLabel, args);
                                break;
                            case "gold_time":
                                spawners_gold_time(sender, command, commandLabel, args);
                                break;
                            case "bronze_resources":
                                spawners_bronze_resources(sender, command, commandLabel, args);
                                break;
                            case "silver_resources":
                                spawners_silver_resources(sender, command, commandLabel, args);
                                break;
                            case "gold_resources":
                                spawners_gold_resources(sender, command, commandLabel, args);
                                break;
                            case "help":
                                spawners_help(sender, command, commandLabel, args);
                                break;
                            default:
                                unknown(sender, command, commandLabel, args);
                                break;
                        }
                        break;
                    case "addtrader":
                        arena_addtrader(sender, command, commandLabel, args);
                        break;
                    case "addspecspawn":
                        arena_addspecspawn(sender, command, commandLabel, args);
                        break;
                    case "remspecspawn":
                    case "delspecspawn":
                    case "deletespecspawn":
                    case "removespecspawn":
                        arena_remspecspawn(sender, command, commandLabel, args);
                        break;
                    case "remtrader":
                    case "deltrader":
                    case "deletetrader":
                    case "removetrader":
                        arena_remtrader(sender, command, commandLabel, args);
                        break;
                    case "minplayers":
                        arena_minplayers(sender, command, commandLabel, args);
                        break;
                    case "maxplayers":
                        arena_maxplayers(sender, command, commandLabel, args);
                        break;
                    case "announce_time":
                        arena_announce_time(sender, command, commandLabel, args);
                        break;
                    case "countdown":
                        arena_countdown(sender, command, commandLabel, args);
                        break;
                    case "length":
                        arena_length(sender, command, commandLabel, args);
                        break;
                    case "time":
                        arena_time(sender, command, commandLabel, args);
                        break;
                    default:
                        unknown(sender, command, commandLabel, args);
                        break;
                }
                break;
            // mapname takes every remaining word as the name, so it has no nested switch.
            case "mapname":
                mapname(sender, command, commandLabel, args);
                break;
            case "check":
                check(sender, command, commandLabel, args);
                break;
            case "help":
                help(sender, command, commandLabel, args);
                break;
            default:
                unknown(sender, command, commandLabel, args);
                break;
        }
        return true;
    }

    /**
     * The label the sender actually typed (an alias, for example) is passed as {0}, so each help
     * line can show the command in the form that was used.
     */
    private void help(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.teams"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.lobby"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.arena"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.check"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.mapname"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.help.reload"), label));
    }

    /**
     * Used for every unmatched word at any nesting level, so the reply does not say which word was
     * wrong.
     */
    private void unknown(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(Lang.getString("cmd.unknown"));
    }

    private void lobby_help(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.help.info"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.help.start"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.help.addspawn"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.help.remspawn"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.help.time"), label));
    }

    /**
     * The spawn list object itself is the {0} argument; MessageFormat turns a non-number, non-date
     * argument into text with its toString.
     */
    private void lobby_info(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.info.success"), Game.game.getLobbySpawns()));
    }

    /**
     * A lobby is always restarted from scratch: any state other than OFFLINE is first ended with
     * stopGame(false), then startLobby runs. Nothing is reported to the sender here.
     */
    private void lobby_start(CommandSender sender, Command command, String label, String args[]) {
        if (Game.game.getStatus() != GameStatus.OFFLINE)
            Game.game.stopGame(false);
        Game.game.startLobby();
    }

    /**
     * Player-only, because the new spawn is taken from the sender's current location, which a
     * console sender does not have.
     */
    private void lobby_addspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        // The spawn is appended with no duplicate or distance check, so repeating the command at
        // one spot adds another entry each time.
        Game.game.getLobbySpawns().add(new SpawnPoint(pl.getLocation()));
        Game.game.save();
        sender.sendMessage(Lang.getString("cmd.lobby.addspawn.success"));
    }

    private void lobby_remspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        // The radius is args[2]; "lobby remspawn" alone gets the same reply as an unparsable
        // radius.
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.lobby.remspawn.need_radius"));
            return;
        }
        int radius;
        try {
            // Any parse failure (not a number, or outside int range) is caught by the broad catch
            // and answered with the need_radius message.
            radius = Integer.parseInt(args[2]);
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.lobby.remspawn.need_radius"));
            return;
        }
        int amount = 0;
        // An explicit Iterator is used so matching entries can be removed during the walk;
        // removing through the list while in a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<SpawnPoint> iterator = Game.game.getLobbySpawns().iterator();
        while (iterator.hasNext()) {
            SpawnPoint sp = iterator.next();
            // The world check runs first and && short-circuits, so Location.distance, which throws
            // for locations in different worlds, is only called for same-world spawns. !(d >
            // radius) makes the bound inclusive: with radius 3, spawns at 2.5 and 3.0 blocks go,
            // one at 3.1 stays. A negative radius removes nothing, since distance is never
            // negative.
            if (sp.getWorld() == pl.getWorld() && !(pl.getLocation().distance(sp.getLocation()) > radius)) {
                iterator.remove();
                amount++;
            }
        }
        // save runs even when amount is 0, and the reply gives the number removed as {0} and the
        // radius as {1}.
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.remspawn.success"), amount, radius));
    }

    /**
     * Expects "lobby time <type> [value]": the type is args[2] and the value is args[3].
     */
    private void lobby_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.lobby.time.type_needed"));
            return;
        }
        // Three words are accepted only when the type is "default" (any case); every other type
        // needs a value, so "lobby time x" is rejected here before the type is even looked up.
        if (args.length == 3) {
            if (!args[2].equalsIgnoreCase("default")) {
                sender.sendMessage(Lang.getString("cmd.lobby.time.time_needed"));
                return;
            }
        }
        // A type name that TimeType.getByName does not recognise yields null and is rejected
        // before anything is changed.
        TimeType tt = TimeType.getByName(args[2]);
        if (tt == null) {
            sender.sendMessage(Lang.getString("cmd.lobby.time.type_incorrect"));
            return;
        }
        // "default" may be given without a time value
        long i = 0;
        if (args.length > 3) {
            try {
                // Parsing and the positive check share one catch: throwing a plain Exception for 0
                // or a negative number sends it to the same time_incorrect reply as text such as
                // "abc".
                i = Long.parseLong(args[3]);
                if (i <= 0)
                    throw new Exception();
            } catch (Exception e) {
                sender.sendMessage(Lang.getString("cmd.lobby.time.time_incorrect"));
                return;
            }
        }
        Game.game.setLobbyTimeType(tt);
        // The stored value is forced to 0 for DEFAULT, whatever was typed. For "lobby time default
        // 500" the parsed i is 500, but 0 is stored, and the success message below still shows 500
        // as {1}.
        Game.game.setLobbyTimeValue(tt == TimeType.DEFAULT ? 0 : i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.lobby.time.success"), tt.name(), i));
    }

    private void teams_help(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.info"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.create"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.delete"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.setbed"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.addspawn"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.help.remspawn"), label));
    }

    /**
     * Teams are printed one per line, each prefixed with its own chat colour so the line is shown
     * in that colour.
     */
    private void teams_info(CommandSender sender, Command command, String label, String args[]) {
        if (Game.game.getTeams().size() == 0) {
            sender.sendMessage(Lang.getString("cmd.teams.info.teams_not_exists"));
            return;
        }
        for (Team t : Game.game.getTeams().values()) {
            sender.sendMessage(t.getChatColor() + t.toString());
        }
    }

    /**
     * Expects "teams create <color> <name>". Only args[3] becomes the name, so "teams create red
     * Red Team" makes a team named "Red" and ignores the rest.
     */
    private void teams_create(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.teams.create.color_needed"));
            return;
        }
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.teams.create.name_needed"));
            return;
        }
        // The checks run in this order: missing colour, missing name, invalid colour, existing
        // colour, then the limit. A duplicate colour is therefore reported even when the limit is
        // also reached.
        if (!Team.checkName(args[2])) {
            sender.sendMessage(Lang.getString("cmd.teams.create.color_incorrect"));
            return;
        }
        // Teams are keyed by the lower-cased colour word, so "RED" and "red" count as the same
        // team and at most one team can exist per colour.
        if (Game.game.getTeams().containsKey(args[2].toLowerCase())) {
            sender.sendMessage(Lang.getString("cmd.teams.create.already_exists"));
            return;
        }
        // Creation is refused once 18 teams exist; the same 18 is passed to the message as {0}, so
        // the limit and its message are changed together here.
        if (Game.game.getTeams().size() >= 18) {
            sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.create.teams_limit_exceeded"), 18));
            return;
        }
        // ChatColor.valueOf throws IllegalArgumentException for a name with no matching constant,
        // so this line depends on the Team.checkName test above having accepted args[2].
        ChatColor cc = ChatColor.valueOf(args[2].toUpperCase());
        Game.game.getTeams().put(args[2].toLowerCase(), new Team(args[3], cc));
        Game.game.save();
        // The reply shows the name already coloured, because the ChatColor's text is prepended to
        // args[3].
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.create.success"), cc + args[3]));
    }

    /**
     * The colour word is the lookup key, not the team's display name; it is lower-cased to match
     * how teams_create stored it.
     */
    private void teams_delete(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.teams.delete.color_needed"));
            return;
        }
        // The team is fetched before removal so its colour and name can still be shown in the
        // success message.
        Team t = Game.game.getTeams().get(args[2].toLowerCase());
        if (t == null) {
            sender.sendMessage(Lang.getString("cmd.teams.delete.not_exists"));
            return;
        }
        Game.game.getTeams().remove(args[2].toLowerCase());
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.delete.success"), t.getChatColor() + t.getName()));
    }

    /**
     * Does not set the bed itself: it records a pending SETBED action for this player, and the bed
     * is set when that entry in SetupListener.actions is handled. Nothing is saved here.
     */
    private void teams_setbed(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.teams.setbed.color_needed"));
            return;
        }
        Team t = Game.game.getTeams().get(args[2].toLowerCase());
        if (t == null) {
            sender.sendMessage(Lang.getString("cmd.teams.setbed.not_exists"));
            return;
        }
        SetupListener.SetupType st = SetupListener.SetupType.SETBED;
        // The team has to be attached to the setup type before it is stored, so that whatever
        // processes the action knows which team's bed to set.
        st.setTeam(t);
        // The map is keyed by player, so issuing setbed again, or remtrader, replaces any earlier
        // pending action for the same player.
        SetupListener.actions.put(pl, st);
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.setbed.success"), t.getChatColor() + t.getName()));
    }

    private void teams_addspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.teams.addspawn.color_needed"));
            return;
        }
        Team t = Game.game.getTeams().get(args[2].toLowerCase());
        if (t == null) {
            sender.sendMessage(Lang.getString("cmd.teams.addspawn.not_exists"));
            return;
        }
        // Like the lobby spawns, team spawns are appended without a duplicate check, at the
        // player's exact current location.
        t.getSpawns().add(new SpawnPoint(pl.getLocation()));
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.addspawn.success"), t.getChatColor() + t.getName()));
    }

    /**
     * The radius is args[2] and no team colour is taken: the loop below removes nearby spawns from
     * every team at once.
     */
    private void teams_remspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.teams.remspawn.no_radius"));
            return;
        }
        int radius;
        try {
            radius = Integer.parseInt(args[2]);
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.teams.remspawn.no_radius"));
            return;
        }
        int amount = 0;
        // The amount adds up removals across all teams: with radius 5, two red spawns and one blue
        // spawn within 5 blocks give amount 3.
        for (Team t : Game.game.getTeams().values()) {
            Iterator<SpawnPoint> iterator = t.getSpawns().iterator();
            while (iterator.hasNext()) {
                SpawnPoint sp = iterator.next();
                if (sp.getWorld() == pl.getWorld() && !(pl.getLocation().distance(sp.getLocation()) > radius)) {
                    iterator.remove();
                    amount++;
                }
            }
        }
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.teams.remspawn.success"), amount, radius));
    }

    private void arena_help(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.length"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.start"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.addspecspawn"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.remspecspawn"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.addtrader"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.remtrader"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.spawners"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.minplayers"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.maxplayers"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.announce_time"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.time"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.countdown"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.info"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.help.stop"), label));
    }

    /**
     * Fourteen values are passed in a fixed order, {0} status through {13} max players, so the
     * "cmd.arena.info" text must use the same indices. Any reordering here has to be matched in
     * the language string.
     */
    private void arena_info(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.info"), Game.game.getStatus(), Game.game.getTeams(), Game.game.getPlayers(),
                Game.game.getSpectators(), Game.game.getAnnounceTime(), Game.game.getGameLength(), Game.game.getLobbyCountdown(), Game.game.getLobbyTimeType(),
                Game.game.getLobbyTimeValue(), Game.game.getGameTimeType(), Game.game.getGameTimeValue(), Game.game.getMapName(), Game.game.getMinPlayers(),
                Game.game.getMaxPlayers()));
    }

    /**
     * Refused only while PLAYING or REWARDING. From OFFLINE the lobby is started first, so
     * startGame always follows a startLobby. From any other status startGame is called directly.
     */
    private void arena_start(CommandSender sender, Command command, String label, String args[]) {
        if (Game.game.getStatus() == GameStatus.PLAYING || Game.game.getStatus() == GameStatus.REWARDING) {
            sender.sendMessage(Lang.getString("cmd.arena.start.playing"));
            return;
        }
        if (Game.game.getStatus() == GameStatus.OFFLINE)
            Game.game.startLobby();
        Game.game.startGame();
    }

    /**
     * Every status except OFFLINE is stopped with stopGame(false), the same call lobby_start uses.
     */
    private void arena_stop(CommandSender sender, Command command, String label, String args[]) {
        if (Game.game.getStatus() == GameStatus.OFFLINE) {
            sender.sendMessage(Lang.getString("cmd.arena.stop.not_playing"));
            return;
        }
        Game.game.stopGame(false);
    }

    private void arena_addspecspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        // Spectator spawns follow the same add and remove pattern as the lobby spawns, but use
        // their own list.
        Game.game.getSpectatorSpawns().add(new SpawnPoint(pl.getLocation()));
        Game.game.save();
        sender.sendMessage(Lang.getString("cmd.arena.addspecspawn.success"));
    }

    /**
     * Same radius rules as lobby_remspawn: the radius is args[2], only the sender's world is
     * searched, and the bound is inclusive.
     */
    private void arena_remspecspawn(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.remspecspawn.need_radius"));
            return;
        }
        int radius;
        try {
            radius = Integer.parseInt(args[2]);
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.remspecspawn.need_radius"));
            return;
        }
        int amount = 0;
        Iterator<SpawnPoint> iterator = Game.game.getSpectatorSpawns().iterator();
        while (iterator.hasNext()) {
            SpawnPoint sp = iterator.next();
            if (sp.getWorld() == pl.getWorld() && !(pl.getLocation().distance(sp.getLocation()) > radius)) {
                iterator.remove();
                amount++;
            }
        }
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.remspecspawn.success"), amount, radius));
    }

    /**
     * Spawns the shop at the player's location through ShopMenu.spawnShop; this handler makes no
     * save call of its own.
     */
    private void arena_addtrader(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        ShopMenu.spawnShop(pl.getLocation());
        sender.sendMessage(Lang.getString("cmd.arena.addtrader.success"));
    }

    /**
     * As with setbed, nothing is removed here. A DELTRADER action is recorded for the player and
     * completed outside this class.
     */
    private void arena_remtrader(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        SetupListener.actions.put(pl, SetupListener.SetupType.DELTRADER);
        sender.sendMessage(Lang.getString("cmd.arena.remtrader.success"));
    }

    /**
     * The count must be a positive int; the throw on 0 or a negative value shares the catch with
     * parse errors, so both get amount_incorrect.
     */
    private void arena_minplayers(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.minplayers.amount_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[2]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.minplayers.amount_incorrect"));
            return;
        }
        Game.game.setMinPlayers(i);
        Game.game.save();
        // MessageFormat formats number arguments for the default locale, so a value such as 1000
        // may be shown with a grouping separator, for example "1,000".
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.minplayers.soccess"), i));
    }

    /**
     * Same validation as minplayers, applied separately: neither handler reads the other's value.
     */
    private void arena_maxplayers(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.maxplayers.amount_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[2]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.maxplayers.amount_incorrect"));
            return;
        }
        Game.game.setMaxPlayers(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.maxplayers.soccess"), i));
    }

    /**
     * Accepts any positive int as the announce time and stores it as given.
     */
    private void arena_announce_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.announce_time.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[2]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.announce_time.time_incorrect"));
            return;
        }
        Game.game.setAnnounceTime(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.announce_time.success"), i));
    }

    /**
     * The lobby countdown uses the same positive-int rule; 0 is rejected, so the countdown cannot
     * be set to zero.
     */
    private void arena_countdown(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.countdown.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[2]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.countdown.time_incorrect"));
            return;
        }
        Game.game.setLobbyCountdown(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.countdown.success"), i));
    }

    /**
     * The game length uses the same positive-int rule and its own message keys.
     */
    private void arena_length(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.length.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[2]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.arena.length.time_incorrect"));
            return;
        }
        Game.game.setGameLength(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.length.success"), i));
    }

    /**
     * Same rules as lobby_time, but the game time type and value are set. "default" may omit the
     * value, and a DEFAULT value is always stored as 0.
     */
    private void arena_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 2) {
            sender.sendMessage(Lang.getString("cmd.arena.time.type_needed"));
            return;
        }
        if (args.length == 3) {
            if (!args[2].equalsIgnoreCase("default")) {
                sender.sendMessage(Lang.getString("cmd.arena.time.time_needed"));
                return;
            }
        }
        TimeType tt = TimeType.getByName(args[2]);
        if (tt == null) {
            sender.sendMessage(Lang.getString("cmd.arena.time.type_incorrect"));
            return;
        }
        // "default" may be given without a time value
        long i = 0;
        if (args.length > 3) {
            try {
                i = Long.parseLong(args[3]);
                if (i <= 0)
                    throw new Exception();
            } catch (Exception e) {
                sender.sendMessage(Lang.getString("cmd.arena.time.time_incorrect"));
                return;
            }
        }
        Game.game.setGameTimeType(tt);
        // For any type other than DEFAULT, i is positive here, because a missing value was
        // rejected earlier for those types.
        Game.game.setGameTimeValue(tt == TimeType.DEFAULT ? 0 : i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.arena.time.success"), tt.name(), i));
    }

    private void spawners_help(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.info"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.add"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.remove"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.bronze_time"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.silver_time"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.gold_time"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.bronze_resources"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.silver_resources"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.help.gold_resources"), label));
    }

    /**
     * The spawner list is {0} of the first line; each resource line then shows amount as {0} and
     * time as {1}.
     */
    private void spawners_info(CommandSender sender, Command command, String label, String args[]) {
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.info.spawners"), Game.game.getSpawners()));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.info.bronze"), Game.game.getSpawnersBronzeResources(), Game.game.getSpawnersBronzeTime()));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.info.silver"), Game.game.getSpawnersSilverResources(), Game.game.getSpawnersSilverTime()));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.info.gold"), Game.game.getSpawnersGoldResources(), Game.game.getSpawnersGoldTime()));
    }

    /**
     * Expects "arena spawners add <type>", so the type sits at args[3]. Only players can run it,
     * since the spawner goes on the block the player is looking at.
     */
    private void spawners_add(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.add.type_needed"));
            return;
        }
        // The transparent set holds only AIR, so the sight line passes through air and stops at
        // the first other block within 50 blocks.
        Block b = pl.getTargetBlock(new HashSet<Material>(Collections.singletonList(Material.AIR)), 50);
        if (b == null) {
            sender.sendMessage(Lang.getString("cmd.spawners.add.no_block"));
            return;
        }
        // The block is found before the type is checked, so a player looking at nothing gets
        // no_block even when the type is also wrong.
        SpawnerType st = SpawnerType.getByName(args[3]);
        if (st == null) {
            sender.sendMessage(Lang.getString("cmd.spawners.add.type_incorrect"));
            return;
        }
        // Only one spawner can exist per block: Spawner.getSpawner on the block's location must
        // find none before a new one is added.
        if (Spawner.getSpawner(b.getLocation()) != null) {
            sender.sendMessage(Lang.getString("cmd.spawners.add.already"));
            return;
        }
        Game.game.getSpawners().add(new Spawner(b.getLocation(), st));
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.add.success"), st.name()));
    }

    /**
     * Takes no parameter: the spawner to remove is found from the block the player is looking at,
     * with the same 50-block, air-only sight line.
     */
    private void spawners_remove(CommandSender sender, Command command, String label, String args[]) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.getString("cmd.only_players"));
            return;
        }
        Player pl = (Player) sender;
        Block b = pl.getTargetBlock(new HashSet<Material>(Collections.singletonList(Material.AIR)), 50);
        if (b == null) {
            sender.sendMessage(Lang.getString("cmd.spawners.remove.no_block"));
            return;
        }
        Spawner s = Spawner.getSpawner(b.getLocation());
        if (s == null) {
            sender.sendMessage(Lang.getString("cmd.spawners.remove.no_spawner"));
            return;
        }
        // The block is turned into air as well as removed from the spawner list, so the spawner
        // leaves the world and the saved data together.
        b.setType(Material.AIR);
        Game.game.getSpawners().remove(s);
        Game.game.save();
        sender.sendMessage(Lang.getString("cmd.spawners.remove.success"));
    }

    /**
     * The time must be a positive int and a multiple of 5. The positive check runs first, so "0"
     * gets time_incorrect, "12" gets time_not_multiple, and "15" is stored.
     */
    private void spawners_bronze_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.bronze_time.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.bronze_time.time_incorrect"));
            return;
        }
        if (i % 5 != 0) {
            sender.sendMessage(Lang.getString("cmd.spawners.bronze_time.time_not_multiple"));
            return;
        }
        Game.game.setSpawnersBronzeTime(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.bronze_time.success"), i));
    }

    /**
     * Identical rules to the bronze time, applied to the silver spawner time.
     */
    private void spawners_silver_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.silver_time.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.silver_time.time_incorrect"));
            return;
        }
        if (i % 5 != 0) {
            sender.sendMessage(Lang.getString("cmd.spawners.silver_time.time_not_multiple"));
            return;
        }
        Game.game.setSpawnersSilverTime(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.silver_time.success"), i));
    }

    /**
     * Identical rules to the bronze time, applied to the gold spawner time.
     */
    private void spawners_gold_time(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.gold_time.time_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.gold_time.time_incorrect"));
            return;
        }
        if (i % 5 != 0) {
            sender.sendMessage(Lang.getString("cmd.spawners.gold_time.time_not_multiple"));
            return;
        }
        Game.game.setSpawnersGoldTime(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.gold_time.success"), i));
    }

    /**
     * A resource amount only needs to be a positive int; unlike the times, there is no
     * multiple-of-5 rule.
     */
    private void spawners_bronze_resources(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.bronze_resources.amount_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.bronze_resources.amount_incorrect"));
            return;
        }
        Game.game.setSpawnersBronzeResources(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.bronze_resources.success"), i));
    }

    /**
     * Same rule and argument position as the bronze amount, applied to silver.
     */
    private void spawners_silver_resources(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.silver_resources.amount_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.silver_resources.amount_incorrect"));
            return;
        }
        Game.game.setSpawnersSilverResources(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.silver_resources.success"), i));
    }

    /**
     * Same rule and argument position as the bronze amount, applied to gold.
     */
    private void spawners_gold_resources(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 3) {
            sender.sendMessage(Lang.getString("cmd.spawners.gold_resources.amount_needed"));
            return;
        }
        int i;
        try {
            i = Integer.parseInt(args[3]);
            if (i <= 0)
                throw new Exception();
        } catch (Exception e) {
            sender.sendMessage(Lang.getString("cmd.spawners.gold_resources.amount_incorrect"));
            return;
        }
        Game.game.setSpawnersGoldResources(i);
        Game.game.save();
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.spawners.gold_resources.success"), i));
    }

    /**
     * The three config files are reassigned to the Main fields first, so Lang.init and
     * Game.game.load run after the new config, data and shop objects are in place. Open GUIs are
     * closed last, and the reply is fetched after Lang.init, so it comes from the reloaded texts.
     */
    private void reload(CommandSender sender, Command command, String label, String args[]) {
        Main.config = Config.get("config.yml");
        Main.data = Config.get("data.yml");
        Main.shop = Config.get("shop.yml");
        Lang.init();
        Game.game.load();
        Gui.closeAll();
        sender.sendMessage(Lang.getString("cmd.reload.success"));
    }

    /**
     * The name may be several words, since every word from args[1] on is used; a bare "mapname" is
     * rejected first, which also keeps the builder below from being empty.
     */
    private void mapname(CommandSender sender, Command command, String label, String args[]) {
        if (args.length == 1) {
            sender.sendMessage(Lang.getString("cmd.mapname.name_needed"));
            return;
        }
        StringBuilder map_name = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            // A space is added after each word, so the builder always ends with exactly one extra
            // space.
            map_name.append(args[i]).append(" ");
        }
        // Dropping the last character removes that trailing space, and & becomes the § colour
        // prefix. For example, "mapname &aSky Wars" builds "&aSky Wars ", trims it to "&aSky
        // Wars", and stores "§aSky Wars".
        Game.game.setMapName(map_name.substring(0, map_name.length() - 1).replace("&", "§"));
        Game.game.save();
        // The reply reads the name back from Game.game rather than reusing the local string.
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.mapname.success"), Game.game.getMapName()));
    }

    /**
     * Game.game.settingsCheck returns one text per problem. An empty list gives the single success
     * line; otherwise each problem is sent on its own line in red.
     */
    private void check(CommandSender sender, Command command, String label, String args[]) {
        ArrayList<String> checks = Game.game.settingsCheck();
        if (checks.size() == 0) {
            sender.sendMessage(Lang.getString("checks.success"));
            return;
        }
        for (String str : checks) {
            sender.sendMessage(ChatColor.RED + str);
        }
    }
}
