// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.UUID;

/** PlayerEntity. */
public abstract class class_1657 extends class_1309 {
    public int field_7520;
    private final class_1702 hungerManager = new class_1702();
    private final class_1656 abilities = new class_1656();

    protected class_1657(class_3218 world, String name, UUID uuid) {
        super(world, name, uuid);
    }

    public class_1702 method_7344() { return hungerManager; }
    public class_1656 method_31549() { return abilities; }

    public abstract class_1661 method_31548();

    /** Chat, or the action bar when overlay is true. */
    public abstract void method_7353(class_2561 message, boolean overlay);

    public abstract void method_7355();

    /**
     * Always slot 0; the game uses the selected hotbar slot.
     */
    @Override
    public class_1799 method_6047() { return method_31548().method_5438(0); }

    @Override
    public class_1799 method_6079() { return method_31548().method_5438(class_1661.OFF_HAND_SLOT); }
}
