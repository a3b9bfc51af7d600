// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.UUID;

/** LivingEntity. */
public abstract class class_1309 extends class_1297 {
    protected float health = 20.0f;

    protected class_1309(class_3218 world, String name, UUID uuid) {
        super(world, name, uuid);
    }

    public float method_6032() { return health; }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public abstract class_1799 method_6047();

    public abstract class_1799 method_6079();
}
