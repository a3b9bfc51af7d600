// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Registries, holding a small set of vanilla items, sounds and particle types. */
public final class class_7923 {
    private static final class_2370<class_3414> SOUNDS = new class_2370<>(null);
    private static final class_2370<class_1792> ITEMS = new class_2370<>("minecraft:air");
    private static final class_2370<class_2396<?>> PARTICLES = new class_2370<>(null);
    public static final class_2378<class_3414> field_41172 = SOUNDS;
    public static final class_7922<class_1792> field_41178 = ITEMS;
    public static final class_2378<class_2396<?>> field_41180 = PARTICLES;

    static {
        // Only these entries exist; the real registries hold every vanilla item, sound and
        // particle type.
        for (String item : new String[] {"air", "diamond", "emerald", "gold_ingot", "iron_ingot", "stone", "dirt",
                "cobblestone", "oak_log", "bread", "apple", "stick", "paper", "compass", "diamond_sword", "nether_star"}) {
            ITEMS.add("minecraft:" + item, new class_1792(item));
        }
        for (String sound : new String[] {"entity.experience_orb.pickup", "entity.player.levelup",
                "block.note_block.pling", "ui.button.click", "entity.villager.yes"}) {
            SOUNDS.add("minecraft:" + sound, new class_3414());
        }
        for (String particle : new String[] {"flame", "heart", "happy_villager", "smoke", "end_rod"}) {
            PARTICLES.add("minecraft:" + particle, new class_2400());
        }
        // Needs a colour and a size, so it is not a simple particle effect
        PARTICLES.add("minecraft:dust", new class_2396<>() {});
    }

    private class_7923() {}
}
