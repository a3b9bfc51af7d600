/*
 * Checks what starting the game sets up: the config folder, config.json, the English message file
 * and the SQLite database. It also covers where command definitions are loaded from, how old
 * command pools migrate to command files, the MySQL setting, and message lookup. Tests change
 * files through Game, sometimes while the server runs followed by "garvovan reload", and inspect
 * both the received lines and the files on disk.
 */
package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 start and stop, J2 definitions, J3 migration, J14 databases, J15 messages. */
class StartAndConfigTest {

    @Test
    void startWritesConfigAndDatabaseAndStopKeepsQueuedWrites(@TempDir Path dir) throws Exception {
        // Not in a try block, because the test stops the game itself and then opens the database
        // file.
        Game game = new Game(dir).start();
        assertTrue(Files.isDirectory(game.path("config/garvovan/commands")));
        // The generated config.json sets the legacy text format.
        assertTrue(Files.readString(game.path("config/garvovan/config.json")).contains("\"text_format\" : \"legacy\""));
        // The generated message file includes the one-time-use error key.
        assertTrue(Files.readString(game.path("config/garvovan/lang/en_us.json")).contains("garvovan.error.onetime_used"));
        assertTrue(Files.exists(game.path("world/garvovan.db")));

        // Stores 7 for Steve, which is checked in the database after stop.
        game.run("join Steve", "garvovan playerdata create kills integer", "garvovan playerdata set kills 7 Steve");
        // Written after start, so only the reload below makes bar known.
        game.file("commands/bar.json", "{'runcmd': ['bossbar: b create Boss', 'bossbar: b show']}");
        game.run("garvovan reload", "as Steve bar");
        // bar left a boss bar shown, and stopping hides it.
        List<String> atStop = game.stop();
        // The boss bar is cleared, and the last write reached the file before it closed
        assertTrue(atStop.contains("[Steve] bossbar 'Boss' white progress 100% (hidden)"), atStop.toString());
        // Reading 7 back from the closed file shows the queued write was saved before shutdown.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + game.path("world/garvovan.db"));
             ResultSet rs = db.createStatement().executeQuery("SELECT int_value FROM custom_variable_values")) {
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
        }
    }

    @Test
    void definitionsComeFromConfigAndEveryCommandFile(@TempDir Path dir) throws Exception {
        // Definitions come from three places: the commands list in config.json, a file nested
        // under commands/more, and commands/gamma.json with its own id g.
        try (Game game = new Game(dir)
                .file("config.json", "{'commands': [{'id': 'a', 'command': 'alpha', 'runcmd': ['text: from config']}]}")
                .file("commands/more/beta.json", "{'command': 'beta', 'runcmd': ['text: id $id']}")
                .command("gamma", "{'id': 'g', 'runcmd': ['text: gamma runs']}").start()) {
            List<String> out = game.run("join Steve", "as Steve alpha", "as Steve beta", "as Steve g", "garvovan list");
            assertTrue(out.contains("[Steve] chat: from config"), out.toString());
            // $id stays as typed in the text line.
            assertTrue(out.contains("[Steve] chat: id $id"), out.toString());
            assertTrue(out.contains("[Steve] chat: gamma runs"), out.toString());
            String list = out.get(out.size() - 1);
            // The last received line is the list, naming each command by its command word or, for
            // gamma, by its id g.
            assertTrue(list.contains("/alpha") && list.contains("/beta") && list.contains("/g"), list);
            // beta.json sets no id, and its definition is found under the id beta.
            assertEquals("beta", GarvovanMod.getInstance().getConfigManager().getCommand("beta").getId());
        }
    }

    @Test
    void commandPoolsMigrateToRouletteCommandFiles(@TempDir Path dir) throws Exception {
        // The old command_pools layout has one pool with a command and one that is empty.
        try (Game game = new Game(dir)
                .file("config.json", "{'command_pools': [{'gifts': ['say {player} won'], 'empty': []}]}").start()) {
            // The pool becomes a command file whose run line uses roulette.
            assertTrue(Files.readString(game.path("config/garvovan/commands/gifts.json")).contains("roulette:"));
            // The empty pool produces no file.
            assertFalse(Files.exists(game.path("config/garvovan/commands/empty.json")));
            // The original config is kept as a backup, and the rewritten config gains an economy
            // section.
            assertTrue(Files.readString(game.path("config/garvovan/config.json.backup")).contains("command_pools"));
            assertTrue(Files.readString(game.path("config/garvovan/config.json")).contains("\"economy\""));
            // Given a player, the console command fills {player} and says the line as the server.
            // Without one, the line is rejected as an unknown or incomplete command.
            List<String> out = game.run("join Steve", "gifts Steve", "gifts");
            assertTrue(out.contains("[Steve] chat: [Server] Steve won"), out.toString());
            assertTrue(out.get(out.size() - 1).startsWith("[console] error: Unknown or incomplete command"), out.toString());
        }
    }

    @Test
    void mysqlSettingsAreUsedInsteadOfSqlite(@TempDir Path dir) throws Exception {
        // MySQL on port 1 cannot connect, so no SQLite file is made.
        try (Game game = new Game(dir).file("config.json",
                "{'database': {'type': 'mysql', 'host': '127.0.0.1', 'port': 1, 'database': 'x'}}")
                .command("hi", "{'runcmd': ['text: still up %PlayerData%$kills']}").start()) {
            // No MySQL server listens there: the database stays closed and reads answer neutral values
            assertFalse(Files.exists(game.path("world/garvovan.db")));
            // The command still runs, and the player-data read prints 0.
            assertEquals(List.of("[Steve] chat: still up 0"), game.run("join Steve", "as Steve hi").subList(1, 2));
        }
    }

    @Test
    void messagesTakeArgumentsMarkMissingKeysAndReload(@TempDir Path dir) throws Exception {
        // A 100-second cooldown makes the second use fail.
        try (Game game = new Game(dir).command("wait", "{'cooldown_seconds': 100, 'runcmd': ['text: ok']}").start()) {
            List<String> out = game.run("join Steve", "as Steve wait", "as Steve wait");
            // 9x or 100 seconds remain, depending on time passed.
            assertTrue(out.get(2).matches("\\[Steve] error: §cPlease wait (9\\d|100) seconds before using this command again\\."), out.toString());

            // This message file holds only one key, written in MiniMessage.
            game.file("lang/en_us.json", "{'garvovan.admin.title': '<green>Custom {0}'}");
            out = game.run("garvovan reload", "as Steve wait", "garvovan");
            // The cooldown key is now absent, so its message shows as a missing marker with the
            // key.
            assertEquals("[Steve] error: §c[missing: garvovan.error.cooldown]", out.get(1));
            // The admin title is the custom one; <green> became §a, and {0} stays because no
            // argument fills it.
            assertEquals("[console] chat: §aCustom {0}", out.get(2));
        }
    }
}
