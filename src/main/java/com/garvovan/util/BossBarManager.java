/*
 * Keeps a map from string ids to bar objects and drives each bar only through that id. `create`
 * builds a bar from a rendered display name plus color and style strings, which are turned into
 * enum values by two switch helpers. The setters and the show and hide methods look up the id and
 * do nothing if it is unknown. `remove` and `clearAll` detach players and hide each bar before
 * dropping it from the map.
 */
package com.garvovan.util;

import com.garvovan.GarvovanMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1259;
import net.minecraft.class_3213;
import net.minecraft.class_3222;

import org.slf4j.Logger;

public class BossBarManager {
    private static final Logger LOGGER = GarvovanMod.LOGGER;

    /**
     * A ConcurrentHashMap lets callers on different threads use it, but it rejects null ids. Each
     * id maps to one bar, so creating an id again replaces the old bar.
     */
    private final Map<String, class_3213> bossBars = new ConcurrentHashMap<>();

    public void create(String id, String displayName, String color, String style) {
        // Replacing goes through `remove` so the old bar is emptied and hidden first; otherwise it
        // would stay attached to players with no id left to reach it.
        if (bossBars.containsKey(id)) {
            remove(id);
        }

        class_1259.class_1260 bc = parseColor(color);
        class_1259.class_1261 bs = parseStyle(style);

        // A new bar has no players yet; `showToPlayer` must be called before anyone sees it.
        class_3213 bar = new class_3213(
            TextFormatter.renderToTextConfig(displayName), bc, bs);
        bossBars.put(id, bar);
    }

    public void remove(String id) {
        class_3213 bar = bossBars.remove(id);
        if (bar != null) {
            bar.method_14094(); // removeAllPlayers
            bar.method_14091(false); // setVisible(false)
        }
    }

    public void setName(String id, String name) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_5413(TextFormatter.renderToTextConfig(name));
        }
    }

    public void setProgress(String id, double progress) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            // Progress is clamped to 0..1 before the float cast: 1.5 becomes 1.0, -0.2 becomes
            // 0.0, and 0.42 stays 0.42.
            bar.method_5408((float) Math.max(0.0, Math.min(1.0, progress)));
        }
    }

    public void setColor(String id, String color) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_5416(parseColor(color));
        }
    }

    public void setStyle(String id, String style) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_5409(parseStyle(style));
        }
    }

    public void showToPlayer(String id, class_3222 player) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_14088(player);
        }
    }

    public void hideFromPlayer(String id, class_3222 player) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_14089(player);
        }
    }

    public void showAll(String id) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_14091(true);
        }
    }

    public void hideAll(String id) {
        class_3213 bar = bossBars.get(id);
        if (bar != null) {
            bar.method_14091(false);
        }
    }

    public void clearAll() {
        for (class_3213 bar : bossBars.values()) {
            // Every bar is emptied and hidden before the map is cleared, so no bar is left
            // attached once its id is gone.
            bar.method_14094();
            bar.method_14091(false);
        }
        bossBars.clear();
    }

    private static class_1259.class_1260 parseColor(String color) {
        if (color == null) return class_1259.class_1260.field_5786; // WHITE
        // Matching is case-insensitive, so "red" selects the same value as "RED". Any unrecognised
        // name falls back to the same value as null and WHITE.
        return switch (color.toUpperCase()) {
            case "PINK" -> class_1259.class_1260.field_5788;
            case "BLUE" -> class_1259.class_1260.field_5780;
            case "RED" -> class_1259.class_1260.field_5784;
            case "GREEN" -> class_1259.class_1260.field_5785;
            case "YELLOW" -> class_1259.class_1260.field_5782;
            case "PURPLE" -> class_1259.class_1260.field_5783;
            case "WHITE" -> class_1259.class_1260.field_5786;
            default -> class_1259.class_1260.field_5786;
        };
    }

    private static class_1259.class_1261 parseStyle(String style) {
        if (style == null) return class_1259.class_1261.field_5795; // PROGRESS
        // Only the four notched names are recognised. Anything else, including "PROGRESS", takes
        // the default branch.
        return switch (style.toUpperCase()) {
            case "NOTCHED_6" -> class_1259.class_1261.field_5796;
            case "NOTCHED_10" -> class_1259.class_1261.field_5791;
            case "NOTCHED_20" -> class_1259.class_1261.field_5790;
            case "NOTCHED_12" -> class_1259.class_1261.field_5793;
            default -> class_1259.class_1261.field_5795; // PROGRESS
        };
    }
}
