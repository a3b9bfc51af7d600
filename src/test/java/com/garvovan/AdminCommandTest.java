/*
 * Drives the garvovan admin command through the Game harness: its bare form and its list,
 * cooldown, playerdata and reload paths. A player without permissions is expected to get a
 * missing-permission error naming the node. The console's calls go through and answer with usage
 * text, confirmations or errors about the input.
 */
package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12: the /garvovan admin command. */
class AdminCommandTest {

    @Test
    void adminPathsAnswerAndCheckTheirPermission(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir).command("daily", "{'cooldown_seconds': 60, 'runcmd': ['text: reward']}").start()) {
            // Daily runs twice to start a cooldown; the console clears it and daily then answers
            // at once. Clearing an unknown name fails with an uncolored error.
            List<String> out = game.run("join Steve", "as Steve garvovan", "as Steve garvovan list",
                    "as Steve garvovan cooldown clear Steve", "as Steve daily", "as Steve daily",
                    "garvovan cooldown", "garvovan cooldown clear Steve", "as Steve daily", "garvovan cooldown clear Nobody");
            // Within the same millisecond a full minute is left
            out.replaceAll(line -> line.replace("wait 60 seconds", "wait 59 seconds"));
            // subList(1, 10) skips the join line and takes the nine replies in order; the bare
            // garvovan needs no permission, unlike list.
            assertEquals(List.of("[Steve] chat: §6Garvovan §7- By Jordan (2026)",
                    "[Steve] error: §cMissing permission: garvovan.admin.list",
                    "[Steve] error: §cMissing permission: garvovan.admin.cooldown.clear",
                    "[Steve] chat: reward", "[Steve] error: §cPlease wait 59 seconds before using this command again.",
                    "[console] chat: §cUsage: /garvovan cooldown clear <player>",
                    "[console] chat: §aCleared all cooldowns of §6Steve§a.", "[Steve] chat: reward",
                    "[console] error: No player was found"), out.subList(1, 10));
        }
    }

    @Test
    void playerDataVariablesAreCreatedChangedCheckedAndDeleted(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir).start()) {
            // kills starts at 0, add 5 gives 5 and minus 2 gives 3. set alive TRUE is read
            // case-insensitively and reported as true. text is refused as a type, and kills lists
            // after alive though it was created first.
            List<String> out = game.run("join Steve", "garvovan playerdata", "garvovan playerdata list",
                    "garvovan playerdata create kills integer", "garvovan playerdata create kills integer",
                    "garvovan playerdata create alive text", "garvovan playerdata create alive boolean",
                    "garvovan playerdata list", "garvovan playerdata add kills 5 Steve", "garvovan playerdata minus kills 2 Steve",
                    "garvovan playerdata set alive TRUE Steve", "garvovan playerdata check alive Steve",
                    "garvovan playerdata add alive 1 Steve", "garvovan playerdata minus alive 1 Steve",
                    "garvovan playerdata check deaths Steve", "garvovan playerdata delete kills",
                    "garvovan playerdata delete kills", "garvovan playerdata set kills 1 Steve");
            // Once kills is deleted, a second delete and a set on it both report that it does not
            // exist, as does checking deaths, which was never created.
            assertEquals(List.of("[console] chat: §cUsage: /garvovan playerdata <list|create|delete|set|add|minus|check>",
                    "[console] chat: §eNo custom variables defined.",
                    "[console] chat: §aCreated custom variable §6kills§a (type: integer, default: 0)",
                    "[console] error: §cVariable 'kills' already exists.",
                    "[console] error: §cType must be either §einteger§c or §eboolean§c.",
                    "[console] chat: §aCreated custom variable §6alive§a (type: boolean, default: false)",
                    "[console] chat: §6Custom Variables:", "[console] chat:  §6- alive (bool)", "[console] chat:  §6- kills (integer)",
                    "[console] chat: §aAdded §65§a to §6kills§a for §6Steve§a (now: §65§a)",
                    "[console] chat: §aSubtracted §62§a from §6kills§a for §6Steve§a (now: §63§a)",
                    "[console] chat: §aSet §6alive§a to §6true§a for §6Steve",
                    "[console] chat: §6alive§a for §6Steve§a: §6true",
                    "[console] error: §cCannot add to a boolean variable.",
                    "[console] error: §cCannot subtract from a boolean variable.",
                    "[console] error: §cVariable 'deaths' does not exist.",
                    "[console] chat: §aDeleted custom variable §6kills§a and all player values.",
                    "[console] error: §cVariable 'kills' does not exist.",
                    "[console] error: §cVariable 'kills' does not exist."), out.subList(1, out.size()));
        }
    }

    @Test
    void setRefusesANonNumberForAnIntegerVariable(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir).start()) {
            game.run("join Steve", "garvovan playerdata create kills integer", "garvovan playerdata set kills 8 Steve");
            // The refused set runs through the chain on game.server() instead of game.run, which
            // yields only output lines, so its int result can be checked.
            var server = game.server();
            int result = server.method_3734().method_9235().execute("garvovan playerdata set kills lots Steve", server.method_3739());
            assertEquals(0, result);
            // The failed set leaves the earlier value 8 in place.
            assertEquals(List.of("[console] error: §cInteger variable 'kills' requires a numeric value.",
                    "[console] chat: §6kills§a for §6Steve§a: §68"), game.run("garvovan playerdata set kills lots Steve",
                    "garvovan playerdata check kills Steve"));
        }
    }

    @Test
    void reloadReadsNewDefinitions(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir).start()) {
            // Added after start, so fresh can run only once a reload has read it.
            game.command("fresh", "{'runcmd': ['text: new']}");
            List<String> out = game.run("join Steve", "as Steve garvovan reload", "garvovan reload", "as Steve fresh");
            // Steve lacks garvovan.admin.reload; the console's reload then makes fresh answer.
            assertEquals(List.of("[Steve] error: §cMissing permission: garvovan.admin.reload",
                    "[console] chat: §aGarvovan configuration reloaded successfully.", "[Steve] chat: new"), out.subList(1, 4));
        }
    }
}
