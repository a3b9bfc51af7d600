// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerInventory, laid out as the game's: 36 main slots (slot 0 is held in the main hand), then
 * 4 armour slots and the off hand, 41 in all.
 */
public class class_1661 implements class_1263 {
    public static final int OFF_HAND_SLOT = 40;
    private final class_3222 player;
    private final List<class_1799> stacks = new ArrayList<>();

    public class_1661(class_3222 player) {
        this.player = player;
        for (int i = 0; i < 41; i++) stacks.add(new class_1799(class_1802.field_8162, 0));
    }

    @Override
    public class_1799 method_5438(int slot) { return stacks.get(slot); }

    @Override
    public int method_5439() { return stacks.size(); }

    /** Fills matching stacks up to 64, then empty main slots; what is left drops at the player's feet. */
    public void method_7398(class_1799 stack) {
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 slot = stacks.get(i);
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) {
                // Every item stacks to 64 here; the game uses each item's own maximum, such as 16
                // or 1.
                int moved = Math.min(64 - slot.method_7947(), stack.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (stacks.get(i).method_7960()) {
                int moved = Math.min(64, stack.method_7947());
                class_1799 placed = new class_1799(stack.method_7909(), moved);
                stacks.set(i, placed);
                copyComponents(stack, placed);
                stack.method_7934(moved);
            }
        }
        if (!stack.method_7960()) player.receive("dropped " + stack);
    }

    private static void copyComponents(class_1799 from, class_1799 to) {
        to.method_57379(class_9334.field_49628, from.method_57824(class_9334.field_49628));
        to.method_57379(class_9334.field_49631, from.method_57824(class_9334.field_49631));
        to.method_57379(class_9334.field_49632, from.method_57824(class_9334.field_49632));
    }
}
