package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J7 scripts, J8 placeholders, J9 text formats. */
class ScriptAndPlaceholderTest {

    @Test
    void ifElifElseTakeOneBranch(@TempDir Path dir) throws Exception {
        // The conditions cover numeric comparison, a bare value tested for truth, and a string
        // comparison. In the string comparison, the escaped quotes in the Java source end up as
        // plain double quotes in the command line.
        try (Game game = new Game(dir).command("cmp", "{'command': 'cmp <n> <word>', 'runcmd': ["
                + "'$Script$%if%$n > 10', 'text: big', '$Script$%elif%$n == 5', 'text: five',"
                + "'$Script$%elif%$n >= 4', 'text: four', '$Script$%else%', 'text: small', '$Script$%endif%',"
                + "'$Script$%if%$word', 'text: truthy', '$Script$%endif%',"
                + "'$Script$%if%$n != 5', 'text: not five', '$Script$%endif%',"
                + "'$Script$%if%$n <= $word', 'text: numeric', '$Script$%endif%',"
                + "'$Script$%if%\\\"$word<\\\" == \\\"yes<\\\"', 'text: quoted', '$Script$%endif%',"
                + "'$Script$%if%$n < 2', 'text: tiny', '$Script$%endif%']}").start()) {
            game.run("join Steve");
            // With n=11 and word=yes: 11 > 10 gives big, and yes is truthy. 11 <= yes is false
            // because yes is not a number. The quoted strings "yes<" and "yes<" are equal.
            assertEquals(List.of("[Steve] chat: big", "[Steve] chat: truthy", "[Steve] chat: not five", "[Steve] chat: quoted"),
                    game.run("as Steve cmp 11 yes"));
            // With n=5 and word=false, only the elif for 5 prints. The word "false" is not truthy,
            // and the comparisons of 5 with "false" fail.
            assertEquals(List.of("[Steve] chat: five"), game.run("as Steve cmp 5 false"));
            // With n=4 and word=9, the chain reaches the elif for n >= 4. The check 4 <= 9
            // compares numbers, so numeric prints.
            assertEquals(List.of("[Steve] chat: four", "[Steve] chat: truthy", "[Steve] chat: not five",
                    "[Steve] chat: numeric"), game.run("as Steve cmp 4 9"));
            // With n=1 and word=0, the chain falls to else. The word "0" is not truthy, and 1 < 2
            // gives tiny.
            assertEquals(List.of("[Steve] chat: small", "[Steve] chat: not five", "[Steve] chat: tiny"),
                    game.run("as Steve cmp 1 0"));
        }
    }

    @Test
    void playerDataLinesChangeVariablesInOrderAndOnlyInTakenBranches(@TempDir Path dir) throws Exception {
        // Player-data lines change a stored variable by +N, -N or =N. They run in order, and only
        // inside the branch the script takes.
        try (Game game = new Game(dir).command("score", "{'runcmd': ["
                + "'$Script$%playerdata%$kills+1', '$Script$%playerdata%$kills+1', 'text: %PlayerData%$kills',"
                + "'$Script$%if%%PlayerData%$kills == 2', '$Script$%playerdata%$kills-5', '$Script$%else%',"
                + "'$Script$%playerdata%$kills=100', '$Script$%endif%', 'text: %PlayerData%$kills',"
                + "'$Script$%playerdata%$alive+1', 'text: %PlayerData%$alive']}").start()) {
            // The variables must exist before score runs; kills is an integer and alive a boolean.
            game.run("join Steve", "garvovan playerdata create kills integer", "garvovan playerdata create alive boolean");
            // First run: kills goes 0+1+1 = 2 and prints 2. Since kills == 2, the script subtracts
            // 5, giving -3. alive+1 leaves the boolean false.
            assertEquals(List.of("[Steve] chat: 2", "[Steve] chat: -3", "[Steve] chat: false"), game.run("as Steve score"));
            // The values persist: -3+1+1 = -1 prints. Since -1 is not 2, the else branch sets
            // kills to 100.
            assertEquals(List.of("[Steve] chat: -1", "[Steve] chat: 100", "[Steve] chat: false"), game.run("as Steve score"));
        }
    }

