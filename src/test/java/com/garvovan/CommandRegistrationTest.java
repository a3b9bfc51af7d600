/*
 * Checks how definitions turn into game commands. It covers literal words before typed arguments,
 * the parser's own errors for bad input, and optional and missing arguments. It also covers
 * permission filtering, aliases, overrides of existing roots, and tab completion of players,
 * variables and types.
 */
package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: registering the defined commands. */
class CommandRegistrationTest {

    @Test
    void literalPathsAndTypedArgumentsParse(@TempDir Path dir) throws Exception {
        // The argument types are int, double, string and greedy: the quoted string keeps its space
        // and greedy takes the rest of the line, while $arg1 gives the first argument's value by
        // position.
        try (Game game = new Game(dir)
                .command("buy", "{'command': 'shop buy <amount> <price> <item> <note>', 'arguments': ["
                        + "{'name': 'amount', 'type': 'int'}, {'name': 'price', 'type': 'double'},"
                        + "{'name': 'item', 'type': 'string'}, {'name': 'note', 'type': 'greedy'}],"
                        + "'runcmd': ['text: $amount|$price|$item|$note|$arg1']}").start()) {
            List<String> out = game.run("join Steve", "as Steve shop buy 3 2.5 \"oak log\" for the house",
                    "as Steve shop buy x 2.5 a b", "as Steve shop buy 3 cheap a b", "as Steve shop buy 3", "as Steve shop buy");
            // Bad input is rejected by the argument parser before any action runs; with only 3
            // given, the unfilled placeholders stay as written.
            assertEquals(List.of("[Steve] chat: 3|2.5|oak log|for the house|3",
                    "[Steve] error: Invalid integer 'x'", "[Steve] error: Invalid float 'cheap'",
                    // trailing arguments may be left out, the first may not
                    "[Steve] chat: 3|$price|$item|$note|3",
                    "[Steve] error: Unknown or incomplete command, see below for error"), out.subList(1, 6));
        }
    }

    @Test
    void onlyAnOptionalFirstArgumentMayBeLeftOut(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("heal", "{'command': 'heal <target>', 'arguments': [{'name': 'target', 'type': 'player', 'optional': true}],"
                        + "'runcmd': ['text: heal [$target] $target_uuid $target_provided']}")
                .command("feed", "{'command': 'feed <target>', 'arguments': [{'name': 'target', 'type': 'player'}],"
                        + "'runcmd': ['text: feed $target']}").start()) {
            // An unknown player for the optional target gives the same result as leaving it out,
            // not an error; a given target also fills $target_uuid and sets $target_provided to
            // true.
            List<String> out = game.run("join Steve", "as Steve heal", "as Steve heal Steve", "as Steve heal Nobody",
                    "as Steve feed");
            // uuid is the string method_5845 returns for Steve.
            String uuid = game.server().getPlayer("Steve").method_5845();
            assertEquals(List.of("[Steve] chat: heal [$target] $target_uuid false",
                    "[Steve] chat: heal [Steve] " + uuid + " true",
                    "[Steve] chat: heal [$target] $target_uuid false",
                    "[Steve] error: Unknown or incomplete command, see below for error"), out.subList(1, 5));
        }
    }

    @Test
    void permissionsHideCommandsAndArguments(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .file("config.json", "{'general': {'default_permission': false}}")
                .command("vip", "{'permission': 'garvovan.vip', 'command': 'vip <level>',"
                        + "'arguments': [{'name': 'level', 'optional': true, 'permission': 'garvovan.vip.level'}],"
                        + "'runcmd': ['text: vip $level']}")
                .command("open", "{'runcmd': ['text: open']}").start()) {
            // Both of Guest's commands are unknown to it. Admin, an op, runs vip with and without
            // the optional level. Admin is still refused open, which has no permission key, since
            // default_permission is false.
            List<String> out = game.run("join Admin op", "join Guest", "as Guest vip", "as Guest open",
                    "as Admin vip", "as Admin vip 3", "as Admin open");
            String unknown = "error: Unknown or incomplete command, see below for error";
            assertEquals(List.of("[Guest] " + unknown, "[Guest] " + unknown, "[Admin] chat: vip $level",
                    "[Admin] chat: vip 3", "[Admin] " + unknown), out.subList(2, 7));
        }
    }

    @Test
    void aliasesAndOverrideReplaceOnlyTheirOwnRootCommands(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("speak", "{'command': 'say <words>', 'override': true, 'aliases': ['talk'],"
                        + "'arguments': [{'name': 'words', 'type': 'greedy'}], 'runcmd': ['text: custom $words']}")
                // config.json loads before the command files, so /buy exists when the override comes
                .file("config.json", "{'commands': [{'id': 'buy', 'runcmd': ['text: plain buy']}]}")
                .command("z_shop", "{'command': 'shop buy <item>', 'override': true, 'runcmd': ['text: shop $item']}").start()) {
            // say exists before this definition; with override the custom one answers, and the
            // alias talk reaches it. The shop buy override replaces only the shop root, so the buy
            // from config.json still answers.
            List<String> out = game.run("join Steve op", "as Steve say hi there", "as Steve talk hi", "as Steve buy",
                    "as Steve shop buy apple");
            assertEquals(List.of("[Steve] chat: custom hi there", "[Steve] chat: custom hi", "[Steve] chat: plain buy",
                    "[Steve] chat: shop apple"), out.subList(1, 5));
        }
    }

    @Test
    void tabSuggestionsOfferPlayersVariablesAndTypes(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("heal", "{'command': 'heal <target>', 'arguments': [{'name': 'target', 'type': 'player'}]}")
                .command("slap", "{'command': 'slap <victim>', 'arguments': [{'name': 'victim', 'type': 'Player'}]}").start()) {
            List<String> out = game.run("join Steve op", "join Alex", "garvovan playerdata create kills integer",
                    "garvovan playerdata create alive boolean", "complete Steve heal ", "complete Steve heal A",
                    "complete Steve garvovan playerdata set ", "complete Steve garvovan playerdata create x ",
                    "complete Steve garvovan cooldown clear S", "complete Steve slap A");
            // Suggestions list players in join order filtered by the typed prefix, variables as
            // alive then kills, and integer and boolean as types; slap's capitalized type Player
            // still offers players.
            assertEquals(List.of("[Steve] suggestions: Steve, Alex", "[Steve] suggestions: Alex",
                    "[Steve] suggestions: alive, kills", "[Steve] suggestions: integer, boolean",
                    "[Steve] suggestions: Steve", "[Steve] suggestions: Alex"), out.subList(4, 10));
        }
    }
}
