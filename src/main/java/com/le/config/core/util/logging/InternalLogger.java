package com.le.config.core.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the config libraries, handing on to java.util.logging: debug is FINE, warn is WARNING,
 * error is SEVERE.
 */
public class InternalLogger {

    private final Logger logger;

    InternalLogger(Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void warn(String message, Throwable e) {
        logger.log(Level.WARNING, message, e);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