    @Test
    void placeholdersFillPlayerServerAndArgumentValues(@TempDir Path dir) throws Exception {
        // victim is a player argument, while note is untyped and is read back as $arg2. cost_money
        // makes %cost% print 5.0.
        try (Game game = new Game(dir).command("info", "{'command': 'info <victim> <note>',"
                + "'arguments': [{'name': 'victim', 'type': 'player'}], 'cost_money': 5, 'runcmd': ["
                + "'text: %player_name%|%player_world%|%player_x%|%player_health%|%player_food%|%player_ping%|%player_gamemode%|%player_level%',"
                + "'text: %server_online%/%server_max_players%|%online_players%|%cost%|%server_tps%',"
                + "'text: $victim|%victim%|$arg2|$victim_uuid|$target_uuid_x|$player.name|$player.Level|$player.unknown|%PlayerData%$kills',"
                + "'text: %random% %server_time% %server_date%']}").start()) {
            // Steve is joined as an operator, and kills is set to 4 only for Alex.
            game.run("join Steve op", "join Alex", "garvovan playerdata create kills integer",
                    "garvovan playerdata set kills 4 Alex");
            // The text line is expected to print this string for $victim_uuid, and the same string
            // followed by _x for $target_uuid_x.
            String alex = game.server().getPlayer("Alex").method_5845();
            List<String> out = game.run("as Steve info Alex hi");
            assertEquals(List.of("[Steve] chat: Steve|minecraft:overworld|0|20.0|20|0|survival|0",
                    "[Steve] chat: 2/20|Steve, Alex|5.0|20.0",
                    "[Steve] chat: Alex|Alex|hi|" + alex + "|" + alex + "_x|Steve|0|$player.unknown|4"), out.subList(0, 3));
            // %random% is one or two digits, the time is HH:MM:SS and the date is yyyy-MM-dd, so
            // only their shape is checked.
            assertTrue(out.get(3).matches("\\[Steve] chat: \\d{1,2} \\d\\d:\\d\\d:\\d\\d \\d{4}-\\d\\d-\\d\\d"), out.get(3));

            // A server that needs 100 ms a tick runs at about 10 ticks a second
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                try {
                    // Every tick that ends after this point sleeps 100 ms, slowing the measured
                    // rate.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            // Runs three slowed ticks so that %server_tps% has slow ticks to measure.
            game.run("tick 3");
            String tps = game.run("as Steve info Alex hi").get(1).split("\\|")[3];
            // The fourth field of the second line is the TPS. The range 5 to 10.5 leaves room for
            // work done beyond the 100 ms sleep.
            assertTrue(Double.parseDouble(tps) > 5 && Double.parseDouble(tps) < 10.5, tps);
        }
    }

    @Test
    void textFormatChoosesLegacyCodesOrMiniMessageOnly(@TempDir Path dir) throws Exception {
        // One line mixes legacy &-codes with MiniMessage tags, so each format shows which markup
        // it converts.
        String show = "{'runcmd': ['text: &aGreen <bold>bold</bold> <red>Red', 'actionbar: &lBar']}";
        try (Game game = new Game(dir.resolve("legacy")).command("show", show).start()) {
            // In the default legacy format, &a becomes §a, <bold> becomes §l, the closing tag
            // restores §a and <red> becomes §c. subList(1, 3) skips the join line.
            assertEquals(List.of("[Steve] chat: §aGreen §lbold§a §cRed", "[Steve] actionbar: §lBar"),
                    game.run("join Steve", "as Steve show").subList(1, 3));
        }
        try (Game game = new Game(dir.resolve("mm")).command("show", show)
                .file("config.json", "{'general': {'text_format': 'minimessage'}}").start()) {
            // With text_format minimessage, &-codes stay as typed and the closing </bold> gives
            // §r.
            assertEquals(List.of("[Steve] chat: &aGreen §lbold§r §cRed", "[Steve] actionbar: &lBar"),
                    game.run("join Steve", "as Steve show").subList(1, 3));
        }
    }
}
