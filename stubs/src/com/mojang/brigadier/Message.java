// Stand-in for Brigadier (com.mojang.brigadier), written from the calls Garvovan makes.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
