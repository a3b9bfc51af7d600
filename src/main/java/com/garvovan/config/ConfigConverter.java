/*
 * Migrates a legacy config.json that groups commands under a "command_pools" array into one JSON
 * command file per pool, and can write a fresh default config.json afterwards. ConfigManager calls
 * convertIfNeeded first. Only when it returns true does ConfigManager back up the old file and
 * call writeNewConfig. Each pool becomes a command taking a player argument named target, whose
 * runcmd is a single "roulette:" entry. Every textual pool entry becomes an equally weighted
 * roulette command.
 */
package com.garvovan.config;

import com.garvovan.util.Log;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

public class ConfigConverter {
    /**
     * One shared mapper with indented output, used both to read the old file and to write every
     * generated file.
     */
    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .enable(SerializationFeature.INDENT_OUTPUT)
            .build();

    /**
     * Reads the old config.json, detects if it's in the legacy format
     * (containing a "command_pools" key), converts it, and writes individual
     * command JSON files into the commandsDir.
     *
     * @return true if migration occurred
     */
    public boolean convertIfNeeded(Path configFile, Path commandsDir) {
        // A missing file is not an error; nothing is migrated.
        if (!Files.exists(configFile)) return false;

        try {
            JsonNode root = MAPPER.readTree(configFile.toFile());
            
            if (!root.has("command_pools")) {
                return false; // Already in the new format
            }

            Log.info("Detected old config.json format with 'command_pools'. Starting migration...");
            JsonNode commandPools = root.get("command_pools");
            // A "command_pools" key that is not an array leaves the file untouched and reports no
            // migration, so the caller keeps using it as it is.
            if (!commandPools.isArray()) {
                Log.warn("command_pools is not an array, skipping conversion.");
                return false;
            }

            Files.createDirectories(commandsDir);

            int converted = 0;
            // Each array element is an object whose fields map a pool name to its list of command
            // strings; non-object elements and non-array field values are skipped. Example:
            // {"command_pools":[{"daily":["give {player} diamond 1"," say hi "]}]} yields
            // commands/daily.json with command "daily <target>" and roulette_commands "give
            // $target diamond 1" and "say hi", each with weight 1.0.
            for (JsonNode pool : commandPools) {
                if (!pool.isObject()) continue;

                Iterator<Map.Entry<String, JsonNode>> fields = pool.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> entry = fields.next();
                    String poolName = entry.getKey();
                    JsonNode commandsArray = entry.getValue();

                    if (!commandsArray.isArray()) continue;

                    ObjectNode commandDef = new ObjectNode(MAPPER.getNodeFactory());
                    commandDef.put("id", poolName);
                    // The pool name serves as both id and command name; the literal <target>
                    // matches the single player argument defined below.
                    commandDef.put("command", poolName + " <target>");
                    commandDef.put("register", true);

                    // Arguments
                    ArrayNode arguments = MAPPER.createArrayNode();
                    ObjectNode targetArg = MAPPER.createObjectNode();
                    targetArg.put("name", "target");
                    targetArg.put("type", "player");
                    arguments.add(targetArg);
                    commandDef.set("arguments", arguments);

                    // runcmd: ["roulette:"]
                    ArrayNode runcmd = MAPPER.createArrayNode();
                    runcmd.add("roulette:");
                    commandDef.set("runcmd", runcmd);

                    // roulette_commands
                    ArrayNode newRouletteCommands = MAPPER.createArrayNode();
                    for (JsonNode rcmd : commandsArray) {
                        if (!rcmd.isTextual()) continue;
                        
                        ObjectNode rcmdNode = MAPPER.createObjectNode();
                        // Entries are trimmed, and every {player} occurrence becomes $target so it
                        // refers to the new argument.
                        String commandStr = rcmd.asText().trim();
                        
                        // Replace old pool placeholders with new $target
                        commandStr = commandStr.replace("{player}", "$target");
                        
                        rcmdNode.put("command", commandStr);
                        rcmdNode.put("weight", 1.0);
                        newRouletteCommands.add(rcmdNode);
                    }

                    // A pool with no textual entries produces no file and does not count as
                    // converted.
                    if (newRouletteCommands.size() == 0) continue;

                    commandDef.set("roulette_commands", newRouletteCommands);

                    // The file name is the raw pool name, and any existing file of that name in
                    // the commands directory is overwritten.
                    Path commandFile = commandsDir.resolve(poolName + ".json");
                    MAPPER.writerWithDefaultPrettyPrinter().writeValue(commandFile.toFile(), commandDef);
                    Log.info("  Converted pool '{}' -> commands/{}.json ({} entries)", poolName, poolName, newRouletteCommands.size());
                    converted++;
                }
            }

            // Returning false here means ConfigManager neither backs up nor replaces config.json,
            // even though command_pools was present.
            if (converted == 0) {
                Log.info("No valid command pools found to convert.");
                return false;
            }

            Log.info("Conversion complete: {} pool(s) converted.", converted);
            return true;

        } catch (IOException e) {
            Log.error("Failed to convert old config.json", e);
            return false;
        }
    }

    /**
     * Writes a default top-level config with general, empty commands, economy and database
     * sections, using snake_case keys; the economy starts disabled with provider "none", and the
     * database type is sqlite. Failures are logged, not thrown; if no file results, ConfigManager
     * then writes its own ConfigData defaults.
     */
    public void writeNewConfig(Path configFile) {
        try {
            ObjectNode root = MAPPER.createObjectNode();

            // General
            ObjectNode general = MAPPER.createObjectNode();
            general.put("debug", false);
            general.put("prefix", "<gold>[Cmdibuzz]<reset>");
            general.put("default_permission", true);
            general.put("text_format", "legacy");
            root.set("general", general);

            // Commands (empty inline array)
            root.set("commands", MAPPER.createArrayNode());

            // Economy
            ObjectNode economy = MAPPER.createObjectNode();
            economy.put("provider", "none");
            economy.put("initial_balance", 100.0);
            economy.put("currency_name", "coins");
            economy.put("currency_name_plural", "coins");
            root.set("economy", economy);

            // Database
            ObjectNode database = MAPPER.createObjectNode();
            database.put("type", "sqlite");
            database.put("host", "localhost");
            database.put("port", 3306);
            database.put("database", "garvovan");
            database.put("username", "");
            database.put("password", "");
            root.set("database", database);

            MAPPER.writerWithDefaultPrettyPrinter().writeValue(configFile.toFile(), root);
            Log.info("  Created new config.json with default settings.");
        } catch (IOException e) {
            Log.error("  Failed to write new config.json", e);
        }
    }
}
