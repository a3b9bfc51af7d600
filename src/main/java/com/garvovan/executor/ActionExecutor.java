/*
 * Runs a command definition's actions for a command source. Each line is either a script directive
 * (if/elif/else/endif/playerdata) or a "type: value" action that goes to a handler. executeActions
 * walks the list by recursion, one index per call, and carries the current script mode and whether
 * a branch of the current if chain has already run. A delay action ends that chain and schedules
 * the rest on the mod's tick scheduler, and a failed take_item ends it for good. Definitions with
 * no runcmd list run one typed action instead.
 */
package com.garvovan.executor;

import com.garvovan.GarvovanMod;
import com.garvovan.config.CommandDefinition;
import com.garvovan.config.CommandType;
import com.garvovan.placeholder.PlaceholderManager;
import com.garvovan.util.BossBarManager;
import com.garvovan.util.Log;
import com.garvovan.util.PacketUtils;
import com.garvovan.util.TextFormatter;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class ActionExecutor {

    private static final Logger LOGGER = GarvovanMod.LOGGER;
    /**
     * Splits an action line into a word type and the rest, e.g. "text: Hello" gives "text" and
     * "Hello"; DOTALL lets the value span line breaks.
     */
    private static final Pattern ACTION_PATTERN = Pattern.compile("^(\\w+):\\s*(.*)$", Pattern.DOTALL);
    /**
     * Matches directive lines such as "$Script$%if%cond": group 1 is the directive word and group
     * 2 is everything after the closing percent sign.
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("^\\$Script\\$%([a-zA-Z]+)%(.*)", Pattern.DOTALL);
    /**
     * Each side is either a quoted string or an unquoted run without quotes, '!', '<', '=' or '>'.
     * For "5 >= 3" the left side is "5 " (trimmed later), the operator is ">=" and the right side
     * is "3".
     */
    private static final Pattern COND_PATTERN = Pattern.compile(
        "^(?:\"([^\"]*)\"|([^\"!<=>]+))\\s*(==|!=|>=|<=|>|<)\\s*(?:\"([^\"]*)\"|([^\"!<=>]+))$"
    );
    /**
     * Accepts "$name", then one of + - =, then a signed integer, e.g. "$coins - 5" or "$coins=-3".
     */
    private static final Pattern CV_MUTATION_PATTERN = Pattern.compile("^\\$(\\w+)\\s*([+\\-=])\\s*(-?\\d+)$");

    // Script modes: outside any branch, skipping a branch, executing a branch
    private static final int SCRIPT_NORMAL = 0;
    private static final int SCRIPT_SKIP = 1;
    private static final int SCRIPT_EXEC = 2;

    /**
     * Source of the placeholder manager, tick scheduler, boss bar manager and database manager
     * used by the handlers.
     */
    private final GarvovanMod mod;

    public ActionExecutor(GarvovanMod mod) {
        this.mod = mod;
    }

    /**
     * A non-empty runcmd list takes priority, and the definition's single type/command pair is
     * used only when that list is null or empty.
     */
    public void execute(CommandDefinition cmd, class_2168 source, PlaceholderManager.Context ctx) {
        List<String> actions = cmd.getRuncmd();
        if (actions != null && !actions.isEmpty()) {
            executeActions(actions, source, ctx, 0, cmd, SCRIPT_NORMAL, false);
        } else {
            executeSingleAction(cmd.getType(), cmd.getCommand(), source, ctx);
        }
    }

    /**
     * Returns the index where this recursive chain stopped: the list size at the end, the delay's
     * index, or the index of a take_item that failed. Each action line adds one stack frame until
     * the chain ends, so a very long list without delays nests deeply.
     */
    private int executeActions(List<String> actions, class_2168 source,
                               PlaceholderManager.Context ctx, int index,
                               CommandDefinition cmd, int scriptMode, boolean branchTaken) {
        if (index >= actions.size()) return index;

        String rawLine = actions.get(index);
        if (rawLine == null || rawLine.isBlank()) {
            return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
        }

        // Directives are matched on the raw trimmed line before placeholders are resolved, so a
        // placeholder value can never turn a line into a directive.
        Matcher scriptMatcher = SCRIPT_PATTERN.matcher(rawLine.trim());
        if (scriptMatcher.matches()) {
            String directive = scriptMatcher.group(1).toLowerCase();
            String conditionRaw = scriptMatcher.group(2).trim();
            return handleScriptDirective(actions, source, ctx, index, cmd, directive, conditionRaw, scriptMode, branchTaken);
        }

        // Placeholders are resolved before the skip check, so this runs even for lines inside a
        // skipped branch.
        String line = mod.getPlaceholderManager().parse(rawLine, ctx);

        if (scriptMode == SCRIPT_SKIP) {
            return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
        }

        Matcher matcher = ACTION_PATTERN.matcher(line.trim());
        if (!matcher.matches()) {
            Log.warn("Invalid action syntax: {}", line);
            return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
        }

        String actionType = matcher.group(1).toLowerCase();
        String actionValue = matcher.group(2).trim();

        switch (actionType) {
            case "delay":
                handleDelay(actionValue, actions, source, ctx, index, cmd, scriptMode, branchTaken);
                break;
            case "text": handleText(actionValue, source); break;
            case "broadcast_text": handleBroadcast(actionValue, source); break;
            case "run_command": handleRunCommand(actionValue, source); break;
            case "run_console": handleRunConsole(actionValue, source); break;
            case "teleport": handleTeleport(actionValue, source); break;
            case "actionbar": handleActionBar(actionValue, source); break;
            case "title": handleTitle(actionValue, source); break;
            case "bossbar": handleBossBar(actionValue, source); break;
            case "sound": handleSound(actionValue, source); break;
            case "give_item": handleGiveItem(actionValue, source); break;
            case "take_item":
                // A failed take_item returns without recursing, so no later line in the list runs,
                // including any delay continuation.
                if (!handleTakeItem(actionValue, source)) return index;
                break;
            case "clear_title": handleClearTitle(source); break;
            case "particle": handleParticle(actionValue, source); break;
            case "roulette": handleRoulette(cmd, source, ctx); break;
            case "toggle_fly": handleToggleFly(source); break;
            default: Log.warn("Unknown action type: {}", actionType); break;
        }

        // Delay has already scheduled index + 1 itself, so recursing here would run the remaining
        // actions twice.
        if (!actionType.equals("delay")) {
            return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
        }
        return index;
    }

    /**
     * Branch state works like this: "if" starts EXEC or SKIP. "elif" and "else" can open a branch
     * only while skipping with no branch taken yet. Any other case skips with branchTaken true, so
     * later arms stay closed. Example for if false / elif true / else: if → SKIP,false; elif →
     * EXEC,true; else → SKIP,true; endif → NORMAL,false. There is a single mode and flag, so an
     * inner if chain replaces the outer one's state.
     */
    private int handleScriptDirective(List<String> actions, class_2168 source,
                                      PlaceholderManager.Context ctx, int index,
                                      CommandDefinition cmd, String directive, String conditionRaw,
                                      int scriptMode, boolean branchTaken) {
        switch (directive) {
            case "if": {
                boolean condTrue = evaluateCondition(conditionRaw, ctx);
                if (condTrue) {
                    return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_EXEC, true);
                } else {
                    return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_SKIP, false);
                }
            }
            case "elif": {
                if (scriptMode == SCRIPT_SKIP && !branchTaken) {
                    boolean condTrue = evaluateCondition(conditionRaw, ctx);
                    if (condTrue) {
                        return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_EXEC, true);
                    } else {
                        return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_SKIP, false);
                    }
                }
                // Reached when a previous arm already ran or we were executing. Setting
                // branchTaken to true keeps every later elif and else skipped until endif.
                return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_SKIP, true);
            }
            case "else": {
                if (scriptMode == SCRIPT_SKIP && !branchTaken) {
                    return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_EXEC, true);
                }
                return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_SKIP, true);
            }
            case "endif": {
                return executeActions(actions, source, ctx, index + 1, cmd, SCRIPT_NORMAL, false);
            }
            // Updates a stored variable but honours skipping, so a mutation inside a skipped
            // branch has no effect.
            case "playerdata": {
                if (scriptMode == SCRIPT_SKIP) {
                    return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
                }
                handleCvMutation(conditionRaw, ctx);
                return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
            }
            default: {
                Log.warn("Unknown script directive: {}", directive);
                return executeActions(actions, source, ctx, index + 1, cmd, scriptMode, branchTaken);
            }
        }
    }

    /**
     * Resolves placeholders and formatting first, then compares. Text that is not a comparison is
     * truthy unless it is empty, "false" (in any case) or "0". So "yes" is true and "0" is false.
     */
    private boolean evaluateCondition(String conditionRaw, PlaceholderManager.Context ctx) {
        String resolved = mod.getPlaceholderManager().parse(conditionRaw, ctx);
        resolved = TextFormatter.format(resolved).trim();

        Matcher m = COND_PATTERN.matcher(resolved);
        if (!m.matches()) {
            return !resolved.isEmpty() && !"false".equalsIgnoreCase(resolved) && !"0".equals(resolved);
        }

        String lhs = m.group(1) != null ? m.group(1) : m.group(2);
        String op = m.group(3);
        String rhs = m.group(4) != null ? m.group(4) : m.group(5);

        if (lhs == null || rhs == null) return false;
        lhs = lhs.trim();
        rhs = rhs.trim();

        return switch (op) {
            // Equality is plain string comparison, so "1.0 == 1" is false even though the numbers
            // are equal.
            case "==" -> lhs.equals(rhs);
            case "!=" -> !lhs.equals(rhs);
            // Ordering operators compare as doubles: "10 > 9" is true. If either side does not
            // parse, the result is false rather than an error.
            case ">", "<", ">=", "<=" -> {
                try {
                    double dl = Double.parseDouble(lhs);
                    double dr = Double.parseDouble(rhs);
                    yield switch (op) {
                        case ">" -> dl > dr;
                        case "<" -> dl < dr;
                        case ">=" -> dl >= dr;
                        default -> dl <= dr;
                    };
                } catch (NumberFormatException e) {
                    yield false;
                }
            }
            default -> false;
        };
    }

    /**
     * The value is parsed for placeholders once here. TAKE_ITEM's result is ignored because there
     * are no later actions to stop. Types not listed, such as delay, are only logged.
     */
    private void executeSingleAction(CommandType type, String value, class_2168 source, PlaceholderManager.Context ctx) {
        value = mod.getPlaceholderManager().parse(value, ctx);
        switch (type) {
            case TEXT: handleText(value, source); break;
            case BROADCAST_TEXT: handleBroadcast(value, source); break;
            case RUN_COMMAND: handleRunCommand(value, source); break;
            case RUN_CONSOLE: handleRunConsole(value, source); break;
            case TELEPORT: handleTeleport(value, source); break;
            case ACTIONBAR: handleActionBar(value, source); break;
            case TITLE: handleTitle(value, source); break;
            case BOSSBAR: handleBossBar(value, source); break;
            case SOUND: handleSound(value, source); break;
            case GIVE_ITEM: handleGiveItem(value, source); break;
            case TAKE_ITEM: handleTakeItem(value, source); break;
            default: Log.warn("Unhandled action type: {}", type); break;
        }
    }

    /**
     * The lambda captures scriptMode and branchTaken, so a delay inside an if branch resumes in
     * the same branch state. A value that is not an integer is logged and the rest runs at once
     * without waiting.
     */
    private void handleDelay(String value, List<String> actions, class_2168 source,
                             PlaceholderManager.Context ctx, int currentIndex, CommandDefinition cmd,
                             int scriptMode, boolean branchTaken) {
        try {
            int ticks = Integer.parseInt(value.trim());
            mod.getTickScheduler().schedule(() ->
                    executeActions(actions, source, ctx, currentIndex + 1, cmd, scriptMode, branchTaken), ticks);
        } catch (NumberFormatException e) {
            Log.warn("Invalid delay value: {}", value);
            executeActions(actions, source, ctx, currentIndex + 1, cmd, scriptMode, branchTaken);
        }
    }

    private void handleText(String message, class_2168 source) {
        Log.info("handleText called: msg='{}'", message);
        source.method_9226(() -> TextFormatter.renderToTextConfig(message), false);
    }

    private void handleBroadcast(String message, class_2168 source) {
        class_2561 text = TextFormatter.renderToTextConfig(message);
        MinecraftServer server = source.method_9211();
        if (server != null) server.method_3760().method_43514(text, false);
    }

    /**
     * Runs the command with the triggering source itself, whereas handleRunConsole uses
     * server.method_3739(). Both do nothing when method_9211() returns null.
     */
    private void handleRunCommand(String command, class_2168 source) {
        MinecraftServer server = source.method_9211();
        if (server != null) server.method_3734().method_44252(source, command);
    }

    private void handleRunConsole(String command, class_2168 source) {
        MinecraftServer server = source.method_9211();
        if (server != null) server.method_3734().method_44252(server.method_3739(), command);
    }

    /**
     * Needs at least three numeric parts as x, y and z. Extra parts are ignored. The player's
     * current method_51469() world and method_36454()/method_36455() values are passed through
     * unchanged.
     */
    private void handleTeleport(String value, class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();
        String[] parts = value.split("\\s+");
        if (parts.length >= 3) {
            try {
                double x = Double.parseDouble(parts[0]);
                double y = Double.parseDouble(parts[1]);
                double z = Double.parseDouble(parts[2]);
                player.method_14251(player.method_51469(), x, y, z, player.method_36454(), player.method_36455());
            } catch (NumberFormatException e) {
                Log.warn("Invalid teleport coordinates: {}", value);
            }
        }
    }

    private void handleActionBar(String message, class_2168 source) {
        if (!source.method_43737()) return;
        PacketUtils.sendActionBar(source.method_44023(), message);
    }

    /**
     * An optional leading "fadeIn stay fadeOut" triple overrides the defaults of 10/70/20. For
     * example, "5 40 5 sub: Hi" sets the timings to 5/40/5 and the subtitle to "Hi", leaving the
     * title empty. Text without a prefix becomes the title.
     */
    private void handleTitle(String value, class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();

        String title = "";
        String subtitle = "";
        int fadeIn = 10, stay = 70, fadeOut = 20;

        String remaining = value;
        // The timings are only applied when text follows them; "10 40 10" alone does not match,
        // because the pattern needs whitespace after the third number.
        Pattern timesPattern = Pattern.compile("^(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(.*)$");
        Matcher timesMatcher = timesPattern.matcher(value);
        if (timesMatcher.matches()) {
            fadeIn = Integer.parseInt(timesMatcher.group(1));
            stay = Integer.parseInt(timesMatcher.group(2));
            fadeOut = Integer.parseInt(timesMatcher.group(3));
            remaining = timesMatcher.group(4);
        }

        if (remaining.startsWith("subtitle:") || remaining.startsWith("sub:")) {
            subtitle = remaining.replaceFirst("^(?:subtitle|sub):\\s*", "");
        } else if (remaining.startsWith("title:")) {
            title = remaining.replaceFirst("^title:\\s*", "");
        } else {
            title = remaining;
        }

        PacketUtils.sendFullTitle(player, title, subtitle, fadeIn, stay, fadeOut);
    }

    private void handleClearTitle(class_2168 source) {
        if (!source.method_43737()) return;
        PacketUtils.clearTitle(source.method_44023(), true);
    }

    /**
     * Syntax is "id action args", with the args kept as one string because the split is capped at
     * three parts. For example, "bar create Boss RED" creates bar "bar" named "Boss" with color
     * RED and the default style PROGRESS.
     */
    private void handleBossBar(String value, class_2168 source) {
        String[] parts = value.split("\\s+", 3);
        if (parts.length < 2) {
            Log.warn("Invalid bossbar syntax: {}", value);
            return;
        }

        String id = parts[0];
        String action = parts[1].toLowerCase();
        String args = parts.length > 2 ? parts[2] : "";
        BossBarManager bm = mod.getBossBarManager();

        switch (action) {
            case "create":
                String[] createParts = args.split("\\s+", 3);
                // Splitting "" gives one empty part, so an empty name falls back to the id too.
                String name = !createParts[0].isEmpty() ? createParts[0] : id;
                String color = createParts.length > 1 ? createParts[1] : "WHITE";
                String style = createParts.length > 2 ? createParts[2] : "PROGRESS";
                bm.create(id, name, color, style);
                break;
            case "remove": bm.remove(id); break;
            case "name": case "title": bm.setName(id, args); break;
            case "progress": case "value":
                try {
                    double p = Double.parseDouble(args);
                    // Progress is written as a percentage: "50" becomes 0.5 and "100" becomes 1.0.
                    bm.setProgress(id, p / 100.0);
                } catch (NumberFormatException e) {
                    Log.warn("Invalid bossbar progress: {}", args);
                }
                break;
            // Color and style are upper-cased here, so "red" reaches the manager as "RED".
            case "color": bm.setColor(id, args.toUpperCase()); break;
            case "style": bm.setStyle(id, args.toUpperCase()); break;
            case "show": case "addplayer":
                if (source.method_43737()) bm.showToPlayer(id, source.method_44023());
                break;
            case "hide": case "removeplayer":
                if (source.method_43737()) bm.hideFromPlayer(id, source.method_44023());
                break;
            case "showall": bm.showAll(id); break;
            case "hideall": bm.hideAll(id); break;
            default: Log.warn("Unknown bossbar action: {}", action); break;
        }
    }

    /**
     * The first part is the sound id. Volume and pitch default to 1.0, and a part that does not
     * parse as a float keeps that default rather than cancelling the sound.
     */
    private void handleSound(String value, class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();
        String[] parts = value.split("\\s+");
        String soundId = parts[0];
        float volume = 1.0f, pitch = 1.0f;
        if (parts.length > 1) { try { volume = Float.parseFloat(parts[1]); } catch (NumberFormatException ignored) {} }
        if (parts.length > 2) { try { pitch = Float.parseFloat(parts[2]); } catch (NumberFormatException ignored) {} }
        PacketUtils.playSound(player, soundId, volume, pitch);
    }

    private static int tryParseInt(String s, int def) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; } }
    private static double tryParseDouble(String s, double def) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return def; } }

    /**
     * Format is "item [count] [name]". A bad count falls back to 1. In the name, underscores
     * become spaces because the value is split on whitespace: "minecraft:diamond 3 Shiny_Gem"
     * gives three items named "Shiny Gem".
     */
    private void handleGiveItem(String value, class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();
        String[] parts = value.split("\\s+");
        if (parts.length < 1) return;
        String itemId = parts[0];
        int count = parts.length > 1 ? tryParseInt(parts[1], 1) : 1;
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) { Log.warn("Invalid item ID: {}", itemId); return; }
        class_1792 item = class_7923.field_41178.method_10223(id);
        // A lookup that yields class_1802.field_8162 is rejected as unknown, as the log message
        // says, rather than handing out that item.
        if (item == class_1802.field_8162) { Log.warn("Unknown item: {}", itemId); return; }
        class_1799 stack = new class_1799(item, count);
        if (parts.length > 2) {
            String displayName = parts[2].replace("_", " ");
            stack.method_57379(class_9334.field_49631, TextFormatter.renderToTextConfig(displayName));
        }
        player.method_31548().method_7398(stack);
    }

    /**
     * Returns false on any failure, which makes executeActions stop the whole list. It counts
     * every matching slot first and removes only when the total covers the request, so a shortfall
     * never takes a partial amount.
     */
    private boolean handleTakeItem(String value, class_2168 source) {
        if (!source.method_43737()) return false;
        class_3222 player = source.method_44023();
        String[] parts = value.split("\\s+");
        if (parts.length < 1) return false;
        String itemId = parts[0];
        int count = parts.length > 1 ? tryParseInt(parts[1], 1) : 1;
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) return false;
        class_1792 itemType = class_7923.field_41178.method_10223(id);
        if (itemType == class_1802.field_8162) { Log.warn("Unknown item: {}", itemId); return false; }
        int held = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 slot = player.method_31548().method_5438(i);
            if (slot.method_7909() == itemType) held += slot.method_7947();
        }
        if (held < count) {
            source.method_9213(TextFormatter.renderToText("<red>You need " + count + "x " + itemId + " to use this command."));
            return false;
        }
        int remaining = count;
        // Drains matching slots in slot order. For a request of 10 with slots holding 4 and 8, it
        // takes 4 from the first slot and 6 from the second.
        for (int i = 0; i < player.method_31548().method_5439() && remaining > 0; i++) {
            class_1799 slot = player.method_31548().method_5438(i);
            if (slot.method_7909() == itemType) {
                int toRemove = Math.min(slot.method_7947(), remaining);
                slot.method_7934(toRemove);
                remaining -= toRemove;
            }
        }
        return true;
    }

    /**
     * Picks one entry by weight and runs it with the console source. Entries with weight zero or
     * below are ignored. With weights 1 and 3 the total is 4 and the roll falls in [0,4): a roll
     * below 1 picks the first entry, and anything else picks the second.
     */
    private void handleRoulette(CommandDefinition cmd, class_2168 source, PlaceholderManager.Context ctx) {
        List<CommandDefinition.RouletteEntry> entries = cmd.getRouletteCommands();
        if (entries == null || entries.isEmpty()) {
            Log.warn("Roulette action used but no roulette_commands defined for '{}'", cmd.getId());
            return;
        }
        double totalWeight = 0;
        for (CommandDefinition.RouletteEntry e : entries) if (e.getWeight() > 0) totalWeight += e.getWeight();
        if (totalWeight <= 0) { Log.warn("Roulette '{}' has no entries with positive weight", cmd.getId()); return; }
        double roll = ThreadLocalRandom.current().nextDouble(totalWeight);
        double cumulative = 0;
        String picked = null;
        for (CommandDefinition.RouletteEntry e : entries) {
            if (e.getWeight() <= 0) continue;
            cumulative += e.getWeight();
            if (roll < cumulative) { picked = e.getCommand(); break; }
        }
        if (picked == null) return;
        picked = mod.getPlaceholderManager().parse(picked, ctx);
        // "{player}" is replaced after the placeholder pass with the context player's name, or an
        // empty string when there is no player.
        picked = picked.replace("{player}", ctx.player != null ? ctx.player.method_5477().getString() : "");
        handleRunConsole(picked, source);
    }

    /**
     * Both flags are set to the opposite of field_7478's old value, then method_7355() is called
     * after the change. The action-bar message is chosen from the old value, so a player who could
     * fly sees "disabled".
     */
    private void handleToggleFly(class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();
        boolean canFly = player.method_31549().field_7478;
        player.method_31549().field_7478 = !canFly;
        player.method_31549().field_7479 = !canFly;
        player.method_7355();
        String msg = canFly ? TextFormatter.formatAlways("<red>\u2716 Flight disabled") : TextFormatter.formatAlways("<green>\u2714 Flight enabled");
        PacketUtils.sendActionBar(player, msg);
    }

    private void handleParticle(String value, class_2168 source) {
        if (!source.method_43737()) return;
        class_3222 player = source.method_44023();
        String[] parts = value.split("\\s+");
        if (parts.length < 1) return;
        String particleId = parts[0];
        // The particle count defaults to 5 and the speed to 0.1, also when a part fails to parse.
        // The particles spawn one block above the player's position on the second coordinate.
        int count = parts.length > 1 ? tryParseInt(parts[1], 5) : 5;
        double speed = parts.length > 2 ? tryParseDouble(parts[2], 0.1) : 0.1;
        PacketUtils.sendParticle(player, particleId, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), count, speed);
    }

    /**
     * Applies "$name op value" to the context player's stored integer. "+" and "-" adjust the
     * current value and "=" replaces it. Nothing is written when the variable is missing or
     * boolean, or when there is no player. For example, with coins at 7, "$coins-5" stores 2.
     */
    private void handleCvMutation(String expression, PlaceholderManager.Context ctx) {
        Matcher m = CV_MUTATION_PATTERN.matcher(expression.trim());
        if (!m.matches()) {
            Log.warn("Invalid PlayerData mutation syntax (expected $varname[+-=]value): {}", expression);
            return;
        }
        String varName = m.group(1);
        String op = m.group(2);
        int amount = Integer.parseInt(m.group(3));
        if (!mod.getDatabaseManager().customVariableExists(varName)) { Log.warn("Custom variable '{}' does not exist.", varName); return; }
        if (mod.getDatabaseManager().isCustomVariableBool(varName)) { Log.warn("Cannot mutate boolean variable '{}' with arithmetic.", varName); return; }
        if (ctx.player == null) { Log.warn("Cannot mutate PlayerData from console."); return; }
        String uuid = ctx.player.method_5667().toString();
        int current = mod.getDatabaseManager().getCustomVariableInt(uuid, varName);
        int newValue = switch (op) { case "+" -> current + amount; case "-" -> current - amount; case "=" -> amount; default -> current; };
        mod.getDatabaseManager().setCustomVariableInt(uuid, varName, newValue);
    }
}
