/*
 * Records per-player expiry times in epoch millis, keyed by the player string, a colon, and either
 * a command id or a free suffix. The command-based check and remaining-time methods fall back to
 * the database when one is set and cache what they find. Suffix-based cooldowns exist only in
 * memory. Expired entries are removed lazily when a check finds them past due. Call `setDatabase`
 * first if command cooldowns must persist.
 */
package com.garvovan.util;

import com.garvovan.config.CommandDefinition;
import com.garvovan.storage.DatabaseManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class CooldownTracker {

    // key = "playerUUID:commandId", value = expiry epoch millis
    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * Null until `setDatabase` is called. While null, every cooldown lives only in the map.
     */
    private DatabaseManager database;

    /**
     * Set the database manager for persistent cooldown storage.
     */
    public void setDatabase(DatabaseManager database) {
        this.database = database;
    }

    public boolean isOnCooldown(class_3222 player, CommandDefinition cmd) {
        // A zero or negative configured cooldown means never on cooldown, even if an older expiry
        // is stored.
        if (cmd.getCooldownSeconds() <= 0) return false;
        String key = key(player, cmd);
        Long expiry = cooldowns.get(key);
        if (expiry == null && database != null) {
            // Check database if not in cache
            expiry = database.getCooldownExpiry(player.method_5845(), cmd.getId());
            // Only positive expiries are cached. A stored value of 0 stays non-null and then
            // counts as already expired below.
            if (expiry > 0) {
                cooldowns.put(key, expiry);
            }
        }
        if (expiry == null) return false;
        if (System.currentTimeMillis() >= expiry) {
            cooldowns.remove(key);
            return false;
        }
        return true;
    }

    public long getRemainingSeconds(class_3222 player, CommandDefinition cmd) {
        String key = key(player, cmd);
        Long expiry = cooldowns.get(key);
        if (expiry == null && database != null) {
            expiry = database.getCooldownExpiry(player.method_5845(), cmd.getId());
            if (expiry > 0) {
                cooldowns.put(key, expiry);
            }
        }
        if (expiry == null) return 0;
        // Integer division truncates: with 4,999 ms left this gives 4. A past expiry gives a
        // negative number, which is clamped to 0.
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        return Math.max(0, remaining);
    }

    public void setCooldown(class_3222 player, CommandDefinition cmd) {
        if (cmd.getCooldownSeconds() <= 0) return;
        String key = key(player, cmd);
        // The 1000L forces long arithmetic. For example, 30 seconds sets the expiry to now plus
        // 30,000 ms.
        long expiresAt = System.currentTimeMillis() + cmd.getCooldownSeconds() * 1000L;
        cooldowns.put(key, expiresAt);
        if (database != null) {
            database.setCooldown(player.method_5845(), cmd.getId(), expiresAt);
        }
    }

    /**
     * Generic cooldown check using an arbitrary key suffix.
     */
    public boolean isOnCooldown(class_3222 player, String keySuffix) {
        // Unlike the command variant, this never consults the database.
        String key = key(player, keySuffix);
        Long expiry = cooldowns.get(key);
        if (expiry == null) return false;
        if (System.currentTimeMillis() >= expiry) {
            cooldowns.remove(key);
            return false;
        }
        return true;
    }

    /**
     * Generic cooldown set using an arbitrary key suffix.
     */
    public void setCooldown(class_3222 player, String keySuffix, int seconds) {
        if (seconds <= 0) return;
        String key = key(player, keySuffix);
        cooldowns.put(key, System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * Get remaining seconds for an arbitrary cooldown key.
     */
    public long getRemainingSeconds(class_3222 player, String keySuffix) {
        String key = key(player, keySuffix);
        Long expiry = cooldowns.get(key);
        if (expiry == null) return 0;
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        return Math.max(0, remaining);
    }

    /**
     * Clears all cooldowns for a given player.
     */
    public void clearPlayer(class_3222 player) {
        String uuid = player.method_5845();
        String prefix = uuid + ":";
        // The trailing colon in the prefix keeps one player's id from matching another's. Both
        // command keys and suffix keys for the player are removed.
        cooldowns.entrySet().removeIf(e -> e.getKey().startsWith(prefix));
        if (database != null) {
            database.clearAllCooldowns(uuid);
        }
    }

    private static String key(class_3222 player, CommandDefinition cmd) {
        return player.method_5845() + ":" + cmd.getId();
    }

    private static String key(class_3222 player, String suffix) {
        // Command keys and suffix keys share one namespace, so a suffix equal to a command id
        // reads and writes the same entry.
        return player.method_5845() + ":" + suffix;
    }
}
