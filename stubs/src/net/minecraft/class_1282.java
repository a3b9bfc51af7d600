// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** DamageSource. */
public class class_1282 {
    private final String name;

    public class_1282(String name) {
        this.name = name;
    }

    public class_2561 method_5506(class_1309 killed) {
        String who = killed.method_5476().getString();
        // Gives literal English text for three names, whereas the game gives a translatable
        // message for each damage type.
        return class_2561.method_43470(switch (name) {
            case "fall" -> who + " hit the ground too hard";
            case "lava" -> who + " tried to swim in lava";
            case "drown" -> who + " drowned";
            default -> who + " died";
        });
    }

    public String method_5525() { return name; }
}
