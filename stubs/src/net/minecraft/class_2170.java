// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

/**
 * CommandManager: runs a line through the dispatcher for a source. Of the vanilla commands it
 * has only "say" and "execute at <player> run <command>", which Garvovan's item commands use.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final MinecraftServer server;

    public class_2170(MinecraftServer server) {
        this.server = server;
        dispatcher.getRoot().addChild(LiteralArgumentBuilder.<class_2168>literal("say")
                .requires(source -> source.method_9259(2))
                .then(RequiredArgumentBuilder.<class_2168, String>argument("message", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            String sender = ctx.getSource().getDisplayName();
                            server.method_3760().method_43514(class_2561.method_43470(
                                    "[" + sender + "] " + StringArgumentType.getString(ctx, "message")), false);
                            return 1;
                        }))
                .build());
        dispatcher.getRoot().addChild(LiteralArgumentBuilder.<class_2168>literal("execute")
                .requires(source -> source.method_9259(2))
                .then(LiteralArgumentBuilder.<class_2168>literal("at")
                        .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("targets", class_2186.method_9305())
                                .then(LiteralArgumentBuilder.<class_2168>literal("run")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("command", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // The target is resolved only so that a missing
                                                    // player fails the command; the inner command then
                                                    // runs with the unchanged source, whereas the game's
                                                    // execute at moves the source to the target's
                                                    // position and rotation.
                                                    class_2186.method_9315(ctx, "targets");
                                                    return dispatcher.execute(StringArgumentType.getString(ctx, "command"), ctx.getSource());
                                                })))))
                .build());
    }

    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    public void method_44252(class_2168 source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }
}
