// Stand-in for PermissionsEx's PermissionUser: a user's prefix and permissions as permissions.yml gives them.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionUser {
    private final String prefix;
    private final List<String> permissions;

    public PermissionUser(String prefix, List<String> permissions) {
        this.prefix = prefix == null ? "" : prefix;
        this.permissions = new ArrayList<>(permissions);
    }

    /** The user's prefix, "" when they have none. */
    public String getPrefix() {
        return prefix;
    }

    public List<String> getPermissions() {
        return new ArrayList<>(permissions);
    }
}
