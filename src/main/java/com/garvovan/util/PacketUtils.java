package com.garvovan.util;

import com.garvovan.GarvovanMod;

import java.util.Optional;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2675;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5888;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.slf4j.Logger;

/**
 * Utility for sending game-client packets to players.
 * Handles titles, subtitles, sounds, particles, and other
 * packet-based features.
 */
public class PacketUtils {

    /**
     * All sends go straight to the player's own connection, so nothing here is broadcast to
     * others.
     */
    private static final Logger LOGGER = GarvovanMod.LOGGER;

    // ========== Titles ==========

    /**
     * Sends a title to a player with fade-in, stay, and fade-out times (in ticks).
     * Timings are only sent if at least one of them is positive.
     */
    public static void sendTitle(class_3222 player, String title, int fadeIn, int stay, int fadeOut) {
        // Empty titles are skipped rather than sent, so an empty string cannot be used to blank
        // the current title.
        if (title == null || title.isEmpty()) return;

        // When all timings are zero or less, no timing packet goes out and the client keeps its
        // current timings.
        if (fadeIn > 0 || stay > 0 || fadeOut > 0) {
            player.field_13987.method_14364(
                new class_5905(fadeIn, stay, fadeOut));
        }

        player.field_13987.method_14364(
            new class_5904(TextFormatter.renderToTextConfig(title)));
    }

    /**
     * Sends a subtitle to a player. Requires a title to be sent first
     * or set again for the subtitle to display.
     */
    public static void sendSubtitle(class_3222 player, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The subtitle packet alone does not show anything on screen. It appears with the next
        // title.
        if (subtitle == null || subtitle.isEmpty()) return;

        if (fadeIn > 0 || stay > 0 || fadeOut > 0) {
            player.field_13987.method_14364(
                new class_5905(fadeIn, stay, fadeOut));
        }

        player.field_13987.method_14364(
            new class_5903(TextFormatter.renderToTextConfig(subtitle)));
    }

    /**
     * Sends both a title and subtitle to a player.
     */
    public static void sendFullTitle(class_3222 player, String title, String subtitle,
                                     int fadeIn, int stay, int fadeOut) {
        // Timings are sent before the text so they apply to this title. The subtitle goes after
        // the title in the same batch.
        if (fadeIn > 0 || stay > 0 || fadeOut > 0) {
            player.field_13987.method_14364(
                new class_5905(fadeIn, stay, fadeOut));
        }

        if (title != null && !title.isEmpty()) {
            player.field_13987.method_14364(
                new class_5904(TextFormatter.renderToTextConfig(title)));
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            player.field_13987.method_14364(
                new class_5903(TextFormatter.renderToTextConfig(subtitle)));
        }
    }

    /**
     * Sends an action bar message (above hotbar). Uses the overlay display mode.
     */
    public static void sendActionBar(class_3222 player, String message) {
        // The true flag routes the text to the action bar instead of chat.
        player.method_7353(
            TextFormatter.renderToTextConfig(message), true);
    }

    /**
     * Clears any active title/subtitle from a player's screen.
     */
    public static void clearTitle(class_3222 player, boolean resetTimings) {
        // With resetTimings true, the client also forgets any custom fade and stay values.
        player.field_13987.method_14364(
            new class_5888(resetTimings));
    }

    // ========== Sounds ==========

    /**
     * Plays a sound directly to a specific player (sent as a packet).
     * The sound is only audible to that player, not to nearby players.
     *
     * @param player The player to send the sound to
     * @param soundId Sound event identifier (e.g. "minecraft:entity.experience_orb.pickup")
     * @param volume Sound volume
     * @param pitch Sound pitch
     */
    public static void playSound(class_3222 player, String soundId, float volume, float pitch) {
        // Unparseable ids return null instead of throwing. Such ids are logged and the sound is
        // skipped.
        class_2960 id = class_2960.method_12829(soundId);
        if (id == null) {
            Log.warn("Invalid sound identifier: {}", soundId);
            return;
        }

        Optional<class_6880.class_6883<class_3414>> soundOpt = class_7923.field_41172.method_55841(id);
        if (soundOpt.isEmpty()) {
            Log.warn("Unknown sound: {}", soundId);
            return;
        }

        // The seed comes from the world's random source so variant sounds pick a variation as the
        // server would.
        long seed = player.method_51469().method_8409().method_43055();
        player.field_13987.method_14364(
            new class_2767(
                soundOpt.get(),
                class_3419.field_15250, // MASTER
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                volume,
                pitch,
                seed
            )
        );
    }

    /**
     * Plays a sound at a specific position in the world (only for this player).
     */
    public static void playSoundAtPosition(class_3222 player, String soundId,
                                           double x, double y, double z,
                                           float volume, float pitch) {
        class_2960 id = class_2960.method_12829(soundId);
        // Same lookups as playSound but failures are silent, with no warning logged.
        if (id == null) return;

        Optional<class_6880.class_6883<class_3414>> soundOpt = class_7923.field_41172.method_55841(id);
        if (soundOpt.isEmpty()) return;

        long seed = player.method_51469().method_8409().method_43055();
        player.field_13987.method_14364(
            new class_2767(
                soundOpt.get(),
                class_3419.field_15250,
                x, y, z,
                volume, pitch,
                seed
            )
        );
    }

    // ========== Particles ==========

    /**
     * Sends a particle effect to a specific player at a position.
     * The particle is only visible to that player.
     *
     * @param player The player to send the particle to
     * @param particleId Particle type identifier (e.g. "minecraft:flame")
     * @param x Position x
     * @param y Position y
     * @param z Position z
     * @param count Number of particles
     * @param speed Particle speed/scatter
     */
    public static void sendParticle(class_3222 player, String particleId,
                                    double x, double y, double z, int count, double speed) {
        class_2960 id = class_2960.method_12829(particleId);
        if (id == null) return;

        // Lookup is done by id; an unknown id gives null here and is logged below.
        class_2396<?> particleType = class_7923.field_41180.method_10223(id);
        if (particleType == null) {
            Log.warn("Unknown particle: {}", particleId);
            return;
        }

        // Only parameterless particle types can be sent directly. Types needing extra data such as
        // colour or block state are refused.
        if (particleType instanceof class_2394 simpleType) {
            player.field_13987.method_14364(
                new class_2675(
                    simpleType,
                    false,
                    x, y, z,
                    (float)(speed * 0.5), (float)(speed * 0.5), (float)(speed * 0.5),
                    (float)speed,
                    count
                )
            );
        } else {
            Log.warn("Particle {} is not a simple particle effect", particleId);
        }
    }
}
