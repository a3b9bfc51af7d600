package com.garvovan.util;

import com.garvovan.GarvovanMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;

import org.slf4j.Logger;

/**
 * Loads and manages localized message strings from JSON language files.
 *
 * Supports {0}, {1}, ... placeholders in messages and accepts formatting tags
 * in the strings for rich text formatting.
 */
public class MessageProvider {

    private static final Logger LOGGER = GarvovanMod.LOGGER;
    private static final String DEFAULT_LANG = "assets/garvovan/lang/en_us.json";
    private static final String LANG_FILE = "en_us.json";

    /**
     * Messages are held in a plain HashMap, so load and get are not synchronised with each other.
     */
    private final Path langDir;
    private final Map<String, String> messages = new HashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public MessageProvider(Path configDir) {
        this.langDir = configDir.resolve("lang");
    }

    /**
     * Load messages from the language file. Exports the default file to the config
     * directory if it does not exist.
     */
    public void load() {
        // Clearing first means keys absent from the file disappear on reload instead of lingering.
        // A failed read leaves the map empty.
        messages.clear();
        try {
            Files.createDirectories(langDir);
            Path langFile = langDir.resolve(LANG_FILE);

            // Export default language file if it doesn't exist
            if (!Files.exists(langFile)) {
                exportDefault(langFile);
            }

            // Checked again because the export can fail to produce the file, in which case loading
            // is skipped.
            if (Files.exists(langFile)) {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                try (BufferedReader reader = Files.newBufferedReader(langFile, StandardCharsets.UTF_8)) {
                    // A JSON null document yields null, which is guarded so it leaves the map
                    // empty rather than throwing.
                    Map<String, String> loaded = gson.fromJson(reader, type);
                    if (loaded != null) {
                        messages.putAll(loaded);
                    }
                }
                Log.info("Loaded {} language entries from {}", messages.size(), langFile);
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed. Callers then see missing-key markers instead
            // of an exception.
            Log.error("Failed to load language file", e);
        }
    }

    public void reload() {
        load();
        Log.info("Language file reloaded.");
    }

    private void exportDefault(Path target) throws IOException {
        // The bundled file is copied from the classpath. If it is absent, the built-in defaults
        // are written instead, so a file always exists afterwards.
        try (InputStream input = getClass().getClassLoader().getResourceAsStream(DEFAULT_LANG)) {
            if (input == null) {
                Log.warn("Default language file not found in jar: {}", DEFAULT_LANG);
                // Write defaults programmatically
                Files.createDirectories(target.getParent());
                try (OutputStreamWriter writer = new OutputStreamWriter(Files.newOutputStream(target), StandardCharsets.UTF_8)) {
                    gson.toJson(getDefaultMessages(), writer);
                }
                return;
            }
            Files.createDirectories(target.getParent());
            // REPLACE_EXISTING only matters if the file appeared after the existence check in
            // load.
            Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
            Log.info("Exported default language file to {}", target);
        }
    }

    private Map<String, String> getDefaultMessages() {
        Map<String, String> defaults = new HashMap<>();
        defaults.put("garvovan.error.no_permission", "<red>You do not have permission to use this command.");
        defaults.put("garvovan.error.cooldown", "<red>Please wait {0} seconds before using this command again.");
        defaults.put("garvovan.error.insufficient_funds", "<red>You need <yellow>{0} <red>to use this command.");
        defaults.put("garvovan.error.insufficient_items", "<red>You do not have the required items.");
        defaults.put("garvovan.error.command_not_found", "<red>Command not found: {0}");
        defaults.put("garvovan.error.player_only", "<red>This command can only be executed by a player.");
        defaults.put("garvovan.message.reloaded", "<green>Garvovan configuration reloaded successfully.");
        defaults.put("garvovan.admin.title", "<gold>Garvovan <gray>- By Jordan (2026)");
        defaults.put("garvovan.admin.list_header", "<gold>Registered commands: ");
        return defaults;
    }

    /**
     * Get a message by key with positional placeholder replacement.
     *
     * @param key  The message key (e.g., "garvovan.error.no_permission")
     * @param args Positional arguments for {0}, {1}, ... placeholders
     * @return The formatted message string, or a missing-key indicator if the key is not found
     */
    public String get(String key, Object... args) {
        // A missing key is never fatal. It logs and returns a red marker naming the key.
        String template = messages.get(key);
        if (template == null) {
            Log.warn("Missing language key: {}", key);
            return TextFormatter.formatAlways("<red>[missing: " + key + "]");
        }
        return format(template, args);
    }

    /**
     * Get a message as a Text component with positional placeholder replacement.
     */
    public class_2561 getText(String key, Object... args) {
        return TextFormatter.renderToText(get(key, args));
    }

    /**
     * Check if a key exists in the loaded messages.
     */
    public boolean hasKey(String key) {
        return messages.containsKey(key);
    }

    /**
     * Plain text replacement. Placeholders without a matching arg stay literal, null args become
     * empty, and each arg replaces every occurrence of its index. For example, "{0} of {0}" with
     * "3" gives "3 of 3".
     */
    private static String format(String template, Object... args) {
        if (args == null || args.length == 0) return template;
        String result = template;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", args[i] != null ? args[i].toString() : "");
        }
        return result;
    }
}
