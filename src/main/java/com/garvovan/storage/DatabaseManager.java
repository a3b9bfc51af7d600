/*
 * Keeps per-player balances, string variables, command cooldowns, one-time command uses and typed
 * custom variables in a JDBC database chosen from config. initialize must run first: it starts one
 * worker thread, opens the connection, creates the tables and only then sets ready, so the data
 * methods return a default or do nothing before it succeeds and after shutdown. Most writes are
 * queued on the worker thread and return at once, while every read runs on the caller's thread
 * after waiting for the writes queued before it. Creating and deleting custom variables instead
 * run directly on the caller. All of them share the one connection, and shutdown lets queued
 * writes finish before closing it.
 */
package com.garvovan.storage;

import com.garvovan.GarvovanMod;
import com.garvovan.config.ConfigData;
import com.garvovan.util.Log;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Manages database connections and player data storage.
 * Supports SQLite (default) and MySQL.
 */
public class DatabaseManager {

    private static final Logger LOGGER = GarvovanMod.LOGGER;

    /**
     * Set by connectSQLite or connectMySQL and used both by the worker thread and by callers'
     * threads; it stays null if connecting fails.
     */
    private Connection connection;
    /**
     * Single-thread executor created at the start of initialize, so it exists even when the
     * database fails to connect. Its one thread is what gives queued writes their order.
     */
    private ExecutorService executor;
    /**
     * The gate checked by every data method. It becomes true only after the connection is open and
     * the tables exist, and shutdown sets it back to false.
     */
    private boolean ready = false;

