package com.garvovan.config;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Supported executable command types.
 */
public enum CommandType {
    @JsonProperty("text") TEXT,                      // Send a colored chat message
    @JsonProperty("broadcast_text") BROADCAST_TEXT,  // Broadcast a chat message to all players
    @JsonProperty("run_command") RUN_COMMAND,        // Execute as the player running the command context
    @JsonProperty("run_console") RUN_CONSOLE,        // Execute as the console (server)
    @JsonProperty("teleport") TELEPORT,              // Teleport player to coordinates
    @JsonProperty("actionbar") ACTIONBAR,            // Show action bar message
    @JsonProperty("title") TITLE,                    // Show title on screen
    @JsonProperty("bossbar") BOSSBAR,                // Show/Hide boss bar
    @JsonProperty("sound") SOUND,                    // Play a sound
    @JsonProperty("give_item") GIVE_ITEM,            // Give item to player
    @JsonProperty("take_item") TAKE_ITEM,            // Take item from player
    @JsonProperty("delay") DELAY;                    // Pause before continuing
    /** Returns true if this command type requires a player context to execute. */
    public boolean isPlayerOnly() {
        switch (this) {
            case TEXT:
            case TELEPORT:
            case ACTIONBAR:
            case TITLE:
            case BOSSBAR:
            case SOUND:
            case GIVE_ITEM:
            case TAKE_ITEM:
                return true;
            default:
                return false;
        }
    }
}
