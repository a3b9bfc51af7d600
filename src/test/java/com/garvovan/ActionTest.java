/*
 * Runs runcmd actions through the in-process Game harness. It compares the lines the harness
 * records with the expected messages, titles, sounds, items and boss bar updates. Each test writes
 * command definitions as JSON with single quotes and starts the game. It then feeds in scripted
 * lines such as join, as, inv and tick, and checks the output that follows the lines the joins
 * produce.
 */
package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6 actions in runcmd, J16 what one player sees. */
class ActionTest {

    @Test
    void eachActionReachesThePlayer(@TempDir Path dir) throws Exception {
        // The unknown sound, the bare minecraft:dust particle and the minecraft:nothing item add
        // no expected line. The actions after them still run, so an action that cannot resolve
        // what it names is passed over.
        try (Game game = new Game(dir).command("show", "{'runcmd': ["
                + "'text: &aHello', 'broadcast_text: <gold>All', 'actionbar: Bar', 'title: 5 40 5 Big',"
                + "'title: sub: Small', 'clear_title: x', 'sound: minecraft:entity.player.levelup 0.5 2',"
                + "'sound: minecraft:no.such.sound', 'particle: minecraft:flame 3 0.2', 'particle: minecraft:dust',"
                + "'teleport: 10 64 -5', 'give_item: minecraft:stone 2 Nice_Rock', 'give_item: minecraft:nothing',"
                + "'toggle_fly: x', 'run_command: garvovan list', 'run_console: garvovan list']}").start()) {
            List<String> out = game.run("join Steve", "join Alex", "as Steve show", "inv Steve");
            // Index 2 skips the two join lines. broadcast_text reaches the console and each
            // player. A title without leading numbers sends times 10, 70 and 20. run_command runs
            // as Steve and is refused, while run_console lists /show. The underscore in Nice_Rock
            // becomes a space in the item name.
            assertEquals(List.of("[Steve] chat: §aHello", "[console] broadcast: §6All", "[Steve] chat: §6All",
                    "[Alex] chat: §6All", "[Steve] actionbar: Bar",
                    "[Steve] title times: fade in 5, stay 40, fade out 5", "[Steve] title: Big",
                    "[Steve] title times: fade in 10, stay 70, fade out 20", "[Steve] subtitle: Small",
                    "[Steve] clear title (times reset)",
                    "[Steve] sound: minecraft:entity.player.levelup volume 0.5 pitch 2.0",
                    "[Steve] particle: minecraft:flame x3 at 0.0 1.0 0.0 speed 0.2",
                    "[Steve] teleported to 10.0 64.0 -5.0 in minecraft:overworld",
                    "[Steve] abilities: allow flying true, flying true", "[Steve] actionbar: §a✔ Flight enabled",
                    "[Steve] error: §cMissing permission: garvovan.admin.list", "[console] chat: §6Registered commands: /show",
                    "[inv Steve] slot 0: 2x minecraft:stone {custom_name=Nice Rock}"), out.subList(2, out.size()));
        }
    }

    @Test
    void takeItemStopsTheRestWhenShortAndDelayResumesAfterItsTicks(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("pay", "{'runcmd': ['take_item: minecraft:emerald 2', 'text: paid', 'delay: 3', 'text: later']}")
                .command("earn", "{'runcmd': ['give_item: minecraft:emerald 3']}").start()) {
            // The first pay fails at take_item and runs nothing after it; the second takes 2 of
            // the 3 earned emeralds, prints paid and then waits on delay: 3.
            List<String> out = game.run("join Steve", "as Steve pay", "as Steve earn", "as Steve pay", "tick 2");
            assertEquals(List.of("[Steve] error: §cYou need 2x minecraft:emerald to use this command.", "[Steve] chat: paid"),
                    out.subList(1, out.size()));
            // Two ticks have already passed, so this third tick releases later, and 3 minus 2
            // leaves 1 emerald.
            assertEquals(List.of("[Steve] chat: later", "[inv Steve] slot 0: 1x minecraft:emerald"), game.run("tick", "inv Steve"));
        }
    }

    @Test
    void rouletteRunsOneWeightedEntryAsTheConsoleAndNeverAZeroWeight(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir).command("spin", "{'command': 'spin <target>', 'arguments': [{'name': 'target', 'type': 'player'}],"
                + "'runcmd': ['roulette: x'], 'roulette_commands': [{'command': 'say never', 'weight': 0},"
                + "{'command': 'say {player} gets $target', 'weight': 1}, {'command': 'say never', 'weight': -2}]}").start()) {
            game.run("join Steve");
            // Twenty spins give a zero or negative weight many chances to be drawn if the
            // weighting allowed it. Each spin must run the weight-1 entry as the console, with
            // {player} and $target filled in.
            for (int i = 0; i < 20; i++) {
                List<String> out = game.run("as Steve spin Steve");
                assertEquals("[Steve] chat: [Server] Steve gets Steve", out.get(1));
            }
        }
    }

    @Test
    void bossBarsFollowTheirActionsAndTheBossbarType(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir)
                .command("bars", "{'runcmd': ['bossbar: b create <red>Raid red notched_10', 'bossbar: b show',"
                        + "'bossbar: b progress 25', 'bossbar: b name Wave_2', 'bossbar: b color blue', 'bossbar: b style notched_6',"
                        + "'bossbar: b hideall', 'bossbar: b progress 50', 'bossbar: b showall', 'bossbar: b hide',"
                        + "'bossbar: b show', 'bossbar: b remove', 'bossbar: b show']}")
                .command("typed", "{'command': 'bar create', 'type': 'bossbar'}")
                .command("typedshow", "{'command': 'bar show', 'type': 'bossbar'}").start()) {
            List<String> out = game.run("join Steve", "as Steve bars", "as Steve bar create", "as Steve bar show");
            // Create alone shows nothing, and progress 50 while hidden is seen only on showall.
            // The name keeps its underscore, unlike give_item, and show after remove adds nothing.
            // The bossbar-typed bar create adds no line, and bar show displays a bar named bar
            // with white and progress defaults.
            assertEquals(List.of("[Steve] bossbar '§cRaid' red notched_10 100% (shown)",
                    "[Steve] bossbar '§cRaid' red notched_10 25% (progress)",
                    "[Steve] bossbar 'Wave_2' red notched_10 25% (name)",
                    "[Steve] bossbar 'Wave_2' blue notched_10 25% (color)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 25% (style)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 25% (hidden)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 50% (shown)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 50% (hidden)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 50% (shown)",
                    "[Steve] bossbar 'Wave_2' blue notched_6 50% (hidden)",
                    "[Steve] bossbar 'bar' white progress 100% (shown)"), out.subList(1, out.size()));
        }
    }
}