    /**
     * The type is matched case-insensitively, and any value other than "mysql" falls through to
     * SQLite. For example, "MySQL" connects to MySQL, while "sqlite" or an unknown name gives the
     * local file. On SQLException the error is only logged and ready stays false, so the mod keeps
     * running with default values.
     */
    public void initialize(MinecraftServer server) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Garvovan-DB");
            // A daemon thread does not keep the JVM alive if shutdown is never called.
            t.setDaemon(true);
            return t;
        });

        try {
            ConfigData.DatabaseSettings dbConfig = GarvovanMod.getInstance().getConfigManager()
                    .getConfigData().getDatabase();

            switch (dbConfig.getType().toLowerCase()) {
                case "mysql":
                    connectMySQL(dbConfig);
                    break;
                case "sqlite":
                default:
                    connectSQLite(server);
                    break;
            }

            // Tables are created before ready is set, so no query can run against a schema that
            // does not exist yet.
            createTables();
            ready = true;
            Log.info("Database connected successfully ({})", dbConfig.getType());
        } catch (SQLException e) {
            Log.error("Failed to initialize database", e);
        }
    }

    private void connectSQLite(MinecraftServer server) throws SQLException {
        // The database is a file named garvovan.db inside the directory the server returns for
        // that key, so each world directory gets its own file.
        File dbFile = new File(server.method_27050(class_5218.field_24188).toFile(),
                "garvovan.db");
        try {
            // Loading the driver class registers it with DriverManager. A missing driver becomes
            // an SQLException so initialize's single catch handles it.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new SQLException("SQLite JDBC driver not found", e);
        }
        connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
    }

    private void connectMySQL(ConfigData.DatabaseSettings config) throws SQLException {
        String url = String.format("jdbc:mysql://%s:%d/%s?useSSL=false&serverTimezone=UTC",
                config.getHost(), config.getPort(), config.getDatabase());
        connection = DriverManager.getConnection(url, config.getUsername(), config.getPassword());
    }

    /**
     * Every statement uses IF NOT EXISTS, so restarting keeps existing data. The primary keys
     * allow one row per uuid, or per uuid and key, which the INSERT OR REPLACE and INSERT OR
     * IGNORE writes below rely on to overwrite or skip.
     */
    private void createTables() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt.execute("""
                CREATE TABLE IF NOT EXISTS player_data (
                    uuid VARCHAR(36) PRIMARY KEY,
                    balance DOUBLE DEFAULT 0.0,
                    last_seen BIGINT DEFAULT 0
                )
            """);

            stmt.execute("""
                CREATE TABLE IF NOT EXISTS player_variables (
                    uuid VARCHAR(36) NOT NULL,
                    var_key VARCHAR(64) NOT NULL,
                    var_value TEXT,
                    PRIMARY KEY (uuid, var_key)
                )
            """);

            stmt.execute("""
                CREATE TABLE IF NOT EXISTS command_cooldowns (
                    uuid VARCHAR(36) NOT NULL,
                    command_id VARCHAR(64) NOT NULL,
                    expires_at BIGINT NOT NULL,
                    PRIMARY KEY (uuid, command_id)
                )
            """);

            stmt.execute("""
                CREATE TABLE IF NOT EXISTS one_time_uses (
                    uuid VARCHAR(36) NOT NULL,
                    command_id VARCHAR(64) NOT NULL,
                    used_at BIGINT NOT NULL,
                    PRIMARY KEY (uuid, command_id)
                )
            """);

            stmt.execute("""
                CREATE TABLE IF NOT EXISTS custom_variables_meta (
                    var_name VARCHAR(64) PRIMARY KEY,
                    var_type VARCHAR(16) NOT NULL DEFAULT 'integer'
                )
            """);

            // One row holds both an int and a bool column. The bool is stored as an integer 0 or
            // 1, and whichever column is not being written is reset to 0 by the setters.
            stmt.execute("""
                CREATE TABLE IF NOT EXISTS custom_variable_values (
                    uuid VARCHAR(36) NOT NULL,
                    var_name VARCHAR(64) NOT NULL,
                    int_value INTEGER DEFAULT 0,
                    bool_value INTEGER DEFAULT 0,
                    PRIMARY KEY (uuid, var_name)
                )
            """);
        }
    }

    /**
     * The DB thread runs tasks in the order queued, so once this empty task has run, every write
     * queued before it is applied.
     */
    private void awaitQueuedWrites() {
        try {
            // get blocks the caller until the empty task has run. If the caller is interrupted,
            // its interrupt flag is restored and the read goes ahead without waiting.
            executor.submit(() -> {}).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.error("Error waiting for queued database writes", e);
        }
    }

    /**
     * Runs arbitrary work on the same DB thread, ordered after every write queued before it. It
     * does not check ready.
     */
    public CompletableFuture<Void> executeAsync(Runnable task) {
        return CompletableFuture.runAsync(task, executor);
    }

    // ========== Player Data ==========

    public double getPlayerBalance(String uuid) {
        // When not ready this returns 0.0, not the configured starting balance.
        if (!ready) return 0.0;
        // Reads run synchronously on the caller's thread against the same connection the DB thread
        // writes through, once the writes queued before them are applied.
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT balance FROM player_data WHERE uuid = ?")) {
            stmt.setString(1, uuid);
            ResultSet rs = stmt.executeQuery();
            // The starting balance returned for a missing row is not stored; a row exists only
            // after setPlayerBalance has run.
            if (rs.next()) return rs.getDouble("balance");
            // New players get the configured starting balance
            return GarvovanMod.getInstance().getConfigManager().getConfigData()
                    .getEconomy().getInitialBalance();
        } catch (SQLException e) {
            Log.error("Error getting balance for {}", uuid, e);
            return 0.0;
        }
    }

    public void setPlayerBalance(String uuid, double amount) {
        if (!ready) return;
        // Writes are queued on the single DB thread and return before they are applied, so they
        // are applied in the order they were queued. Each read waits for them first.
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO player_data (uuid, balance, last_seen) VALUES (?, ?, ?)")) {
                stmt.setString(1, uuid);
                stmt.setDouble(2, amount);
                stmt.setLong(3, System.currentTimeMillis());
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error setting balance for {}", uuid, e);
            }
        });
    }

    // ========== Player Variables ==========

    public String getPlayerVariable(String uuid, String key) {
        // A missing row or an SQL error gives "". A stored SQL NULL comes back from getString as
        // null, not as "".
        if (!ready) return "";
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT var_value FROM player_variables WHERE uuid = ? AND var_key = ?")) {
            stmt.setString(1, uuid);
            stmt.setString(2, key);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) return rs.getString("var_value");
        } catch (SQLException e) {
            Log.error("Error getting variable {}/{}", uuid, key, e);
        }
        return "";
    }

    public void setPlayerVariable(String uuid, String key, String value) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO player_variables (uuid, var_key, var_value) VALUES (?, ?, ?)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, key);
                stmt.setString(3, value);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error setting variable {}/{}", uuid, key, e);
            }
        });
    }

    // ========== One-Time Uses ==========

    public boolean hasUsedOneTimeCommand(String uuid, String commandId) {
        if (!ready) return false;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT 1 FROM one_time_uses WHERE uuid = ? AND command_id = ?")) {
            stmt.setString(1, uuid);
            stmt.setString(2, commandId);
            try (ResultSet rs = stmt.executeQuery()) {
                // Any matching row means used; a database error is treated as not used.
                return rs.next();
            }
        } catch (SQLException e) {
            Log.error("Error checking one-time use for {}/{}", uuid, commandId, e);
            return false;
        }
    }

    public void markOneTimeCommandUsed(String uuid, String commandId) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR IGNORE INTO one_time_uses (uuid, command_id, used_at) VALUES (?, ?, ?)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, commandId);
                stmt.setLong(3, System.currentTimeMillis());
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error marking one-time use for {}/{}", uuid, commandId, e);
            }
        });
    }

    // ========== Command Cooldowns ==========

    public long getCooldownExpiry(String uuid, String commandId) {
        if (!ready) return 0;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT expires_at FROM command_cooldowns WHERE uuid = ? AND command_id = ?")) {
            stmt.setString(1, uuid);
            stmt.setString(2, commandId);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                long expiry = rs.getLong("expires_at");
                if (System.currentTimeMillis() < expiry) return expiry;
                // Expired, clean up
                deleteCooldown(uuid, commandId);
            }
        } catch (SQLException e) {
            Log.error("Error getting cooldown for {}/{}", uuid, commandId, e);
        }
        return 0;
    }

    /**
     * expiresAt is an absolute time in the same milliseconds as System.currentTimeMillis, not a
     * duration, because getCooldownExpiry compares the two directly.
     */
    public void setCooldown(String uuid, String commandId, long expiresAt) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO command_cooldowns (uuid, command_id, expires_at) VALUES (?, ?, ?)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, commandId);
                stmt.setLong(3, expiresAt);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error setting cooldown for {}/{}", uuid, commandId, e);
            }
        });
    }

    public void deleteCooldown(String uuid, String commandId) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "DELETE FROM command_cooldowns WHERE uuid = ? AND command_id = ?")) {
                stmt.setString(1, uuid);
                stmt.setString(2, commandId);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error deleting cooldown for {}/{}", uuid, commandId, e);
            }
        });
    }

    /**
     * Removes every cooldown of one player in a single queued statement.
     */
    public void clearAllCooldowns(String uuid) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "DELETE FROM command_cooldowns WHERE uuid = ?")) {
                stmt.setString(1, uuid);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error clearing cooldowns for {}", uuid, e);
            }
        });
    }

    // ========== Custom Variables ==========

    public boolean createCustomVariable(String name, boolean isBool) {
        if (!ready) return false;
        // This runs on the caller's thread rather than being queued. IGNORE means an existing name
        // keeps its original type, and the method still returns true.
        try (PreparedStatement stmt = connection.prepareStatement(
                "INSERT OR IGNORE INTO custom_variables_meta (var_name, var_type) VALUES (?, ?)")) {
            stmt.setString(1, name);
            stmt.setString(2, isBool ? "bool" : "integer");
            stmt.executeUpdate();
            return true;
        } catch (SQLException e) {
            Log.error("Error creating custom variable {}", name, e);
            return false;
        }
    }

    public boolean deleteCustomVariable(String name) {
        if (!ready) return false;
        // Also synchronous: the meta row is deleted first and then every player's value for that
        // name. It returns true even if the name did not exist.
        try (PreparedStatement deleteMeta = connection.prepareStatement(
                "DELETE FROM custom_variables_meta WHERE var_name = ?");
             PreparedStatement deleteValues = connection.prepareStatement(
                "DELETE FROM custom_variable_values WHERE var_name = ?")) {
            deleteMeta.setString(1, name);
            deleteMeta.executeUpdate();
            deleteValues.setString(1, name);
            deleteValues.executeUpdate();
            return true;
        } catch (SQLException e) {
            Log.error("Error deleting custom variable {}", name, e);
            return false;
        }
    }

    public boolean customVariableExists(String name) {
        if (!ready) return false;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT 1 FROM custom_variables_meta WHERE var_name = ?")) {
            stmt.setString(1, name);
            // True when a meta row exists. Errors here return false without being logged.
            return stmt.executeQuery().next();
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isCustomVariableBool(String name) {
        if (!ready) return false;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT var_type FROM custom_variables_meta WHERE var_name = ?")) {
            stmt.setString(1, name);
            ResultSet rs = stmt.executeQuery();
            // Only the stored type "bool" gives true; "integer", an unknown name or an error all
            // give false.
            return rs.next() && "bool".equals(rs.getString("var_type"));
        } catch (SQLException e) {
            return false;
        }
    }

    public int getCustomVariableInt(String uuid, String varName) {
        if (!ready) return 0;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT int_value FROM custom_variable_values WHERE uuid = ? AND var_name = ?")) {
            stmt.setString(1, uuid);
            stmt.setString(2, varName);
            ResultSet rs = stmt.executeQuery();
            // A player with no row reads as 0.
            return rs.next() ? rs.getInt("int_value") : 0;
        } catch (SQLException e) {
            Log.error("Error getting CV {}/{}", uuid, varName, e);
            return 0;
        }
    }

    public boolean getCustomVariableBool(String uuid, String varName) {
        if (!ready) return false;
        awaitQueuedWrites();
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT bool_value FROM custom_variable_values WHERE uuid = ? AND var_name = ?")) {
            stmt.setString(1, uuid);
            stmt.setString(2, varName);
            ResultSet rs = stmt.executeQuery();
            return rs.next() && rs.getInt("bool_value") != 0;
        } catch (SQLException e) {
            Log.error("Error getting CV bool {}/{}", uuid, varName, e);
            return false;
        }
    }

    public void setCustomVariableInt(String uuid, String varName, int value) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO custom_variable_values (uuid, var_name, int_value, bool_value) VALUES (?, ?, ?, 0)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, varName);
                stmt.setInt(3, value);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error setting CV {}/{}", uuid, varName, e);
            }
        });
    }

    public void setCustomVariableBool(String uuid, String varName, boolean value) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO custom_variable_values (uuid, var_name, int_value, bool_value) VALUES (?, ?, 0, ?)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, varName);
                stmt.setInt(3, value ? 1 : 0);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error setting CV bool {}/{}", uuid, varName, e);
            }
        });
    }

    public void addCustomVariableInt(String uuid, String varName, int amount) {
        if (!ready) return;
        executor.execute(() -> {
            try (PreparedStatement stmt = connection.prepareStatement(
                    "INSERT OR REPLACE INTO custom_variable_values (uuid, var_name, int_value, bool_value) VALUES (?, ?, COALESCE((SELECT int_value FROM custom_variable_values WHERE uuid = ? AND var_name = ?), 0) + ?, 0)")) {
                stmt.setString(1, uuid);
                stmt.setString(2, varName);
                stmt.setString(3, uuid);
                stmt.setString(4, varName);
                stmt.setInt(5, amount);
                stmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("Error adding CV {}/{}", uuid, varName, e);
            }
        });
    }

    /**
     * Each entry is formatted as name and type, for example "coins (integer)", sorted by name. Not
     * being ready or an error both give an empty list, or the entries read so far.
     */
    public List<String> listCustomVariables() {
        List<String> result = new ArrayList<>();
        if (!ready) return result;
        awaitQueuedWrites();
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery(
                "SELECT var_name, var_type FROM custom_variables_meta ORDER BY var_name")) {
            while (rs.next()) {
                result.add(rs.getString("var_name") + " (" + rs.getString("var_type") + ")");
            }
        } catch (SQLException e) {
            Log.error("Error listing CVs", e);
        }
        return result;
    }

    // ========== Lifecycle ==========

    public void shutdown() {
        // ready is cleared first so that new calls stop queuing work. The queued writes finish
        // before the connection is closed just below.
        ready = false;
        if (executor != null) {
            // Stops new tasks being accepted while the ones already queued still run.
            executor.shutdown();
            try {
                // The result of the wait is not checked, so after at most 30 seconds the close
                // below goes ahead whether or not the queue has finished.
                executor.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The connection is null when initialize never managed to connect, in which case there is
        // nothing to close.
        if (connection != null) {
            try {
                connection.close();
                Log.info("Database connection closed.");
            } catch (SQLException e) {
                Log.error("Error closing database", e);
            }
        }
    }
}
