// Stand-in for PermissionsEx: users' prefixes and permissions read from plugins/PermissionsEx/permissions.yml
// when the plugin is enabled; each player gets the permissions of their entry when they log in.
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

/**
 * Loads each user's prefix and permission list from the users section of permissions.yml in the
 * data folder when enabled, keyed by lower-case name, and grants a player those permissions at
 * login. Groups, worlds and inheritance are not read here, unlike PermissionsEx; a name without an
 * entry gets an empty prefix and no permissions.
 */
public class PermissionsEx extends JavaPlugin {
    /** The users of permissions.yml by lower-case name (player names are case-insensitive). */
    private static volatile Map<String, PermissionUser> users = Collections.emptyMap();

    @Override
    public void onEnable() {
        users = load(new File(getDataFolder(), "permissions.yml"));
        Bukkit.getPluginManager().registerEvents(new LoginListener(), this);
    }

    private static Map<String, PermissionUser> load(File file) {
        Map<String, PermissionUser> loaded = new HashMap<>();
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("users");
        if (section == null) return loaded;
        for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
            String prefix = null;
            List<String> permissions = new ArrayList<>();
            if (e.getValue() instanceof Map<?, ?> entry) {
                Object p = entry.get("prefix");
                if (p != null) prefix = p.toString();
                Object perms = entry.get("permissions");
                if (perms instanceof List<?> list) {
                    for (Object perm : list) if (perm != null) permissions.add(perm.toString());
                } else if (perms != null) {
                    permissions.add(perms.toString());
                }
            }
            loaded.put(e.getKey().toLowerCase(), new PermissionUser(prefix, permissions));
        }
        return loaded;
    }

    public static PermissionUser getUser(Player player) {
        return getUser(player.getName());
    }

    /** The user of that name; one without an entry has no prefix and no permissions. */
    public static PermissionUser getUser(String name) {
        PermissionUser user = users.get(name.toLowerCase());
        return user != null ? user : new PermissionUser("", Collections.emptyList());
    }

    private static final class LoginListener implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void onLogin(PlayerLoginEvent event) {
            Player player = event.getPlayer();
            for (String perm : getUser(player).getPermissions()) player.addPermission(perm);
        }
    }
}
