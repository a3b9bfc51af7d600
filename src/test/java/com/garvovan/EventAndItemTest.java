package com.garvovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10 event triggers, J11 item-attached commands. */
class EventAndItemTest {

    /**
     * Builds a definition that runs one text line when the named event fires; Game turns the
     * single quotes into double quotes. For example, trigger("quit", "bye") gives {'trigger':
     * 'quit', 'runcmd': ['text: bye']}.
     */
    private static String trigger(String trigger, String text) {
        return "{'trigger': '" + trigger + "', 'runcmd': ['text: " + text + "']}";
    }

    @Test
    void triggersRunWithTheirVariables(@TempDir Path dir) throws Exception {
        // Two triggers carry a filter after the event name: on_diamond fires only for a held
        // diamond, and on_hello only for that chat text. The gem command has no trigger and is run
        // by name later.
        try (Game game = new Game(dir)
                .command("on_join", trigger("join", "welcome %player_name%"))
                .command("on_quit", trigger("quit", "bye"))
                .command("on_respawn", trigger("respawn", "back $death_keep_inventory"))
                .command("on_death", trigger("death", "$death_message / $damage_source"))
                .command("on_use_block", trigger("interact_block", "$block $block_x $block_y $block_z"))
                .command("on_attack", trigger("attack_block", "hit $block at $block_x"))
                .command("on_item", trigger("interact_item", "$item x$item_count"))
                .command("on_diamond", trigger("interact_item:minecraft:diamond", "shiny"))
                .command("on_chat", trigger("chat", "said $chat_message_lower"))
                .command("on_hello", trigger("chat:hello there", "hello back"))
                .command("on_world", trigger("world_change", "$from_world to $to_world"))
                .command("on_start", trigger("server_start", "started"))
                .command("on_stop", trigger("server_stop", "stopping"))
                .command("gem", "{'runcmd': ['give_item: minecraft:diamond 2']}").start()) {
            // Only the server_start trigger has run by now, and its line comes before the host's
            // ready line.
            assertEquals(List.of("[console] chat: started", "[console] Done! The stand-in server is running."),
                    game.server().getReceived());
            // The first "use Steve" has an empty hand, so it prints air x0 and the diamond trigger
            // stays quiet. After gem gives two diamonds, the second use prints diamond x2 and then
            // shiny. "Hello There" matches the lower-case filter "chat:hello there".
            List<String> out = game.run("join Steve", "die Steve fall", "respawn Steve", "useblock Steve 1 2 3 minecraft:stone",
                    "attack Steve 4 5 6", "use Steve", "as Steve gem", "use Steve", "chat Steve Hello There",
                    "world Steve minecraft:the_nether", "quit Steve");
            // The death broadcast comes before the death trigger's line. The attack at 4 5 6
            // reports air, while useblock named stone. The world change teleports first and then
            // prints the old and new worlds.
            assertEquals(List.of("[console] Steve joined the game", "[Steve] chat: welcome Steve",
                    "[console] broadcast: Steve hit the ground too hard", "[Steve] chat: Steve hit the ground too hard",
                    "[Steve] chat: Steve hit the ground too hard / fall", "[Steve] chat: back false",
                    "[Steve] chat: block.minecraft.stone 1 2 3", "[Steve] chat: hit block.minecraft.air at 4",
                    "[Steve] chat: minecraft:air x0", "[Steve] chat: minecraft:diamond x2", "[Steve] chat: shiny",
                    "[Steve] chat: said hello there", "[Steve] chat: hello back",
                    "[console] broadcast: <Steve> Hello There", "[Steve] chat: <Steve> Hello There",
                    "[Steve] teleported to 0.0 0.0 0.0 in minecraft:the_nether",
                    "[Steve] chat: minecraft:overworld to minecraft:the_nether", "[Steve] chat: bye",
                    "[console] Steve left the game"), out);
            // The server_stop trigger runs during stop, so its line is the first one received
            // there.
            assertEquals("[console] chat: stopping", game.stop().get(0));
        }
    }

    @Test
    void attachedCommandsRunAsTheConsoleWithCooldownOrOnce(@TempDir Path dir) throws Exception {
        // kit gives a stick and a compass; the stick is the item the attachcmd lines below attach
        // to.
        try (Game game = new Game(dir).command("kit", "{'runcmd': ['give_item: minecraft:stick 1', 'give_item: minecraft:compass 1']}").start()) {
            // The first attachcmd fails because the hand is empty. "cooldown:soon" is rejected, so
            // the first use prints nothing. The leading slash in "/say" is accepted. The last two
            // uses run the command once and then hit the 30-second cooldown.
            List<String> out = game.run("join Steve op", "as Steve garvovan attachcmd say wand used", "as Steve kit",
                    "as Steve garvovan attachcmd say wand used cooldown:soon", "use Steve",
                    "as Steve garvovan attachcmd /say wand used cooldown:30", "use Steve", "use Steve");
            // subList(1, 6) skips the join line, and "as Steve kit" adds no line.
            assertEquals(List.of("[Steve] chat: §cYou must be holding an item.",
                    "[Steve] chat: §cCooldown must be a whole number of seconds.",
                    "[Steve] chat: §aAttached command to §6Stick§a. Cooldown: §630s§a, One-time use: §6false",
                    "[console] broadcast: [Server] wand used", "[Steve] chat: [Server] wand used"), out.subList(1, 6));
            // Either 29 or 30 seconds may remain, depending on time passed since the use.
            assertTrue(out.get(6).matches("\\[Steve] actionbar: §cCommand on cooldown\\. §7(29|30)s remaining\\."), out.get(6));

            // The attached stick is used up, and kit puts a fresh one in the hand
            game.server().getPlayer("Steve").method_31548().method_5438(0).method_7934(1);
            game.run("as Steve kit");
            // With onetimeuse:true the first use runs the command and marks the item inert, and
            // the second use is refused. inv then lists the stick in slot 0.
            out = game.run("as Steve garvovan attachcmd say once only onetimeuse:true", "use Steve", "use Steve", "inv Steve");
            assertEquals(List.of("[Steve] chat: §aAttached command to §6Stick§a. Cooldown: §60s§a, One-time use: §6true",
                    "[console] broadcast: [Server] once only", "[Steve] chat: [Server] once only",
                    "[Steve] actionbar: §aItem command used! §7It is now inert.",
                    "[Steve] actionbar: §cThis item has already been used."), out.subList(0, 5));
            // The used stick stays in the slot and gets a lore line reading "§c§lUsed".
            assertTrue(out.get(5).startsWith("[inv Steve] slot 0: 1x minecraft:stick") && out.get(5).contains("lore=class_9290[comp_2400=[§c§lUsed]]"), out.get(5));
        }
    }
}
