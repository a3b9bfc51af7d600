/*
 * Carries one command definition as Jackson binds it from JSON. The setters map keys such as
 * cooldown_seconds, onetime_use and roulette_commands onto the camelCase fields. Field
 * initializers are the values a definition keeps for keys its JSON leaves out. The three nested
 * classes bind the entries of the arguments, cost_items and roulette_commands arrays. Getters hand
 * out the field objects themselves, so changing a returned list changes the definition.
 */
package com.garvovan.config;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.ArrayList;
import java.util.List;

/**
 * One custom command, read from the commands array of config.json or from a commands/*.json
 * file. JSON names are the snake_case of the getters, as ConfigConverter writes them.
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CommandDefinition {
    private String id;
    private String command;
    /**
     * Starts true, so only an explicit false in the JSON turns registration off.
     */
    private boolean register = true;
    private boolean override;
    /**
     * Each list field starts empty rather than null, so a definition whose JSON omits the key can
     * be iterated without a null check; an explicit JSON null passed to the setter would still
     * replace it with null.
     */
    private List<String> aliases = new ArrayList<>();
    /**
     * Stays null when the key is absent, as do cooldownMessage, errorMessage and trigger, which
     * also have no initializer.
     */
    private String permission;
    private List<ArgumentDefinition> arguments = new ArrayList<>();
    private List<String> runcmd = new ArrayList<>();
    // Without runcmd, one action of this type runs with the command text as its value
    private CommandType type = CommandType.TEXT;
    /**
     * Zero when cooldown_seconds is absent; the tests give it in whole seconds, e.g. 60 for a
     * daily command.
     */
    private int cooldownSeconds;
    private String cooldownMessage;
    /**
     * Bound from onetime_use: the naming strategy splits only at the one capital letter.
     */
    private boolean onetimeUse;
    /**
     * Read from cost_money; CommandExecutionTest charges 20 of it twice from a mock balance of 50,
     * leaving 10.
     */
    private double costMoney;
    private List<ItemCost> costItems = new ArrayList<>();
    private String errorMessage;
    private String trigger;
    private List<RouletteEntry> rouletteCommands = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public boolean isRegister() { return register; }
    public void setRegister(boolean register) { this.register = register; }
    public boolean isOverride() { return override; }
    public void setOverride(boolean override) { this.override = override; }
    public List<String> getAliases() { return aliases; }
    public void setAliases(List<String> aliases) { this.aliases = aliases; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public List<ArgumentDefinition> getArguments() { return arguments; }
    public void setArguments(List<ArgumentDefinition> arguments) { this.arguments = arguments; }
    public List<String> getRuncmd() { return runcmd; }
    public void setRuncmd(List<String> runcmd) { this.runcmd = runcmd; }
    public CommandType getType() { return type; }
    public void setType(CommandType type) { this.type = type; }
    public int getCooldownSeconds() { return cooldownSeconds; }
    public void setCooldownSeconds(int cooldownSeconds) { this.cooldownSeconds = cooldownSeconds; }
    public String getCooldownMessage() { return cooldownMessage; }
    public void setCooldownMessage(String cooldownMessage) { this.cooldownMessage = cooldownMessage; }
    public boolean isOnetimeUse() { return onetimeUse; }
    public void setOnetimeUse(boolean onetimeUse) { this.onetimeUse = onetimeUse; }
    public double getCostMoney() { return costMoney; }
    public void setCostMoney(double costMoney) { this.costMoney = costMoney; }
    public List<ItemCost> getCostItems() { return costItems; }
    public void setCostItems(List<ItemCost> costItems) { this.costItems = costItems; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public String getTrigger() { return trigger; }
    public void setTrigger(String trigger) { this.trigger = trigger; }
    public List<RouletteEntry> getRouletteCommands() { return rouletteCommands; }
    public void setRouletteCommands(List<RouletteEntry> rouletteCommands) { this.rouletteCommands = rouletteCommands; }

    /**
     * Binds one entry of the arguments array; in the tests name is what $name placeholders refer
     * to, and optional and permission stay false and null when absent.
     */
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class ArgumentDefinition {
        private String name;
        // A missing type reads as a single word, as mapArgumentType falls back to
        private String type = "word";
        private String permission;
        private boolean optional;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getPermission() { return permission; }
        public void setPermission(String permission) { this.permission = permission; }
        public boolean isOptional() { return optional; }
        public void setOptional(boolean optional) { this.optional = optional; }
    }

    /**
     * Binds one cost_items entry: a material id such as minecraft:diamond, a count, and a
     * display_name that CommandExecutionTest shows is matched against the item's custom name.
     */
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class ItemCost {
        private String material;
        /**
         * An entry that gives only a material asks for a single item.
         */
        private int amount = 1;
        private String displayName;

        public String getMaterial() { return material; }
        public void setMaterial(String material) { this.material = material; }
        public int getAmount() { return amount; }
        public void setAmount(int amount) { this.amount = amount; }
        public String getDisplayName() { return displayName; }
        public void setDisplayName(String displayName) { this.displayName = displayName; }
    }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class RouletteEntry {
        private String command;
        /**
         * A missing weight counts as 1.0; ActionTest expects entries of weight 0 or below not to
         * be chosen, though the field itself accepts any double.
         */
        private double weight = 1.0;

        public String getCommand() { return command; }
        public void setCommand(String command) { this.command = command; }
        public double getWeight() { return weight; }
        public void setWeight(double weight) { this.weight = weight; }
    }
}
