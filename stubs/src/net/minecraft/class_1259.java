// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** BossBar. */
public abstract class class_1259 {
    protected class_2561 name;
    protected float percent = 1.0f;
    protected class_1260 color;
    protected class_1261 style;

    /**
     * Takes no UUID, unlike the game's BossBar constructor, which takes one first.
     */
    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public void method_5413(class_2561 name) { this.name = name; }
    public void method_5408(float percent) { this.percent = percent; }
    public void method_5416(class_1260 color) { this.color = color; }
    public void method_5409(class_1261 style) { this.style = style; }

    /** Color. */
    public enum class_1260 {
        field_5788("pink"), field_5780("blue"), field_5784("red"), field_5785("green"),
        field_5782("yellow"), field_5783("purple"), field_5786("white");

        private final String name;

        class_1260(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }

    /** Style. */
    public enum class_1261 {
        field_5795("progress"), field_5796("notched_6"), field_5791("notched_10"),
        field_5793("notched_12"), field_5790("notched_20");

        private final String name;

        class_1261(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
