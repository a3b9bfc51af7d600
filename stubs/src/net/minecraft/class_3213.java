// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/** ServerBossBar: each change reaches the players it is shown to while it is visible. */
public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(name, color, style);
    }

    private String describe() {
        return "bossbar '" + name.getString() + "' " + color + " " + style + " " + Math.round(percent * 100) + "%";
    }

    private void update(String change) {
        if (visible) for (class_3222 player : players) player.receive(describe() + " (" + change + ")");
    }

    /**
     * Each setter here notifies even when the value is unchanged; the game's ServerBossBar sends
     * an update only when the new value differs.
     */
    @Override
    public void method_5413(class_2561 name) { super.method_5413(name); update("name"); }

    @Override
    public void method_5408(float percent) { super.method_5408(percent); update("progress"); }

    @Override
    public void method_5416(class_1259.class_1260 color) { super.method_5416(color); update("color"); }

    @Override
    public void method_5409(class_1259.class_1261 style) { super.method_5409(style); update("style"); }

    public void method_14088(class_3222 player) {
        if (players.add(player) && visible) player.receive(describe() + " (shown)");
    }

    public void method_14089(class_3222 player) {
        if (players.remove(player) && visible) player.receive(describe() + " (hidden)");
    }

    public void method_14094() {
        for (class_3222 player : Set.copyOf(players)) method_14089(player);
    }

    public void method_14091(boolean visible) {
        if (this.visible == visible) return;
        if (!visible) update("hidden");
        this.visible = visible;
        if (visible) update("shown");
    }
}
