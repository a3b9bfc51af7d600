package com.garvovan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Interpreter class for binding a command with an item via custom data components.
 *
 * This class handles storing and retrieving command data on item stacks using
 * the CustomData component. The data is stored under a dedicated
 * "garvovan" key in the minecraft:custom_data component.
 */
public class ItemAttachedCommand {

    private static final String ROOT_KEY = "garvovan";
    private static final String COMMAND_KEY = "attached_command";
    private static final String COOLDOWN_KEY = "cooldown_seconds";
    private static final String ONE_TIME_KEY = "one_time_use";
    private static final String USED_KEY = "used";
    private static final String SERVER_ID_KEY = "server_id";
    private static final String ITEM_ID_KEY = "item_id";
    private static final String ITEM_NAME_KEY = "item_name";

    private final String command;
    private final int cooldownSeconds;
    private final boolean oneTimeUse;
    private final String serverId;
    private final String itemId;
    private final String itemName;
    private final boolean used;

    public ItemAttachedCommand(String command, int cooldownSeconds, boolean oneTimeUse, String serverId, String itemId, String itemName, boolean used) {
        this.command = command;
        this.cooldownSeconds = cooldownSeconds;
        this.oneTimeUse = oneTimeUse;
        this.serverId = serverId;
        this.itemId = itemId;
        this.itemName = itemName;
        this.used = used;
    }

    /**
     * Attempts to retrieve an ItemAttachedCommand from the given ItemStack.
     * Returns null if the stack does not have an attached command.
     */
    public static ItemAttachedCommand fromStack(class_1799 stack) {
        // No custom data at all means no attached command, so null is returned rather than
        // throwing.
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component == null) return null;

        class_2487 tag = component.method_57461();
        if (!tag.method_10545(ROOT_KEY)) return null;

        class_2487 data = tag.method_10562(ROOT_KEY);
        // The command key is what marks an attachment. A root compound without it is treated as
        // absent.
        if (!data.method_10545(COMMAND_KEY)) return null;

        // The remaining fields are read without presence checks, so a missing field comes back as
        // the tag's default value for its type.
        return new ItemAttachedCommand(
                data.method_10558(COMMAND_KEY),
                data.method_10550(COOLDOWN_KEY),
                data.method_10577(ONE_TIME_KEY),
                data.method_10558(SERVER_ID_KEY),
                data.method_10558(ITEM_ID_KEY),
                data.method_10558(ITEM_NAME_KEY),
                data.method_10577(USED_KEY)
        );
    }

    /**
     * Attaches a command to an ItemStack by writing it into the custom data component.
     * If the stack already has a CustomData component, the command is merged into it.
     */
    public static void attachToStack(class_1799 stack, String command, int cooldownSeconds, boolean oneTimeUse) {
        class_9279 existing = stack.method_57824(class_9334.field_49628);
        class_2487 tag;
        if (existing != null) {
            tag = existing.method_57461();
        } else {
            tag = new class_2487();
        }

        // A fresh compound replaces any previous attachment wholesale, so re-attaching resets the
        // used flag and issues a new server id.
        class_2487 data = new class_2487();
        data.method_10582(COMMAND_KEY, command);
        data.method_10569(COOLDOWN_KEY, cooldownSeconds);
        data.method_10556(ONE_TIME_KEY, oneTimeUse);
        // Each attach gets a random UUID, so two otherwise identical items remain distinguishable.
        data.method_10582(SERVER_ID_KEY, UUID.randomUUID().toString());
        data.method_10582(ITEM_ID_KEY, class_7923.field_41178.method_10221(stack.method_7909()).toString());
        data.method_10582(ITEM_NAME_KEY, stack.method_7964().getString());
        data.method_10556(USED_KEY, false);
        tag.method_10566(ROOT_KEY, data);

        // The component is set again after editing, so the stack holds a component built from the
        // modified tag.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    /**
     * Marks the one-time use item as used by updating the custom data component
     * and adds a "Used" lore line.
     */
    public static void markUsedOnStack(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component == null) return;

        class_2487 tag = component.method_57461();
        // The stack is only marked if it carries the root key. It is not checked for one-time use
        // or for already being used.
        if (!tag.method_10545(ROOT_KEY)) return;

        tag.method_10562(ROOT_KEY).method_10556(USED_KEY, true);

        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        // Add "Used" to lore
        List<class_2561> loreLines = new ArrayList<>();
        class_9290 existingLore = stack.method_57824(class_9334.field_49632);
        if (existingLore != null) {
            loreLines.addAll(existingLore.comp_2400());
        }
        loreLines.add(TextFormatter.renderToText("<red><bold>Used"));
        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
    }

    public String getCommand() {
        return command;
    }

    public int getCooldownSeconds() {
        return cooldownSeconds;
    }

    public boolean isOneTimeUse() {
        return oneTimeUse;
    }

    public String getServerId() {
        return serverId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isUsed() {
        return used;
    }
}
