// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** EntitySelector: a player name, or @s for the source's own player. */
public class class_2300 {
    private final String name;

    public class_2300(String name) {
        this.name = name;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        class_3222 player = name.equals("@s") ? source.method_44023() : source.method_9211().getPlayer(name);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
