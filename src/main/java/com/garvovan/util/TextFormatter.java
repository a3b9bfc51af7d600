package com.garvovan.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.minecraft.class_2561;

/**
 * Turns the mod's and the config's formatted strings into the §-coded text the game shows.
 * MiniMessage tags are always read; legacy & codes are read too unless general.text_format is
 * "minimessage". The game gets a literal Text of the result, so getString() equals the format
 * methods' output.
 */
public final class TextFormatter {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer SECTION = LegacyComponentSerializer.legacySection();
    /**
     * Only these letters are read as codes; any other & stays as typed. Upper case works because
     * toTags lowercases before the lookup.
     */
    private static final Pattern LEGACY_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    private static final Pattern SECTION_CODE = Pattern.compile("§([0-9a-fk-orA-FK-OR])");
    /**
     * Every letter LEGACY_CODE and SECTION_CODE can match has a key here, so the lookup in toTags
     * never gives null.
     */
    private static final Map<Character, String> LEGACY_TAGS = Map.ofEntries(
            Map.entry('0', "black"), Map.entry('1', "dark_blue"), Map.entry('2', "dark_green"),
            Map.entry('3', "dark_aqua"), Map.entry('4', "dark_red"), Map.entry('5', "dark_purple"),
            Map.entry('6', "gold"), Map.entry('7', "gray"), Map.entry('8', "dark_gray"),
            Map.entry('9', "blue"), Map.entry('a', "green"), Map.entry('b', "aqua"),
            Map.entry('c', "red"), Map.entry('d', "light_purple"), Map.entry('e', "yellow"),
            Map.entry('f', "white"), Map.entry('k', "obfuscated"), Map.entry('l', "bold"),
            Map.entry('m', "strikethrough"), Map.entry('n', "underlined"), Map.entry('o', "italic"),
            Map.entry('r', "reset"));

    /**
     * Volatile because it is set on reload and read on whatever thread formats text.
     */
    private static volatile boolean useMiniMessage;

    private TextFormatter() {}

    public static void setUseMiniMessage(boolean value) {
        useMiniMessage = value;
    }

    /** Reads & codes and MiniMessage tags whatever the setting: the mod's own messages use tags. */
    public static String formatAlways(String input) {
        if (input == null) return "";
        // & codes become the matching tags, so one MiniMessage pass reads both
        return parseTags(toTags(LEGACY_CODE, input));
    }

    /** Follows general.text_format: "minimessage" reads tags only, anything else & codes too. */
    public static String format(String input) {
        if (input == null) return "";
        return useMiniMessage ? parseTags(input) : formatAlways(input);
    }

    public static class_2561 renderToText(String input) {
        // For the mod's own messages, which use tags and & codes whatever the setting.
        return class_2561.method_43470(formatAlways(input));
    }

    public static class_2561 renderToTextConfig(String input) {
        // For text taken from the config, which follows general.text_format.
        return class_2561.method_43470(format(input));
    }

    private static String parseTags(String input) {
        // Text formatted once already holds § codes (a lang message passed on to renderToText);
        // they read as the same tags, so formatting it again changes nothing.
        return SECTION.serialize(MINI_MESSAGE.deserialize(toTags(SECTION_CODE, input)));
    }

    private static String toTags(Pattern codes, String input) {
        Matcher m = codes.matcher(input);
        // Each code becomes its tag, so "&aHello" becomes "<green>Hello", and parseTags then gives
        // "§aHello".
        return m.replaceAll(r -> "<" + LEGACY_TAGS.get(Character.toLowerCase(r.group(1).charAt(0))) + ">");
    }
}
