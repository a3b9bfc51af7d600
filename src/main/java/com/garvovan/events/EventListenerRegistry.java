/*
 * Hooks Fabric server, player and connection events and turns each into a trigger name plus a map
 * of event variables, such as block coordinates or the chat text. executeEventCommands then scans
 * the configured commands and picks the registered ones whose trigger matches. It hands each to
 * the mod's action executor with a placeholder context built from those variables, running as the
 * player or, for server start and stop, as the server. Using an item also runs any command stored
 * on the item stack, subject to one-time-use and cooldown checks. Each call to register adds
 * another copy of every listener.
 */
package com.garvovan.events;

import com.garvovan.GarvovanMod;
import com.garvovan.config.CommandDefinition;
import com.garvovan.placeholder.PlaceholderManager;
import com.garvovan.util.ItemAttachedCommand;
import com.garvovan.util.Log;
import com.garvovan.util.TextFormatter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Registers Fabric API event listeners that trigger
 * commands bound to events.
 */
public class EventListenerRegistry {
    private static final Logger LOGGER = GarvovanMod.LOGGER;
    /**
     * Supplies the config, action executor, cooldown tracker and server used each time a trigger
     * fires.
     */
    private final GarvovanMod mod;

    public EventListenerRegistry(GarvovanMod mod) {
        this.mod = mod;
    }

