/*
 * Loads the mod's configuration from a garvovan folder under the Fabric config directory: a main
 * config.json that can hold inline commands, plus any number of .json command files under
 * commands/. Commands from both sources are indexed in a case-insensitive lookup map and kept in
 * an ordered list, and both are rebuilt from scratch on every load. reload calls load, then
 * refreshes messages and command registration through the mod singleton, so it needs onInitialize
 * to have run.
 */
package com.garvovan.config;

import com.garvovan.GarvovanMod;
import com.garvovan.util.Log;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Manager responsible for loading, saving, and reloading the configuration.
 */
public class ConfigManager {
    private static final Logger LOGGER = GarvovanMod.LOGGER;
    private final Path configDir;
    private final Path configFile;
    private final Path commandsDir;
    private final ObjectMapper mapper;
    
    private ConfigData configData;
    /**
     * Keys are lowercased ids and lowercased command strings that point to the same definition; a
     * later command with the same key replaces the earlier entry.
     */
    private final Map<String, CommandDefinition> commandMap = new ConcurrentHashMap<>();
    /**
     * Holds every registered definition in load order, inline ones first, including duplicates
     * whose map keys were overwritten; synchronizedList requires callers to synchronize on it
     * while iterating.
     */
    private final List<CommandDefinition> allCommands = Collections.synchronizedList(new ArrayList<>());

    public ConfigManager() {
        this.configDir = FabricLoader.getInstance().getConfigDir().resolve("garvovan");
        this.configFile = configDir.resolve("config.json");
        this.commandsDir = configDir.resolve("commands");
        // Unknown JSON properties are ignored when reading, so extra keys in config or command
        // files do not fail loading.
        this.mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.INDENT_OUTPUT, true)
                .build();
    }

    /**
     * Load configuration from disk. Creates directory and default config if missing.
     */
    public void load() {
        try {
            Files.createDirectories(configDir);
            Files.createDirectories(commandsDir);

            // Migration / Conversion
            if (Files.exists(configFile)) {
                ConfigConverter converter = new ConfigConverter();
                // Only a successful migration moves the old file aside, replacing any earlier
                // config.json.backup, and writes a new default config; that file then exists, so
                // the default-writing step below is skipped.
                if (converter.convertIfNeeded(configFile, commandsDir)) {
                    Path backupPath = configFile.resolveSibling("config.json.backup");
                    Files.move(configFile, backupPath, StandardCopyOption.REPLACE_EXISTING);
                    Log.info("Backed up old config to config.json.backup");
                    converter.writeNewConfig(configFile);
                }
            }

            // Runs on first start, or after a migration whose new config could not be written; the
            // commands list is set to empty so it is written as an empty list.
            if (!Files.exists(configFile)) {
                ConfigData defaultConfig = new ConfigData();
                defaultConfig.setCommands(Collections.emptyList());
                mapper.writeValue(configFile.toFile(), defaultConfig);
            }

            configData = mapper.readValue(configFile.toFile(), ConfigData.class);

            // Populate command map
            commandMap.clear();
            allCommands.clear();
            if (configData.getCommands() != null) {
                for (CommandDefinition cmd : configData.getCommands()) {
                    registerCommand(cmd);
                }
            }

            // Load external command files from commands directory
            List<Path> commandFiles = new ArrayList<>();
            if (Files.isDirectory(commandsDir)) {
                // The walk is recursive, so command files in subdirectories load too;
                // try-with-resources closes the stream because Files.walk holds directory handles
                // open.
                try (Stream<Path> walkStream = Files.walk(commandsDir)) {
                    walkStream.filter(Files::isRegularFile)
                              .filter(p -> p.toString().endsWith(".json"))
                              .forEach(commandFiles::add);
                }
            }

            for (Path file : commandFiles) {
                try {
                    CommandDefinition cmd = mapper.readValue(file.toFile(), CommandDefinition.class);
                    if (cmd.getId() == null || cmd.getId().isEmpty()) {
                        cmd.setId(file.getFileName().toString().replace(".json", ""));
                    }
                    registerCommand(cmd);
                } catch (IOException e) {
                    Log.error("Failed to load command file: {}", file, e);
                }
            }

            Log.info("Loaded {} commands from configuration.", allCommands.size());
        } catch (IOException e) {
            // Any other I/O failure falls back to an empty ConfigData, but commands registered
            // before the failure stay in the map and list.
            Log.error("Failed to load configuration.", e);
            configData = new ConfigData(); // fallback to default/empty
        }
    }

    /**
     * Reload configuration and messages, and re-register commands when a server is running.
     */
    public void reload() {
        load();
        GarvovanMod.getInstance().getMessageProvider().reload();
        MinecraftServer server = GarvovanMod.getInstance().getServer();
        if (server != null) {
            GarvovanMod.getInstance().getCommandManager().registerAll(server);
        }
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * Definitions without an id are dropped. For a command "daily <target>" with id "daily", both
     * "daily" and "daily <target>" become keys. A definition with no command string is keyed by id
     * only and is then given the id as its command.
     */
    private void registerCommand(CommandDefinition cmd) {
        if (cmd.getId() == null || cmd.getId().isEmpty()) return;
        
        // Register by id
        commandMap.put(cmd.getId().toLowerCase(), cmd);

        // Register by command name (if defined)
        if (cmd.getCommand() != null && !cmd.getCommand().isEmpty()) {
            commandMap.put(cmd.getCommand().toLowerCase(), cmd);
        }
        
        // Fallback: if no command name is provided, default to the id
        if (cmd.getCommand() == null || cmd.getCommand().isEmpty()) {
            cmd.setCommand(cmd.getId());
        }
        
        allCommands.add(cmd);
    }

    public ConfigData getConfigData() {
        // Before the first successful load this returns a new default object on each call, so
        // changes made to it are not kept.
        return configData != null ? configData : new ConfigData();
    }

    public CommandDefinition getCommand(String id) {
        // The argument is lowercased to match the lowercased keys, and id must not be null.
        return commandMap.get(id.toLowerCase());
    }

    public Collection<CommandDefinition> getAllCommands() {
        // Returns the live internal list rather than a copy, so it reflects the next load.
        return allCommands;
    }

    public Map<String, CommandDefinition> getCommandMap() {
        return commandMap;
    }

    public Path getCommandsDir() {
        return commandsDir;
    }
}
