// Stand-in for fabric-permissions-api: with no permission provider mod installed, every check
// answers the fallback it is given, as the real API does.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2172;

public final class Permissions {
    private Permissions() {}

    public static boolean check(class_2172 source, String permission, boolean defaultValue) {
        return defaultValue;
    }
}