    public void register() {

        // ========== Player Join ==========
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            LOGGER.debug("Player joined: {}", player.method_5477().getString());
            // Join and quit pass no extra variables, so only the player's own placeholders apply.
            executeEventCommands("join", player, Map.of());
        });

        // ========== Player Quit ==========
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            executeEventCommands("quit", player, Map.of());
        });

        // ========== Player Respawn ==========
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // alive is passed as the text "true" or "false" under death_keep_inventory.
            executeEventCommands("respawn", newPlayer, Map.of("death_keep_inventory", String.valueOf(alive)));
        });

        // ========== Player Death ==========
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only player deaths fire the death trigger; other living entities are ignored.
            if (entity instanceof class_3222 player) {
                String deathMsg = source.method_5506(entity).getString();
                executeEventCommands("death", player, Map.of(
                        "death_message", deathMsg,
                        "damage_source", source.method_5525()));
            }
        });

        // ========== Player Interact with Block ==========
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof class_3222 sp) {
                class_2338 pos = hitResult.method_17777();
                // The block id string comes from the block state at the clicked position.
                String blockId = world.method_8320(pos).method_26204().method_9539();
                executeEventCommands("interact_block", sp, Map.of(
                        "block", blockId,
                        "block_x", String.valueOf(pos.method_10263()),
                        "block_y", String.valueOf(pos.method_10264()),
                        "block_z", String.valueOf(pos.method_10260()),
                        "hand", hand.name()));
            }
            // Returns the same fixed result whether or not any command ran.
            return class_1269.field_5811;
        });

        // ========== Player Attack Block ==========
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (player instanceof class_3222 sp) {
                String blockId = world.method_8320(pos).method_26204().method_9539();
                executeEventCommands("attack_block", sp, Map.of(
                        "block", blockId,
                        "block_x", String.valueOf(pos.method_10263()),
                        "block_y", String.valueOf(pos.method_10264()),
                        "block_z", String.valueOf(pos.method_10260())));
            }
            // Same fixed result as the block-use listener, independent of the commands.
            return class_1269.field_5811;
        });

        // ========== Player Interact with Item ==========
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 sp) {
                class_1799 stack = sp.method_5998(hand);
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                // Each item use fires two triggers: the generic interact_item, and interact_item:
                // followed by the item's registry id, so a command can bind to one item, e.g.
                // interact_item:minecraft:stick.
                executeEventCommands("interact_item", sp, Map.of(
                        "item", itemId,
                        "item_count", String.valueOf(stack.method_7947()),
                        "hand", hand.name()));
                executeEventCommands("interact_item:" + itemId, sp, Map.of(
                        "item", itemId,
                        "item_count", String.valueOf(stack.method_7947()),
                        "hand", hand.name()));
                // Check for item-attached command
                executeAttachedCommand(sp, stack);
            }
            // The result wraps the stack held in whichever hand was used, chosen by comparing hand
            // with field_5808.
            return class_1271.method_22430(hand == class_1268.field_5808 ? player.method_6047() : player.method_6079());
        });

        // ========== Player Chat ==========
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            String raw = message.method_46291().getString();
            // Chat fires chat and then chat: plus the whole message in lower case, so typing
            // "Hello" fires chat:hello and a chat: trigger matches only a message equal to it
            // apart from case.
            executeEventCommands("chat", sender, Map.of(
                    "chat_message", raw,
                    "chat_message_lower", raw.toLowerCase()));
            executeEventCommands("chat:" + raw.toLowerCase(), sender, Map.of(
                    "chat_message", raw,
                    "chat_message_lower", raw.toLowerCase()));
            // Returning true lets every message through after the commands have run.
            return true;
        });

        // ========== Player World Change ==========
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD
                .register((player, origin, destination) -> {
                    // World ids are passed as the identifier strings of the origin and destination
                    // worlds' registry keys.
                    executeEventCommands("world_change", player, Map.of(
                            "from_world", origin.method_27983().method_29177().toString(),
                            "to_world", destination.method_27983().method_29177().toString()));
                });

        // ========== Server Start / Stop ==========
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Server triggers pass a null player, so executeEventCommands runs the command as the
            // server's source.
            executeEventCommands("server_start", null, Map.of());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            executeEventCommands("server_stop", null, Map.of());
        });

        Log.info("Event listeners registered.");
    }

    /**
     * Execute all commands bound to a given trigger.
     */
    private void executeEventCommands(String trigger, class_3222 player,
            Map<String, String> extraVars) {
        // Commands are fetched from the config manager on every event, not cached here.
        Collection<CommandDefinition> commands = mod.getConfigManager().getAllCommands();
        if (commands.isEmpty())
            return;

        // A single HashMap copy of the event variables is passed to every matching command's
        // context.
        Map<String, String> vars = new HashMap<>(extraVars);
        for (CommandDefinition cmd : commands) {
            // Only commands flagged as registered and carrying a non-empty trigger are considered.
            if (!cmd.isRegister())
                continue;
            String cmdTrigger = cmd.getTrigger();
            if (cmdTrigger == null || cmdTrigger.isEmpty())
                continue;
            if (matchesTrigger(trigger, cmdTrigger)) {
                // The server comes from the player when there is one and otherwise from the mod,
                // which covers server_start and server_stop.
                MinecraftServer server = player != null ? player.method_5682() : mod.getServer();
                PlaceholderManager.Context ctx = new PlaceholderManager.Context(player, server);
                ctx.withArgs(vars);
                // Player triggers run under the player's command source and server triggers under
                // the server's; nothing runs when there is neither a player nor a server.
                if (player != null) {
                    mod.getActionExecutor().execute(cmd, player.method_5671(), ctx);
                } else if (server != null) {
                    mod.getActionExecutor().execute(cmd, server.method_3739(), ctx);
                }
            }
        }
    }

    /**
     * Execute command attached to an item.
     */
    private void executeAttachedCommand(class_3222 player, class_1799 stack) {
        // Returns early when the stack carries no attached command.
        ItemAttachedCommand attached = ItemAttachedCommand.fromStack(stack);
        if (attached == null)
            return;

        // Check one-time use
        if (attached.isOneTimeUse() && attached.isUsed()) {
            player.method_7353(TextFormatter.renderToText(
                    "<red>This item has already been used."), true);
            return;
        }

        // Check cooldown
        String cooldownKey = "attached_item:" + attached.getServerId();
        // The cooldown key uses the attached command's server id, so stacks with the same id share
        // one cooldown; a cooldown of 0 skips this check.
        if (attached.getCooldownSeconds() > 0 &&
                mod.getCooldownTracker().isOnCooldown(player, cooldownKey)) {
            long remaining = mod.getCooldownTracker().getRemainingSeconds(player, cooldownKey);
            player.method_7353(TextFormatter.renderToText(
                    "<red>Command on cooldown. <gray>" + remaining + "s remaining."), true);
            return;
        }

        // Execute
        MinecraftServer server = player.method_5682();
        // When there is no server nothing runs, but the cooldown and the one-time mark below are
        // still applied.
        if (server != null) {
            String cmd = attached.getCommand();
            // A leading slash is dropped, e.g. "/say hi" becomes "say hi". The command is then
            // wrapped in execute at the player's name and run from the server's source at the
            // player's position.
            if (cmd.startsWith("/"))
                cmd = cmd.substring(1);
            server.method_3734().method_44252(
                    server.method_3739(),
                    "execute at " + player.method_5477().getString() + " run " + cmd);
        }

        // Apply cooldown
        mod.getCooldownTracker().setCooldown(player, cooldownKey, attached.getCooldownSeconds());

        // Mark used
        if (attached.isOneTimeUse()) {
            // The used flag is written onto the same stack that was read, so the one-time check
            // above refuses it on the next use.
            ItemAttachedCommand.markUsedOnStack(stack);
            player.method_7353(TextFormatter.renderToText(
                    "<green>Item command used! <gray>It is now inert."), true);
        }
    }

    /**
     * Check if an event trigger matches a command's trigger binding.
     * Supports exact match.
     */
    private boolean matchesTrigger(String actualTrigger, String cmdTrigger) {
        // Only exact equality ever matches; a chat: or interact_item: pair that differs returns
        // false, as does every other pair, e.g. chat:hi never matches chat:hello.
        if (cmdTrigger.equals(actualTrigger))
            return true;
        if (actualTrigger.startsWith("chat:") && cmdTrigger.startsWith("chat:")) {
            return false;
        }
        if (actualTrigger.startsWith("interact_item:") && cmdTrigger.startsWith("interact_item:")) {
            return cmdTrigger.equals(actualTrigger);
        }
        return false;
    }
}
