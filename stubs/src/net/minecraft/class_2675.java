// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ParticleS2CPacket. */
public record class_2675(class_2394 effect, boolean longDistance, double x, double y, double z,
                         float offsetX, float offsetY, float offsetZ, float speed, int count) implements class_2596<Object> {
    @Override
    public String toString() {
        return String.format("particle: %s x%d at %.1f %.1f %.1f speed %s",
                class_7923.field_41180.method_10221((class_2396<?>) effect), count, x, y, z, speed);
    }
}
