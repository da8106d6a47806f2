package com.lorvelin.distantdread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's logging, on the game's SLF4J logger named after the mod id.
 */
public final class DistantDreadLog {
    private static final Logger LOGGER = LoggerFactory.getLogger(DistantDread.MOD_ID);

    private DistantDreadLog() {
    }

    public static void error(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }

    /**
     * The format uses SLF4J's {} placeholders.
     */
    public static void info(String format, Object... args) {
        LOGGER.info(format, args);
    }

    public static boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }
}
