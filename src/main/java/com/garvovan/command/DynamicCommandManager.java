/*
 * Turns command definitions from the config manager into Brigadier command trees on the server's
 * dispatcher, and runs them when a source invokes one. registerAll walks each definition whose
 * register flag is set and builds a literal path and an argument chain for it and for each of its
 * aliases, then adds the fixed /garvovan admin tree. Each executable node calls executeWithArgs or
 * executeCommand. These gather argument values into a string map and, for player sources, check
 * cooldown, one-time use, money and items. They then hand a placeholder context to the action
 * executor, and only after that set the cooldown, record the use and take the costs. The admin
 * tree reloads config, lists commands, attaches commands to held items, clears cooldowns and edits
 * per-player custom variables through the database manager.
 */
package com.garvovan.command;

import com.garvovan.GarvovanMod;
import com.garvovan.config.CommandDefinition;
import com.garvovan.placeholder.PlaceholderManager;
import com.garvovan.util.ItemAttachedCommand;
import com.garvovan.util.Log;
import com.garvovan.util.MessageProvider;
import com.garvovan.util.TextFormatter;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2300;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class DynamicCommandManager {

    /**
     * Shared mod logger, used here only for the debug line written when a node is removed; every
     * other message goes through Log.
     */
    private static final Logger LOGGER = GarvovanMod.LOGGER;

    /**
     * Source of every collaborator this class calls: config, messages, cooldowns, database,
     * economy and the action executor. Each one is fetched from the mod at call time rather than
     * kept in a field.
     */
    private final GarvovanMod mod;
    /**
     * Maps each registered base word, lowercased, to the id of the definition that claimed it. A
     * later definition with the same base word replaces the earlier entry, so the size logged by
     * registerAll counts distinct base words, not definitions. Aliases are not recorded here.
     */
    private final Map<String, String> registeredCommands = new ConcurrentHashMap<>();

    // Pattern for <argname> syntax
    private static final Pattern ARG_PATTERN = Pattern.compile("<([a-zA-Z_][a-zA-Z0-9_]*)>");

    public DynamicCommandManager(GarvovanMod mod) {
        this.mod = mod;
    }

    /**
     * Clears the map first so the logged count covers only this pass. A definition that throws
     * while being built is logged with its command text and id and then skipped, so the rest still
     * register. Nodes already on the dispatcher root are removed only through the override path in
     * register, not here.
     */
    public void registerAll(MinecraftServer server) {
        // The dispatcher is reached from the server through method_3734 and method_9235; every
        // node built in this class is added to its root.
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        registeredCommands.clear();

        for (CommandDefinition cmd : mod.getConfigManager().getAllCommands()) {
            if (!cmd.isRegister()) continue;
            try {
                register(dispatcher, cmd);
            } catch (Exception e) {
                Log.error("Failed to register command '{}' ({}): {}", cmd.getCommand(), cmd.getId(), e.getMessage());
            }
        }

        registerAdminCommand(dispatcher);
        Log.info("Registered {} commands.", registeredCommands.size());
    }

    /**
     * Splits the command text into argument placeholders and plain words. For "shop buy <item>
     * <amount>", argNames is [item, amount], stripped is "shop buy" and pathParts is [shop, buy],
     * so the result is /shop buy <item> <amount>. Placeholders are removed wherever they sit, so a
     * word written after a placeholder still becomes a path literal placed before all arguments.
     */
    private void register(CommandDispatcher<class_2168> dispatcher, CommandDefinition cmd) {
        List<String> argNames = parseArgNames(cmd.getCommand());
        // Uses the same pattern text as ARG_PATTERN, so exactly the names parseArgNames found are
        // removed. Outer spaces are trimmed here, and inner runs of spaces are absorbed by the
        // split below.
        String stripped = cmd.getCommand().replaceAll("<[a-zA-Z_][a-zA-Z0-9_]*>", "").trim();
        String[] pathParts = stripped.split("\\s+");
        String baseCommand = pathParts[0];

        // A command made only of placeholders, such as "<name>", strips to an empty string.
        // Splitting that yields one empty word, which is caught here, and nothing is registered
        // for the definition.
        if (baseCommand.isEmpty()) {
            Log.warn("Command '{}' has no base command name, skipping.", cmd.getId());
            return;
        }

        // With override, only the base word is removed from the dispatcher root. Inner words
        // such as "buy" are not root commands of this definition.
        if (cmd.isOverride()) {
            removeCommand(dispatcher, baseCommand);
        }

        // The argument chain hangs off the last path word, "buy" in the example. With no
        // placeholders, that literal is itself the executable end.
        LiteralArgumentBuilder<class_2168> deepest = LiteralArgumentBuilder.literal(
                pathParts[pathParts.length - 1]);
        if (argNames.isEmpty()) {
            deepest.executes(ctx -> executeCommand(ctx, cmd, Map.of()));
        } else {
            attachArgumentChain(deepest, argNames, cmd);
        }

        LiteralArgumentBuilder<class_2168> builder = deepest;
        // Wraps the deepest literal in each earlier word from right to left, so builder finishes
        // as the base literal holding the whole path.
        for (int i = pathParts.length - 2; i >= 0; i--) {
            builder = LiteralArgumentBuilder.<class_2168>literal(pathParts[i]).then(builder);
        }

        // The permission gate sits only on the outermost literal. Brigadier hides and refuses the
        // whole subtree when requires fails, so inner words need no check of their own.
        builder.requires(source -> hasPermission(source, cmd));

        // Without override, Brigadier's addChild merges this node into any existing root child of
        // the same name instead of replacing it.
        dispatcher.getRoot().addChild(builder.build());

        // Each alias becomes its own root literal with the same argument chain and permission
        // check, but without the inner path words. So "shop buy <item>" with alias "sb" is reached
        // as /sb <item>. With override, an existing root node of the alias name is removed first.
        for (String alias : cmd.getAliases()) {
            if (cmd.isOverride()) {
                removeCommand(dispatcher, alias);
            }
            LiteralArgumentBuilder<class_2168> aliasBuilder = LiteralArgumentBuilder.<class_2168>literal(alias)
                    .requires(source -> hasPermission(source, cmd));
            if (argNames.isEmpty()) {
                aliasBuilder.executes(ctx -> executeCommand(ctx, cmd, Map.of()));
            } else {
                attachArgumentChain(aliasBuilder, argNames, cmd);
            }
            dispatcher.getRoot().addChild(aliasBuilder.build());
        }

        // Recorded only after all nodes were added, so a definition that is skipped or throws
        // above is not counted.
        registeredCommands.put(baseCommand.toLowerCase(), cmd.getId());
    }

    /**
     * Builds the required-argument nodes from the last name to the first, so each new node wraps
     * the chain built so far and the first argument ends up directly under builder. Every node
     * executes with its own index as the cut-off, so a call may stop after any argument. With
     * [item, amount], /shop buy apple runs with item only, and /shop buy apple 3 runs with both.
     * The bare literal executes only when the first argument is marked optional.
     */
    private void attachArgumentChain(LiteralArgumentBuilder<class_2168> builder, List<String> argNames,
                                    CommandDefinition cmd) {

        RequiredArgumentBuilder<class_2168, ?> chain = null;

        for (int i = argNames.size() - 1; i >= 0; i--) {
            String name = argNames.get(i);
            // A name with no argument definition resolves to "word". The type string selects both
            // the parser and, for "player", the suggestion source.
            String type = resolveArgType(name, cmd);
            ArgumentType<?> argType = mapArgumentType(type);

            // Copied to a final local because the execute lambdas below capture it.
            final int depth = i;

            // The cast lets one builder call accept whichever parser mapArgumentType returned.
            // Each node carries its own argument permission, so a source lacking it can neither
            // see nor use that argument or anything after it.
            RequiredArgumentBuilder<class_2168, ?> node =
                    RequiredArgumentBuilder.<class_2168, Object>argument(name, (ArgumentType<Object>) argType)
                            .requires(source -> hasArgumentPermission(source, cmd, name))
                            .suggests((ctx, suggestionsBuilder) -> {
                                // A custom suggests replaces the parser's own suggestions. Player
                                // arguments therefore get their suggestions from
                                // class_2172.method_9265 over the source's method_9262 values, and
                                // every other type offers none.
                                if (type.equalsIgnoreCase("player")) {
                                    return class_2172.method_9265(
                                            ctx.getSource().method_9262(), suggestionsBuilder);
                                }
                                return suggestionsBuilder.buildFuture();
                            });

            // The last argument has nothing below it. Earlier nodes both link to the chain and
            // execute, which is what makes trailing arguments omissible.
            if (chain == null) {
                node.executes(ctx -> executeWithArgs(ctx, cmd, argNames, depth));
            } else {
                node.then(chain);
                node.executes(ctx -> executeWithArgs(ctx, cmd, argNames, depth));
            }

            chain = node;
        }

        if (chain != null) {
            builder.then(chain);

            // Only the first argument's optional flag matters here. The emptiness test always
            // passes in this branch, since chain is set only when argNames has entries.
            if (!argNames.isEmpty() && isOptionalArgument(argNames.get(0), cmd)) {
                builder.executes(ctx -> executeCommand(ctx, cmd, Map.of()));
            }
        }
    }

    /**
     * Collects values for arguments 0 through upTo under two keys each: the argument's name and
     * its 1-based position. "/give <count> <item>" entered as /give 5 apple gives count=5, arg1=5,
     * item=apple and arg2=apple. Player-typed arguments also store name_uuid, and a player in the
     * first position adds target_uuid and target_provided=true. An argument whose value cannot be
     * read is left out entirely, including its position key.
     */
    private int executeWithArgs(CommandContext<class_2168> ctx, CommandDefinition cmd,
                               List<String> argNames, int upTo) {
        Map<String, String> args = new HashMap<>();
        for (int i = 0; i <= upTo && i < argNames.size(); i++) {
            String name = argNames.get(i);
            String value = extractArgument(ctx, name);
            if (value != null) {
                args.put(name, value);
                args.put("arg" + (i + 1), value);
                if ("player".equalsIgnoreCase(resolveArgType(name, cmd))) {
                    try {
                        // Resolves the argument again through class_2186.method_9315 to reach the
                        // player object for its method_5845 value. If that throws, the name entry
                        // stays and only the uuid keys are missing.
                        class_3222 target = class_2186.method_9315(ctx, name);
                        args.put(name + "_uuid", target.method_5845());
                        if (i == 0) {
                            args.put("target_uuid", target.method_5845());
                            args.put("target_provided", "true");
                        }
                    } catch (CommandSyntaxException ignored) {}
                }
            }
        }
        return executeCommand(ctx, cmd, args);
    }

    /**
     * Tries the argument as String, then Integer, then Float, then a class_2300 selector.
     * Brigadier's getArgument throws IllegalArgumentException when the stored type differs, so
     * each failure moves on to the next type. Numbers come back through String.valueOf, so 3
     * becomes "3" and 2.5f becomes "2.5". A selector is narrowed to one player with method_9811
     * and reported as that player's name string. An absent argument or a selector error yields
     * null.
     */
    private String extractArgument(CommandContext<class_2168> ctx, String name) {
        try {
            return ctx.getArgument(name, String.class);
        } catch (IllegalArgumentException e) {
            try {
                return String.valueOf(ctx.getArgument(name, Integer.class));
            } catch (IllegalArgumentException e2) {
                try {
                    // "float" and "double" arguments are registered as FloatArgumentType
                    return String.valueOf(ctx.getArgument(name, Float.class));
                } catch (IllegalArgumentException e3) {
                    try {
                        class_2300 selector = ctx.getArgument(name, class_2300.class);
                        class_3222 player = selector.method_9811(ctx.getSource());
                        if (player == null) return null;
                        return player.method_5477().getString();
                    } catch (IllegalArgumentException | CommandSyntaxException e4) {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Checks whether {@code slot} is an item stack matching both the material
     * {@code itemType} and the pre-formatted display name {@code normalizedName}.
     * <p>
     * When {@code normalizedName} is empty the check is material-only (no
     * custom-name requirement). Otherwise the stack's custom name must match
     * exactly after color-code formatting.
     *
     * @param slot           candidate item stack from the player's inventory
     * @param itemType       required material
     * @param normalizedName formatted display name (empty = unchecked)
     * @return {@code true} if the stack qualifies
     */
    private static boolean matchesCostItem(class_1799 slot, class_1792 itemType, String normalizedName) {
        if (slot.method_7909() != itemType) return false;
        if (normalizedName.isEmpty()) return true;
        // Reads the custom-name component through method_57824. A stack without one fails whenever
        // a name is required; otherwise the component's string must equal normalizedName exactly.
        class_2561 customName = slot.method_57824(class_9334.field_49631);
        return customName != null && customName.getString().equals(normalizedName);
    }

    /**
     * Returns true if any runcmd action requires a player source.
     * Player-only actions: teleport, actionbar, title, clear_title, bossbar,
     * sound, give_item, take_item, particle, toggle_fly.
     */
    private static boolean hasPlayerOnlyActions(CommandDefinition cmd) {
        // Entries are stripped and lowercased before the prefix test, so "  Teleport:spawn" counts
        // as player-only. Null entries are skipped, and the first match returns without scanning
        // the rest.
        for (String action : cmd.getRuncmd()) {
            if (action == null) continue;
            String lower = action.strip().toLowerCase();
            if (lower.startsWith("teleport:") || lower.startsWith("actionbar:")
                    || lower.startsWith("title:") || lower.startsWith("clear_title:")
                    || lower.startsWith("bossbar:") || lower.startsWith("sound:")
                    || lower.startsWith("give_item:") || lower.startsWith("take_item:")
                    || lower.startsWith("particle:") || lower.startsWith("toggle_fly:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A definition without a permission node falls back to the config's default-permission flag,
     * which then applies to every source alike. Otherwise the permissions API decides, with
     * source.method_9259(4) as the answer when no permission provider gives one.
     */
    private boolean hasPermission(class_2168 source, CommandDefinition cmd) {
        String perm = cmd.getPermission();
        if (perm == null || perm.isEmpty()) {
            return mod.getConfigManager().getConfigData().getGeneral().isDefaultPermission();
        }
        return Permissions.check(source, perm, source.method_9259(4));
    }

    /**
     * Runs one invocation. For a player source the order is fixed: cooldown, then one-time use,
     * then balance, then item presence; any of these stops with 0 before anything is consumed.
     * Then the actions run, and only afterwards are the cooldown, use record, money and items
     * applied. Sources that are not players skip every check and cost and go straight to the
     * actions. Returns 1 once the actions have been dispatched.
     */
    private int executeCommand(CommandContext<class_2168> ctx, CommandDefinition cmd,
                               Map<String, String> args) {
        class_2168 source = ctx.getSource();

        // Determine if this command requires a player source.
        // Explicit runcmd: actions are authoritative — only player-specific
        // action types (teleport, give_item, etc.) require a player.
        // The type field is only used as a fallback when runcmd is empty.
        boolean playerOnly = cmd.getRuncmd().isEmpty()
                ? cmd.getType().isPlayerOnly()
                : hasPlayerOnlyActions(cmd);
        // Refuses non-player sources for player-only commands before any other work. The error
        // goes out through method_9213 and the command reports 0.
        if (!source.method_43737() && playerOnly) {
            source.method_9213(mod.getMessageProvider().getText("garvovan.error.player_only"));
            return 0;
        }

        // Null for a non-player source that passed the check above; a null player turns off every
        // check and cost that follows.
        class_3222 player = source.method_44023();

        // ── Pre-execution checks ────────────────────────────────────────────────
        if (player != null) {
            // 1. Cooldown check — must run before any resource is consumed.
            if (mod.getCooldownTracker().isOnCooldown(player, cmd)) {
                // A custom cooldown message has {remaining} replaced with the whole-second count;
                // otherwise the translated default receives the number. sendCommandError still
                // prefers the definition's error message over either one, so a set error message
                // hides the cooldown text.
                long remaining = mod.getCooldownTracker().getRemainingSeconds(player, cmd);
                String cooldownMessage = cmd.getCooldownMessage();
                if (cooldownMessage == null || cooldownMessage.isBlank()) {
                    cooldownMessage = mod.getMessageProvider().get("garvovan.error.cooldown", remaining);
                } else {
                    cooldownMessage = cooldownMessage.replace("{remaining}", String.valueOf(remaining));
                }
                sendCommandError(source, cmd, cooldownMessage);
                return 0;
            }

            // 2. One-time-use check (bypassable with garvovan.bypass.onetimeuse).
            if (cmd.isOnetimeUse() && !Permissions.check(source, "garvovan.bypass.onetimeuse", source.method_9259(4))) {
                // Use records are keyed by player uuid and definition id. The bypass permission
                // only skips this check; the use is still recorded after the actions.
                String uuid = player.method_5845();
                if (mod.getDatabaseManager().hasUsedOneTimeCommand(uuid, cmd.getId())) {
                    sendCommandError(source, cmd, mod.getMessageProvider().get("garvovan.error.onetime_used"));
                    return 0;
                }
            }

            // 3. Balance pre-check.
            if (cmd.getCostMoney() > 0 && mod.getEconomyProvider() != null) {
                // Skipped when there is no economy provider, in which case the money cost is never
                // charged either. A balance equal to the cost passes.
                double balance = mod.getEconomyProvider().getBalance(player);
                if (balance < cmd.getCostMoney()) {
                    sendCommandError(source, cmd, mod.getMessageProvider().get("garvovan.error.insufficient_funds", cmd.getCostMoney()));
                    return 0;
                }
            }

            // 4. Item cost pre-check — verify all items are present before deducting any.
            if (!cmd.getCostItems().isEmpty()) {
                // Each cost entry is checked on its own against the sum of matching stacks in
                // every inventory slot. A material string that does not parse as an identifier is
                // skipped both here and in the deduction below, so it costs nothing. A missing
                // display name means any stack of the material counts.
                for (CommandDefinition.ItemCost costItem : cmd.getCostItems()) {
                    class_2960 id = class_2960.method_12829(costItem.getMaterial());
                    if (id == null) continue;
                    class_1792 itemType = class_7923.field_41178.method_10223(id);
                    String dn = costItem.getDisplayName();
                    String normalizedName = dn != null ? TextFormatter.format(dn) : "";
                    int held = 0;
                    // Sums across every slot that method_5439 reports. For example, 40 in one slot
                    // and 30 in another give held=70, which is enough for a cost of 64.
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        class_1799 s = player.method_31548().method_5438(i);
                        if (matchesCostItem(s, itemType, normalizedName)) held += s.method_7947();
                    }
                    if (held < costItem.getAmount()) {
                        sendCommandError(source, cmd, mod.getMessageProvider().get("garvovan.error.insufficient_items"));
                        return 0;
                    }
                }
            }
        }

        // Build final args with player info
        Map<String, String> mergedArgs = new HashMap<>(args);
        // player_name and player_uuid are written after the argument values, so an argument with
        // either name is overwritten. target_provided becomes "false" unless executeWithArgs set
        // it for a first-position player argument.
        if (player != null) {
            mergedArgs.put("player_name", player.method_5477().getString());
            mergedArgs.put("player_uuid", player.method_5845());
        }
        mergedArgs.putIfAbsent("target_provided", "false");

        // Create placeholder context
        PlaceholderManager.Context placeholderCtx = new PlaceholderManager.Context(
                player, source.method_9211()
        );
        // The context carries the player (null for other sources), the server from method_9211,
        // the money cost and the merged map. The action executor runs next. Everything after it
        // happens only once execute returns, so an exception escaping execute leaves no cooldown,
        // use record or charge behind.
        placeholderCtx.cost = cmd.getCostMoney();
        placeholderCtx.withArgs(mergedArgs);

        // ── Actions ──────────────────────────────────────────────────────────────
        mod.getActionExecutor().execute(cmd, source, placeholderCtx);

        // ── Post-cost apply (after actions complete) ─────────────────────────────
        if (player != null) {
            // Set cooldown
            mod.getCooldownTracker().setCooldown(player, cmd);

            // Mark as used if one-time use
            if (cmd.isOnetimeUse()) {
                // Recorded for every player, bypass holders included, since only the earlier check
                // is bypassed.
                mod.getDatabaseManager().markOneTimeCommandUsed(player.method_5845(), cmd.getId());
            }

            // Deduct money cost
            if (cmd.getCostMoney() > 0 && mod.getEconomyProvider() != null) {
                // The balance was checked before the actions ran; withdraw is called with the cost
                // and its return value is not consulted.
                mod.getEconomyProvider().withdraw(player, cmd.getCostMoney());
            }

            // Deduct item costs (pre-check ensures sufficient items exist)
            if (!cmd.getCostItems().isEmpty()) {
                // Repeats the identifier and name resolution from the pre-check, then takes from
                // slots in order until the amount is met. A cost of 10 with matching stacks of 4
                // and 64 removes 4 from the first and 6 from the second, and the loop then stops.
                for (CommandDefinition.ItemCost costItem : cmd.getCostItems()) {
                    class_2960 id = class_2960.method_12829(costItem.getMaterial());
                    if (id == null) continue;
                    class_1792 itemType = class_7923.field_41178.method_10223(id);
                    String dn = costItem.getDisplayName();
                    String normalizedName = dn != null ? TextFormatter.format(dn) : "";
                    int remaining = costItem.getAmount();
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        if (remaining <= 0) break;
                        class_1799 s = player.method_31548().method_5438(i);
                        if (matchesCostItem(s, itemType, normalizedName)) {
                            // Never takes more than the stack holds or more than is still owed;
                            // method_7934 lowers that stack's count.
                            int toRemove = Math.min(s.method_7947(), remaining);
                            s.method_7934(toRemove);
                            remaining -= toRemove;
                        }
                    }
                }
            }
        }

        return 1;
    }

    // ====================== ARGUMENT PERMISSION & OPTIONAL ======================

    private boolean hasArgumentPermission(class_2168 source, CommandDefinition cmd, String argName) {
        // An argument without a definition, or with a null or empty permission, is open to every
        // source. Otherwise the permissions API decides, using the same method_9259(4) default as
        // command permissions. Only the first definition with a matching name is used.
        return cmd.getArguments().stream()
                .filter(arg -> argName.equals(arg.getName()))
                .findFirst()
                .map(arg -> arg.getPermission() == null || arg.getPermission().isEmpty() ||
                        Permissions.check(source, arg.getPermission(), source.method_9259(4)))
                .orElse(true);
    }

    /**
     * An argument with no definition counts as required, so the bare literal stays non-executable.
     */
    private boolean isOptionalArgument(String argName, CommandDefinition cmd) {
        return cmd.getArguments().stream()
                .filter(arg -> argName.equals(arg.getName()))
                .findFirst()
                .map(CommandDefinition.ArgumentDefinition::isOptional)
                .orElse(false);
    }

    /**
     * A non-blank error message on the definition replaces every specific error text, the cooldown
     * and cost messages included. It is rendered through renderToTextConfig and sent through
     * method_9213.
     */
    private void sendCommandError(class_2168 source, CommandDefinition cmd, String fallback) {
        String message = cmd.getErrorMessage();
        source.method_9213(TextFormatter.renderToTextConfig(message != null && !message.isBlank() ? message : fallback));
    }

    /**
     * Defaults to "word" when no definition has this name; mapArgumentType turns that into a
     * single-word string parser.
     */
    private String resolveArgType(String argName, CommandDefinition cmd) {
        return cmd.getArguments().stream()
                .filter(a -> a.getName().equals(argName))
                .findFirst()
                .map(CommandDefinition.ArgumentDefinition::getType)
                .orElse("word");
    }

    // ====================== ADMIN COMMAND ======================

    private void registerAdminCommand(CommandDispatcher<class_2168> dispatcher) {
        // Builds /garvovan with reload, list, attachcmd, cooldown and playerdata branches. No node
        // here has a requires gate, so every branch is visible and parseable by any source. Each
        // executing branch instead calls adminPerm with its own node name and stops with 0 when
        // the check fails.
        MessageProvider msg = mod.getMessageProvider();

        LiteralArgumentBuilder<class_2168> admin =
                LiteralArgumentBuilder.<class_2168>literal("garvovan")
                        .then(LiteralArgumentBuilder.<class_2168>literal("reload")
                                .executes(ctx -> {
                                    if (!adminPerm(ctx.getSource(), "reload")) return 0;
                                    // The reload success message is sent with true as
                                    // method_9226's second argument, unlike the list output, which
                                    // passes false.
                                    mod.getConfigManager().reload();
                                    ctx.getSource().method_9226(
                                            () -> msg.getText("garvovan.message.reloaded"), true);
                                    return 1;
                                })
                        )
                        .then(LiteralArgumentBuilder.<class_2168>literal("list")
                                .executes(ctx -> {
                                    if (!adminPerm(ctx.getSource(), "list")) return 0;
                                    // Lists each definition whose register flag is set, as
                                    // /command, with gray commas between them. The first flag
                                    // keeps a separator off the front. Command text is shown as
                                    // written, placeholders included.
                                    StringBuilder sb = new StringBuilder(msg.get("garvovan.admin.list_header"));
                                    boolean first = true;
                                    for (CommandDefinition c : mod.getConfigManager().getAllCommands()) {
                                        if (c.isRegister()) {
                                            if (!first) sb.append("<gray>, ");
                                            sb.append("<gold>/").append(c.getCommand());
                                            first = false;
                                        }
                                    }
                                    ctx.getSource().method_9226(
                                            () -> TextFormatter.renderToText(sb.toString()), false);
                                    return 1;
                                })
                        )
                        // /garvovan attachcmd <command> [cooldown:seconds] [onetimeuse:true/false]
                        .then(LiteralArgumentBuilder.<class_2168>literal("attachcmd")
                                .then(RequiredArgumentBuilder.<class_2168, String>argument("command",
                                                StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // Permission is checked before the player check, so a
                                            // console without the node gets the permission error
                                            // rather than the players-only message.
                                            if (!adminPerm(ctx.getSource(), "attachcmd")) return 0;
                                            class_2168 source = ctx.getSource();
                                            if (!source.method_43737()) {
                                                source.method_9226(() -> TextFormatter.renderToText(
                                                        "<red>Only players can use this command."), false);
                                                return 0;
                                            }
                                            class_3222 player = source.method_44023();
                                            // Uses the stack from method_6047 and refuses it when
                                            // method_7960 reports it empty.
                                            class_1799 held = player.method_6047();
                                            if (held.method_7960()) {
                                                source.method_9226(() -> TextFormatter.renderToText(
                                                        "<red>You must be holding an item."), false);
                                                return 0;
                                            }

                                            // The greedy argument holds the rest of the line.
                                            // Trailing flags are peeled off the end in a fixed
                                            // order, onetimeuse first and then cooldown. "spawn
                                            // cooldown:30 onetimeuse:true" gives command "spawn",
                                            // cooldown 30 and one-time true. "spawn
                                            // onetimeuse:true cooldown:30" gives cooldown 30 but
                                            // leaves "onetimeuse:true" in the command, with
                                            // one-time false.
                                            String raw = StringArgumentType.getString(ctx, "command");
                                            String command = raw;
                                            int cooldown = 0;
                                            boolean oneTimeUse = false;

                                            // Parse optional trailing flags
                                            List<String> parts = new ArrayList<>(Arrays.asList(raw.split("\\s+")));

                                            // Check for onetimeuse flag
                                            if (!parts.isEmpty()) {
                                                String last = parts.get(parts.size() - 1);
                                                if (last.startsWith("onetimeuse:")) {
                                                    String val = last.substring("onetimeuse:".length());
                                                    // Boolean.parseBoolean is true only for "true" in
                                                    // any case. Any other value, including an empty one,
                                                    // gives false, and the flag is still removed.
                                                    oneTimeUse = Boolean.parseBoolean(val);
                                                    parts.remove(parts.size() - 1);
                                                }
                                            }

                                            // Check for cooldown flag
                                            if (!parts.isEmpty()) {
                                                String last = parts.get(parts.size() - 1);
                                                if (last.startsWith("cooldown:")) {
                                                    try {
                                                        String val = last.substring("cooldown:".length());
                                                        // A value that is not a whole number, such as
                                                        // "cooldown:1.5" or a bare "cooldown:", aborts the
                                                        // whole attach. Negative numbers parse and are
                                                        // passed through.
                                                        cooldown = Integer.parseInt(val);
                                                    } catch (NumberFormatException e) {
                                                        source.method_9226(() -> TextFormatter.renderToText(
                                                                "<red>Cooldown must be a whole number of seconds."), false);
                                                        return 0;
                                                    }
                                                    parts.remove(parts.size() - 1);
                                                }
                                            }

                                            // Rejoining with single spaces collapses runs of
                                            // whitespace in the original text. If only flags were
                                            // given, nothing remains, and that is rejected below.
                                            command = String.join(" ", parts);
                                            if (command.isEmpty()) {
                                                source.method_9226(() -> TextFormatter.renderToText(
                                                        "<red>Command cannot be empty."), false);
                                                return 0;
                                            }

                                            // Final copies for the feedback lambda, which can only
                                            // capture effectively final locals.
                                            int finalCooldown = cooldown;
                                            boolean finalOneTimeUse = oneTimeUse;
                                            // The held stack and the parsed values go to
                                            // ItemAttachedCommand.attachToStack. The item name in
                                            // the feedback is read afterwards through method_7964.
                                            ItemAttachedCommand.attachToStack(held, command, cooldown, oneTimeUse);
                                            String itemName = held.method_7964().getString();
                                            source.method_9226(() -> TextFormatter.renderToText(
                                                            "<green>Attached command to <gold>" + itemName
                                                            + "<green>. Cooldown: <gold>" + finalCooldown + "s"
                                                            + "<green>, One-time use: <gold>" + finalOneTimeUse),
                                                    true);
                                            return 1;
                                        })
                                )
                        )
                        // /garvovan cooldown clear <player>
                        .then(LiteralArgumentBuilder.<class_2168>literal("cooldown")
                                .executes(ctx -> {
                                    // Bare /garvovan cooldown only prints usage, and only after
                                    // its own permission check.
                                    if (!adminPerm(ctx.getSource(), "cooldown")) return 0;
                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                            "<red>Usage: /garvovan cooldown clear <player>"), false);
                                    return 1;
                                })
                                .then(LiteralArgumentBuilder.<class_2168>literal("clear")
                                        .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("player", class_2186.method_9305())
                                                .executes(ctx -> {
                                                    // The clear branch checks the narrower
                                                    // cooldown.clear node, not cooldown. method_9315
                                                    // resolves the selector to one player; a failure
                                                    // throws CommandSyntaxException out of the lambda to
                                                    // the dispatcher.
                                                    if (!adminPerm(ctx.getSource(), "cooldown.clear")) return 0;
                                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                                    mod.getCooldownTracker().clearPlayer(target);
                                                    ctx.getSource().method_9226(
                                                            () -> msg.getText("garvovan.cooldown.cleared", target.method_5477().getString()), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                        // ── /garvovan playerdata <subcommand> ─────────────────────
                        .then(LiteralArgumentBuilder.<class_2168>literal("playerdata")
                                // /garvovan playerdata (usage)
                                .executes(ctx -> {
                                    if (!adminPerm(ctx.getSource(), "playerdata")) return 0;
                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                            "<red>Usage: /garvovan playerdata <list|create|delete|set|add|minus|check>"), false);
                                    return 1;
                                })
                                // /garvovan playerdata list
                                .then(LiteralArgumentBuilder.<class_2168>literal("list")
                                        .executes(ctx -> {
                                            if (!adminPerm(ctx.getSource(), "playerdata.list")) return 0;
                                            // Entries are printed whole, one message each.
                                            // cvNameSuggestion suggests only the part of the same
                                            // entries before the first space.
                                            List<String> cvs = mod.getDatabaseManager().listCustomVariables();
                                            if (cvs.isEmpty()) {
                                                ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                        "<yellow>No custom variables defined."), false);
                                            } else {
                                                ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                        "<gold>Custom Variables:"), false);
                                                for (String cv : cvs) {
                                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                            " <gold>- " + cv), false);
                                                }
                                            }
                                            return 1;
                                        })
                                )
                                // /garvovan playerdata create <name> <type>
                                .then(LiteralArgumentBuilder.<class_2168>literal("create")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .then(RequiredArgumentBuilder.<class_2168, String>argument("type", StringArgumentType.word())
                                                        .suggests((ctx, builder) -> {
                                                            // These suggestions are hints only; the typed word
                                                            // is validated after parsing.
                                                            builder.suggest("integer");
                                                            builder.suggest("boolean");
                                                            return builder.buildFuture();
                                                        })
                                                        .executes(ctx -> {
                                                            if (!adminPerm(ctx.getSource(), "playerdata.create")) return 0;
                                                            String name = StringArgumentType.getString(ctx, "name");
                                                            // Lowercased, so "Boolean" and "INTEGER" are
                                                            // accepted, and any other word is refused before the
                                                            // database is touched.
                                                            String type = StringArgumentType.getString(ctx, "type").toLowerCase();
                                                            boolean isBool = "boolean".equals(type);
                                                            if (!isBool && !"integer".equals(type)) {
                                                                ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                        "<red>Type must be either <yellow>integer<red> or <yellow>boolean<red>."));
                                                                return 0;
                                                            }
                                                            // An existing name is refused rather than
                                                            // overwritten.
                                                            if (mod.getDatabaseManager().customVariableExists(name)) {
                                                                ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                        "<red>Variable '" + name + "' already exists."));
                                                                return 0;
                                                            }
                                                            // Only the boolean flag is passed on. The default
                                                            // shown in the feedback is fixed text, false or 0,
                                                            // and is not read back from storage.
                                                            mod.getDatabaseManager().createCustomVariable(name, isBool);
                                                            ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                    "<green>Created custom variable <gold>" + name + "<green>"
                                                                    + " (type: " + type + ", default: " + (isBool ? "false" : "0") + ")"), true);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                                // /garvovan playerdata delete <name>
                                .then(LiteralArgumentBuilder.<class_2168>literal("delete")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .suggests(cvNameSuggestion())
                                                .executes(ctx -> {
                                                    // Unknown names are refused. The success text states
                                                    // that player values are removed together with the
                                                    // variable.
                                                    if (!adminPerm(ctx.getSource(), "playerdata.delete")) return 0;
                                                    String name = StringArgumentType.getString(ctx, "name");
                                                    if (!mod.getDatabaseManager().customVariableExists(name)) {
                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                "<red>Variable '" + name + "' does not exist."));
                                                        return 0;
                                                    }
                                                    mod.getDatabaseManager().deleteCustomVariable(name);
                                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                            "<green>Deleted custom variable <gold>" + name + "<green> and all player values."), true);
                                                    return 1;
                                                })
                                        )
                                )
                                // /garvovan playerdata set <name> <value> <player>
                                .then(LiteralArgumentBuilder.<class_2168>literal("set")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .suggests(cvNameSuggestion())
                                                .then(RequiredArgumentBuilder.<class_2168, String>argument("value", StringArgumentType.word())
                                                        .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("player", class_2186.method_9305())
                                                                .executes(ctx -> {
                                                                    if (!adminPerm(ctx.getSource(), "playerdata.set")) return 0;
                                                                    String name = StringArgumentType.getString(ctx, "name");
                                                                    String value = StringArgumentType.getString(ctx, "value");
                                                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                                                    if (!mod.getDatabaseManager().customVariableExists(name)) {
                                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                "<red>Variable '" + name + "' does not exist."));
                                                                        return 0;
                                                                    }
                                                                    String uuid = target.method_5845();
                                                                    // The stored type decides how value is read. For a
                                                                    // boolean, only "true" in any case sets true, and
                                                                    // every other word sets false. An integer variable
                                                                    // needs Integer.parseInt to succeed, so "7" sets 7
                                                                    // and "seven" is refused.
                                                                    if (mod.getDatabaseManager().isCustomVariableBool(name)) {
                                                                        boolean bv = "true".equalsIgnoreCase(value);
                                                                        mod.getDatabaseManager().setCustomVariableBool(uuid, name, bv);
                                                                        ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                                "<green>Set <gold>" + name + "<green> to <gold>" + bv
                                                                                + "<green> for <gold>" + target.method_5477().getString()), true);
                                                                    } else {
                                                                        try {
                                                                            int iv = Integer.parseInt(value);
                                                                            mod.getDatabaseManager().setCustomVariableInt(uuid, name, iv);
                                                                            ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                                    "<green>Set <gold>" + name + "<green> to <gold>" + iv
                                                                                    + "<green> for <gold>" + target.method_5477().getString()), true);
                                                                        } catch (NumberFormatException e) {
                                                                            ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                    "<red>Integer variable '" + name + "' requires a numeric value."));
                                                                            return 0;
                                                                        }
                                                                    }
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                )
                                // /garvovan playerdata add <name> <amount> <player>
                                .then(LiteralArgumentBuilder.<class_2168>literal("add")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .suggests(cvNameSuggestion())
                                                .then(RequiredArgumentBuilder.<class_2168, Integer>argument("amount", IntegerArgumentType.integer())
                                                        .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("player", class_2186.method_9305())
                                                                .executes(ctx -> {
                                                                    if (!adminPerm(ctx.getSource(), "playerdata.add")) return 0;
                                                                    String name = StringArgumentType.getString(ctx, "name");
                                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                                                    if (!mod.getDatabaseManager().customVariableExists(name)) {
                                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                "<red>Variable '" + name + "' does not exist."));
                                                                        return 0;
                                                                    }
                                                                    // add and minus both refuse boolean variables. add
                                                                    // passes amount unchanged, so a negative amount
                                                                    // subtracts.
                                                                    if (mod.getDatabaseManager().isCustomVariableBool(name)) {
                                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                "<red>Cannot add to a boolean variable."));
                                                                        return 0;
                                                                    }
                                                                    mod.getDatabaseManager().addCustomVariableInt(target.method_5845(), name, amount);
                                                                    // Reads the value back after the update so the
                                                                    // feedback shows the stored total; 5 plus 3 reports
                                                                    // "now: 8".
                                                                    int current = mod.getDatabaseManager().getCustomVariableInt(target.method_5845(), name);
                                                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                            "<green>Added <gold>" + amount + "<green> to <gold>" + name
                                                                            + "<green> for <gold>" + target.method_5477().getString()
                                                                            + "<green> (now: <gold>" + current + "<green>)"), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                )
                                // /garvovan playerdata minus <name> <amount> <player>
                                .then(LiteralArgumentBuilder.<class_2168>literal("minus")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .suggests(cvNameSuggestion())
                                                .then(RequiredArgumentBuilder.<class_2168, Integer>argument("amount", IntegerArgumentType.integer())
                                                        .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("player", class_2186.method_9305())
                                                                .executes(ctx -> {
                                                                    if (!adminPerm(ctx.getSource(), "playerdata.minus")) return 0;
                                                                    String name = StringArgumentType.getString(ctx, "name");
                                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                                                    if (!mod.getDatabaseManager().customVariableExists(name)) {
                                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                "<red>Variable '" + name + "' does not exist."));
                                                                        return 0;
                                                                    }
                                                                    if (mod.getDatabaseManager().isCustomVariableBool(name)) {
                                                                        ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                                "<red>Cannot subtract from a boolean variable."));
                                                                        return 0;
                                                                    }
                                                                    // Reuses addCustomVariableInt with the negated
                                                                    // amount, so minus 3 on a value of 8 stores 5, and a
                                                                    // negative amount adds.
                                                                    mod.getDatabaseManager().addCustomVariableInt(target.method_5845(), name, -amount);
                                                                    int current = mod.getDatabaseManager().getCustomVariableInt(target.method_5845(), name);
                                                                    ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                            "<green>Subtracted <gold>" + amount + "<green> from <gold>" + name
                                                                            + "<green> for <gold>" + target.method_5477().getString()
                                                                            + "<green> (now: <gold>" + current + "<green>)"), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                )
                                // /garvovan playerdata check <name> <player>
                                .then(LiteralArgumentBuilder.<class_2168>literal("check")
                                        .then(RequiredArgumentBuilder.<class_2168, String>argument("name", StringArgumentType.word())
                                                .suggests(cvNameSuggestion())
                                                .then(RequiredArgumentBuilder.<class_2168, class_2300>argument("player", class_2186.method_9305())
                                                        .executes(ctx -> {
                                                            if (!adminPerm(ctx.getSource(), "playerdata.check")) return 0;
                                                            String name = StringArgumentType.getString(ctx, "name");
                                                            class_3222 target = class_2186.method_9315(ctx, "player");
                                                            if (!mod.getDatabaseManager().customVariableExists(name)) {
                                                                ctx.getSource().method_9213(TextFormatter.renderToText(
                                                                        "<red>Variable '" + name + "' does not exist."));
                                                                return 0;
                                                            }
                                                            String uuid = target.method_5845();
                                                            // Read-only: the feedback is sent with false, and
                                                            // the stored type picks the boolean or the integer
                                                            // getter.
                                                            if (mod.getDatabaseManager().isCustomVariableBool(name)) {
                                                                boolean val = mod.getDatabaseManager().getCustomVariableBool(uuid, name);
                                                                ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                        "<gold>" + name + "<green> for <gold>" + target.method_5477().getString()
                                                                        + "<green>: <gold>" + val), false);
                                                            } else {
                                                                int val = mod.getDatabaseManager().getCustomVariableInt(uuid, name);
                                                                ctx.getSource().method_9226(() -> TextFormatter.renderToText(
                                                                        "<gold>" + name + "<green> for <gold>" + target.method_5477().getString()
                                                                        + "<green>: <gold>" + val), false);
                                                            }
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
                        .executes(ctx -> {
                            // Runs for /garvovan with no subcommand and, unlike the branches,
                            // checks no permission.
                            ctx.getSource().method_9226(() -> msg.getText("garvovan.admin.title"), false);
                            return 1;
                        });

        // Added without removing any earlier garvovan node, so Brigadier merges it into an
        // existing root child of that name.
        dispatcher.getRoot().addChild(admin.build());
    }

    /**
     * Removes a root literal by editing Brigadier's private maps through reflection, since its
     * public API has no removal. The root's superclass is CommandNode, whose children map holds
     * every child and whose literals map holds literal children by name. Both lose the name here,
     * so parsing and dispatch no longer reach the old node. Any failure is logged as a warning and
     * registration carries on, and addChild then merges into the old node.
     */
    @SuppressWarnings("unchecked")
    private void removeCommand(CommandDispatcher<class_2168> dispatcher, String name) {
        try {
            Class<?> nodeClass = dispatcher.getRoot().getClass().getSuperclass();
            Field childrenField = nodeClass.getDeclaredField("children");
            childrenField.setAccessible(true);
            Map<String, Object> children = (Map<String, Object>)
                    childrenField.get(dispatcher.getRoot());
            children.remove(name);

            Field literalsField = nodeClass.getDeclaredField("literals");
            literalsField.setAccessible(true);
            Map<String, Object> literals = (Map<String, Object>)
                    literalsField.get(dispatcher.getRoot());
            literals.remove(name);

            LOGGER.debug("Removed existing command node: /{}", name);
        } catch (Exception e) {
            Log.warn("Could not remove existing command /{}: {}", name, e.getMessage());
        }
    }

    // ====================== UTILITY ======================
    public static List<String> parseArgNames(String command) {
        // Returns the names inside <...> in the order they appear: "give <count> <item>" gives
        // [count, item]. Names must start with a letter or underscore, so "<2x>" is ignored. Null
        // text yields an empty list, and a repeated name appears twice.
        List<String> args = new ArrayList<>();
        if (command == null) return args;
        Matcher matcher = ARG_PATTERN.matcher(command);
        while (matcher.find()) args.add(matcher.group(1));
        return args;
    }

    private static ArgumentType<?> mapArgumentType(String type) {
        // Type names match case-insensitively. "int" and "integer" share an integer parser,
        // "float" and "double" both give a float parser, and any unknown name falls back to a
        // single-word string.
        return switch (type.toLowerCase()) {
            case "string"  -> StringArgumentType.string();
            case "greedy"  -> StringArgumentType.greedyString();
            case "integer", "int" -> IntegerArgumentType.integer();
            case "float", "double" -> FloatArgumentType.floatArg();
            case "player"  -> class_2186.method_9305();
            default -> StringArgumentType.word();
        };
    }

    /** Suggestion provider that returns all custom variable names. */
    private static SuggestionProvider<class_2168> cvNameSuggestion() {
        // Looks up the database manager through the static mod instance on every request, so the
        // list is current when suggestions are shown. Each entry is cut at its first space, so
        // only its leading word is suggested.
        return (ctx, builder) -> {
            List<String> cvs = GarvovanMod.getInstance().getDatabaseManager().listCustomVariables();
            for (String cv : cvs) {
                String name = cv.contains(" ") ? cv.substring(0, cv.indexOf(" ")) : cv;
                builder.suggest(name);
            }
            return builder.buildFuture();
        };
    }

    /**
     * Prefixes node with garvovan.admin. and asks the permissions API with the method_9259(4)
     * default. When the check fails, it tells the source which full node was missing, then returns
     * the result.
     */
    private static boolean adminPerm(class_2168 source, String node) {
        boolean has = Permissions.check(source, "garvovan.admin." + node, source.method_9259(4));
        if (!has) source.method_9213(TextFormatter.renderToText("<red>Missing permission: garvovan.admin." + node));
        return has;
    }
}
