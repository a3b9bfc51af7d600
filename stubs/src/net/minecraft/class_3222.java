// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;

/** ServerPlayerEntity: what reaches the player is printed as one line naming them. */
public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    public final class_3225 field_13974 = new class_3225();
    private final class_1661 inventory = new class_1661(this);
    private final int permissionLevel;

    /** An offline-mode player: the UUID follows from the name. */
    public class_3222(class_3218 world, String name, int permissionLevel) {
        super(world, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.permissionLevel = permissionLevel;
    }

    public class_3218 method_51469() { return world; }

    @Override
    public class_1661 method_31548() { return inventory; }

    @Override
    public class_2168 method_5671() {
        return new class_2168(method_5682(), this, permissionLevel);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receive((overlay ? "actionbar: " : "chat: ") + message.getString());
    }

    @Override
    public void method_7355() {
        receive("abilities: allow flying " + method_31549().field_7478 + ", flying " + method_31549().field_7479);
    }

    /** Moving to another world fires AFTER_PLAYER_CHANGE_WORLD, as the game does. */
    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        class_3218 origin = world;
        this.world = target;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        receive(String.format("teleported to %.1f %.1f %.1f in %s", x, y, z, target.method_27983().method_29177()));
        if (origin != target) {
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, target);
        }
    }

    public void receive(String what) {
        method_5682().print(method_5477().getString(), what);
    }
}
