/*
 * Binds the top level of config.json into its general, commands, economy and database sections.
 * Each section object is created along with the instance. A file that leaves a section out
 * therefore still yields a non-null section holding the field defaults. The setters let Jackson
 * replace a section with what the file holds.
 */
package com.garvovan.config;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of config.json. A new instance holds the same defaults that
 * ConfigConverter.writeNewConfig writes, so a first start gets a usable file.
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ConfigData {
    private GeneralSettings general = new GeneralSettings();
    /**
     * Definitions written inline in config.json; CommandRegistrationTest defines one with id buy
     * here, next to definitions in command files.
     */
    private List<CommandDefinition> commands = new ArrayList<>();
    private EconomySettings economy = new EconomySettings();
    private DatabaseSettings database = new DatabaseSettings();

    public GeneralSettings getGeneral() { return general; }
    public void setGeneral(GeneralSettings general) { this.general = general; }
    public List<CommandDefinition> getCommands() { return commands; }
    public void setCommands(List<CommandDefinition> commands) { this.commands = commands; }
    public EconomySettings getEconomy() { return economy; }
    public void setEconomy(EconomySettings economy) { this.economy = economy; }
    public DatabaseSettings getDatabase() { return database; }
    public void setDatabase(DatabaseSettings database) { this.database = database; }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class GeneralSettings {
        /**
         * Any value but minimessage, including this default, keeps & codes readable alongside
         * MiniMessage tags.
         */
        private String textFormat = "legacy";
        /**
         * CommandRegistrationTest sets this false and expects even an op to be refused a command
         * that has no permission key.
         */
        private boolean defaultPermission = true;

        public String getTextFormat() { return textFormat; }
        public void setTextFormat(String textFormat) { this.textFormat = textFormat; }
        public boolean isDefaultPermission() { return defaultPermission; }
        public void setDefaultPermission(boolean defaultPermission) { this.defaultPermission = defaultPermission; }
    }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class EconomySettings {
        private String provider = "none";
        /**
         * CommandExecutionTest sets 50 with the mock provider, and two charges of 20 leave 10.
         */
        private double initialBalance = 100.0;

        public String getProvider() { return provider; }
        public void setProvider(String provider) { this.provider = provider; }
        public double getInitialBalance() { return initialBalance; }
        public void setInitialBalance(double initialBalance) { this.initialBalance = initialBalance; }
    }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class DatabaseSettings {
        private String type = "sqlite";
        private String host = "localhost";
        /**
         * Plain int with no range check here; 3306 applies only when the key is absent.
         */
        private int port = 3306;
        private String database = "garvovan";
        /**
         * Credentials default to empty strings, not null, so reading them yields a String even
         * when the JSON omits them.
         */
        private String username = "";
        private String password = "";

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getHost() { return host; }
        public void setHost(String host) { this.host = host; }
        public int getPort() { return port; }
        public void setPort(int port) { this.port = port; }
        public String getDatabase() { return database; }
        public void setDatabase(String database) { this.database = database; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
    }
}
