/*
 * Runs defined commands end to end and checks the gates before or after their actions. These cover
 * player-only actions from the console, cooldowns, and one-time use with its custom message. They
 * also cover item costs matched by display name and money charged through two economy providers.
 */
package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5 running a defined command, J13 economy providers. */
class CommandExecutionTest {

    @Test
    void playerOnlyActionsAreRefusedFromTheConsole(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("show", "{'runcmd': ['title: Hi']}")
                .command("tell", "{'runcmd': ['text: to whoever ran it']}")
                .command("typed", "{'type': 'actionbar'}").start()) {
            // The console gets text output but is refused both a runcmd title and a command whose
            // type is actionbar, each with the same player-only error.
            assertEquals(List.of("[console] error: §cThis command can only be executed by a player.",
                    "[console] chat: to whoever ran it",
                    "[console] error: §cThis command can only be executed by a player."),
                    game.run("show", "tell", "typed"));
        }
    }

    @Test
    void cooldownOneTimeUseAndTheirMessages(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("daily", "{'cooldown_seconds': 60, 'cooldown_message': '&cWait {remaining}s', 'runcmd': ['text: reward']}")
                .command("once", "{'onetime_use': true, 'runcmd': ['text: starter kit']}")
                .command("strict", "{'onetime_use': true, 'error_message': '&4No.', 'runcmd': ['text: strict']}").start()) {
            List<String> out = game.run("join Steve", "join Admin op", "as Steve daily", "as Steve daily",
                    "as Steve once", "as Steve once", "as Admin once", "as Admin once", "as Steve strict", "as Steve strict");
            assertEquals("[Steve] chat: reward", out.get(2));
            // The regex accepts 50 to 59 seconds left, allowing for time between the two calls,
            // and confirms that {remaining} is filled in and & codes are read.
            assertTrue(out.get(3).matches("\\[Steve] error: §cWait 5\\ds"), out.get(3));
            // Admin joined as op and runs once twice, while Steve's second try is refused;
            // strict's error_message replaces the default one-time text.
            assertEquals(List.of("[Steve] chat: starter kit", "[Steve] error: §cYou have already used this command.",
                    "[Admin] chat: starter kit", "[Admin] chat: starter kit",
                    "[Steve] chat: strict", "[Steve] error: §4No."), out.subList(4, 10));
        }
    }

    @Test
    void itemCostsCountOnlyNamedItemsAndAreTakenAfterTheActions(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("gems", "{'runcmd': ['give_item: minecraft:diamond 3 &bGem', 'give_item: minecraft:diamond 5']}")
                .command("trade", "{'cost_items': [{'material': 'minecraft:diamond', 'amount': 2, 'display_name': '&bGem'}],"
                        + "'runcmd': ['text: traded']}").start()) {
            List<String> out = game.run("join Steve", "as Steve trade", "as Steve gems", "as Steve trade", "inv Steve",
                    "as Steve trade");
            // Steve holds 3 named and 5 plain diamonds. One trade prints traded and then takes 2
            // named ones. The next trade is refused with 1 named left, though 6 diamonds remain.
            assertEquals(List.of("[Steve] error: §cYou do not have the required items.", "[Steve] chat: traded",
                    "[inv Steve] slot 0: 1x minecraft:diamond {custom_name=§bGem}",
                    "[inv Steve] slot 1: 5x minecraft:diamond",
                    "[Steve] error: §cYou do not have the required items."), out.subList(1, 6));
        }
    }

    @Test
    void mockEconomyChargesFromTheDatabaseAfterTheActions(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .file("config.json", "{'economy': {'provider': 'mock', 'initial_balance': 50}}")
                .command("buy", "{'cost_money': 20, 'runcmd': ['text: bought for %cost%']}").start()) {
            List<String> out = game.run("join Steve", "as Steve buy", "as Steve buy", "as Steve buy");
            // 50 minus 20 twice leaves 10, below the price, so the third buy is refused; %cost%
            // prints as 20.0.
            assertEquals(List.of("[Steve] chat: bought for 20.0", "[Steve] chat: bought for 20.0",
                    "[Steve] error: §cYou need §e20.0 §cto use this command."), out.subList(1, 4));
            // The balance is looked up by the string method_5845 returns for Steve.
            String uuid = game.server().getPlayer("Steve").method_5845();
            assertEquals(10.0, GarvovanMod.getInstance().getDatabaseManager().getPlayerBalance(uuid));
        }
    }

    @Test
    void impactorEconomyIsFoundOnceTheServerHasStarted(@TempDir Path dir) throws Exception {
        // The Impactor stand-in opens accounts at 100
        try (Game game = new Game(dir)
                .file("config.json", "{'economy': {'provider': 'impactor'}}")
                .command("buy", "{'cost_money': 60, 'runcmd': ['text: bought']}").start()) {
            List<String> out = game.run("join ImpactorBuyer", "as ImpactorBuyer buy", "as ImpactorBuyer buy");
            // One purchase of 60 leaves 40, less than the price, so the second is refused and the
            // provider still reports 40.0.
            assertEquals(List.of("[ImpactorBuyer] chat: bought", "[ImpactorBuyer] error: §cYou need §e60.0 §cto use this command."),
                    out.subList(1, 3));
            assertEquals(40.0, GarvovanMod.getInstance().getEconomyProvider()
                    .getBalance(game.server().getPlayer("ImpactorBuyer")));
        }
    }
}
