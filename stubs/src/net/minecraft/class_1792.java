// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Item. */
public class class_1792 implements class_1935 {
    private final String name;

    public class_1792(String path) {
        StringBuilder words = new StringBuilder();
        for (String word : path.split("_")) {
            words.append(words.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = words.toString();
    }

    /** The English name, as a server with en_us shows it. */
    public String getDisplayName() { return name; }

    @Override
    public class_1792 method_8389() { return this; }
}
