// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Entity. */
public abstract class class_1297 {
    protected class_3218 world;
    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;
    private final String name;
    private final UUID uuid;

    protected class_1297(class_3218 world, String name, UUID uuid) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
    }

    public class_2561 method_5477() { return class_2561.method_43470(name); }
    /**
     * Same as the plain name in this stub, whereas the game's display name adds team formatting
     * and a hover event.
     */
    public class_2561 method_5476() { return method_5477(); }
    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }
    public MinecraftServer method_5682() { return world.getServer(); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }

    public abstract class_2168 method_5671();
}
