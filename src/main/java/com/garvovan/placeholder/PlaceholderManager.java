/*
 * Expands placeholder tokens in text for an optional player and server. parse makes four passes in
 * a fixed order: registered %key% resolvers, then the Context's extra arguments as both %key% and
 * $key, then %PlayerData%$name values read from the database, then $player.prop lookups. Because
 * the passes run one after another, text inserted by an earlier pass can be matched by a later
 * one. For example, an argument whose value is "$player.name" ends up as the player's name.
 * Context carries the player, server, extra arguments and a cost that resolvers read.
 */
package com.garvovan.placeholder;

import com.garvovan.GarvovanMod;
import com.garvovan.storage.DatabaseManager;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PlaceholderManager {
    /**
     * Keys are stored with their surrounding percent signs, so parse can replace the full token
     * text directly. Registering a key again replaces the earlier resolver.
     */
    private final Map<String, Function<Context, String>> placeholders = new HashMap<>();

    /**
     * Matches text such as "%PlayerData%$coins" and captures "coins". The name must start with a
     * letter or underscore.
     */
    private static final Pattern PLAYERDATA_PATTERN = Pattern.compile("%PlayerData%\\$([a-zA-Z_][a-zA-Z0-9_]*)");
    /**
     * Matches "$player.health" and captures "health". The match stops at the first non-identifier
     * character, so "$player.x," captures "x".
     */
    private static final Pattern PLAYER_PROP_PATTERN = Pattern.compile("\\$player\\.([a-zA-Z_][a-zA-Z0-9_]*)");

    /**
     * Holds the inputs for one parse call. player and server may be null, and each built-in
     * resolver then returns "" or "0" itself.
     */
    public static class Context {
        public final class_3222 player;
        public final MinecraftServer server;
        public final Map<String, String> extra = new HashMap<>();
        /**
         * Left at 0.0 unless set, so "%cost%" renders as "0.0" by default.
         */
        public double cost;

        public Context(class_3222 player, MinecraftServer server) {
            this.player = player;
            this.server = server;
        }

        /**
         * Returns this so calls can be chained. A repeated key overwrites the earlier value.
         */
        public Context withArg(String key, String value) {
            extra.put(key, value);
            return this;
        }

        public Context withArgs(Map<String, String> args) {
            extra.putAll(args);
            return this;
        }
    }

    public PlaceholderManager() {
        register("player_name", ctx -> ctx.player != null ? ctx.player.method_5477().getString() : "");
        register("player_display_name", ctx -> ctx.player != null ? ctx.player.method_5476().getString() : "");
        register("player_uuid", ctx -> ctx.player != null ? ctx.player.method_5845() : "");
        register("player_world", ctx -> ctx.player != null ? ctx.player.method_51469().method_27983().method_29177().toString() : "");
        // "%.0f" rounds rather than truncates, so 12.6 becomes "13" and -0.4 becomes "-0".
        register("player_x", ctx -> ctx.player != null ? String.format("%.0f", ctx.player.method_23317()) : "0");
        register("player_y", ctx -> ctx.player != null ? String.format("%.0f", ctx.player.method_23318()) : "0");
        register("player_z", ctx -> ctx.player != null ? String.format("%.0f", ctx.player.method_23321()) : "0");
        register("player_health", ctx -> ctx.player != null ? String.format("%.1f", ctx.player.method_6032()) : "0");
        register("player_food", ctx -> ctx.player != null ? String.valueOf(ctx.player.method_7344().method_7586()) : "0");
        register("player_ping", ctx -> ctx.player != null ? String.valueOf(ctx.player.field_13987.method_52405()) : "0");
        register("player_gamemode", ctx -> ctx.player != null ? ctx.player.field_13974.method_14257().method_8381() : "");
        register("player_level", ctx -> ctx.player != null ? String.valueOf(ctx.player.field_7520) : "0");

        register("server_online", ctx -> ctx.server != null ? String.valueOf(ctx.server.method_3788()) : "0");
        register("server_max_players", ctx -> ctx.server != null ? String.valueOf(ctx.server.method_3802()) : "0");
        register("server_time", ctx -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        register("server_date", ctx -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // Worked out from the average tick time, at most 20, e.g. 100 ms per tick gives "10.0".
        register("server_tps", ctx -> {
            if (ctx.server == null) return "0";
            double msPerTick = ctx.server.method_54834() / 1_000_000.0;
            return String.format("%.1f", msPerTick <= 0 ? 20.0 : Math.min(20.0, 1000.0 / msPerTick));
        });

        register("online_players", ctx -> {
            if (ctx.server == null) return "";
            return String.join(", ", ctx.server.method_3858());
        });

        register("cost", ctx -> String.valueOf(ctx.cost));
        // Produces an integer from 0 to 99.
        register("random", ctx -> String.valueOf((int) (Math.random() * 100)));
    }

    public void register(String key, Function<Context, String> resolver) {
        placeholders.put("%" + key + "%", resolver);
    }

    /**
     * Every resolver is applied once per call, even if its token is absent, and all occurrences of
     * one token receive that single value. For example, two "%random%" tokens in the same string
     * show the same number. HashMap iteration order is unspecified, so a resolver whose output
     * contains another key may or may not be expanded.
     */
    public String parse(String input, Context ctx) {
        if (input == null) return "";
        String result = input;
        for (Map.Entry<String, Function<Context, String>> entry : placeholders.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue().apply(ctx));
        }
        // Longer keys go first, so a key that begins another, such as "target" and "target_uuid",
        // cannot consume part of "$target_uuid".
        List<Map.Entry<String, String>> args = new ArrayList<>(ctx.extra.entrySet());
        args.sort(Comparator.comparingInt((Map.Entry<String, String> e) -> e.getKey().length()).reversed());
        for (Map.Entry<String, String> entry : args) {
            // Each argument is substituted both as %key% and as $key.
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
            result = result.replace("$" + entry.getKey(), entry.getValue());
        }

        // Without a player this pass is skipped, and %PlayerData% tokens are left in the text.
        if (ctx.player != null) {
            DatabaseManager db = GarvovanMod.getInstance().getDatabaseManager();
            // Stored variables are read for "target_uuid" if given, otherwise for the player
            String dataUuid = ctx.extra.getOrDefault("target_uuid", ctx.player.method_5845());

            Matcher m = PLAYERDATA_PATTERN.matcher(result);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String varName = m.group(1);
                String val;
                // Any name that is not a known boolean variable, including an unknown name, is
                // read as an integer.
                if (db.customVariableExists(varName) && db.isCustomVariableBool(varName)) {
                    val = String.valueOf(db.getCustomVariableBool(dataUuid, varName));
                } else {
                    val = String.valueOf(db.getCustomVariableInt(dataUuid, varName));
                }
                // quoteReplacement keeps "$" or "\" inside values from being read as group
                // references.
                m.appendReplacement(sb, Matcher.quoteReplacement(val));
            }
            m.appendTail(sb);
            result = sb.toString();
        }

        if (ctx.player != null) {
            Matcher m = PLAYER_PROP_PATTERN.matcher(result);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // Lowercasing lets "$player.Health" resolve. An unknown property is written back
                // in lowercase, so "$player.Foo" becomes "$player.foo".
                String prop = m.group(1).toLowerCase();
                String val = switch (prop) {
                    case "name" -> ctx.player.method_5477().getString();
                    case "display_name" -> ctx.player.method_5476().getString();
                    case "uuid" -> ctx.player.method_5845();
                    case "world" -> ctx.player.method_51469().method_27983().method_29177().toString();
                    case "x" -> String.format("%.0f", ctx.player.method_23317());
                    case "y" -> String.format("%.0f", ctx.player.method_23318());
                    case "z" -> String.format("%.0f", ctx.player.method_23321());
                    case "health" -> String.format("%.1f", ctx.player.method_6032());
                    case "food" -> String.valueOf(ctx.player.method_7344().method_7586());
                    case "ping" -> String.valueOf(ctx.player.field_13987.method_52405());
                    case "gamemode" -> ctx.player.field_13974.method_14257().method_8381();
                    case "level" -> String.valueOf(ctx.player.field_7520);
                    default -> "$player." + prop;
                };
                m.appendReplacement(sb, Matcher.quoteReplacement(val));
            }
            m.appendTail(sb);
            result = sb.toString();
        }

        return result;
    }

    /**
     * The server is taken from the player when one is given, and is null otherwise.
     */
    public String parse(String input, class_3222 player) {
        return parse(input, new Context(player, player != null ? player.method_5682() : null));
    }
}
