package com.garvovan.util;

import com.garvovan.GarvovanMod;

/**
 * Centralized logging utility for the Garvovan mod.
 * All messages are automatically prefixed with "<Garvovan>".
 */
public final class Log {

    private static final String PREFIX = "<Garvovan> ";

    public static void info(String msg, Object... args) {
        // The prefix is joined to the format string, so any {} placeholders in msg still bind to
        // args.
        GarvovanMod.LOGGER.info(PREFIX + msg, args);
    }

    public static void warn(String msg, Object... args) {
        GarvovanMod.LOGGER.warn(PREFIX + msg, args);
    }

    public static void error(String msg, Object... args) {
        GarvovanMod.LOGGER.error(PREFIX + msg, args);
    }
}
