// Stand-in for Fabric API: a player uses (right-clicks) the item in a hand; every listener runs.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, world, hand) -> {
        // Here every listener runs and the last result wins; Fabric returns the first result that
        // is not PASS.
        class_1271<class_1799> result = class_1271.method_22430(player.method_5998(hand));
        for (UseItemCallback listener : listeners) result = listener.interact(player, world, hand);
        return result;
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
