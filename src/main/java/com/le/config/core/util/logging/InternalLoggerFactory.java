package com.le.config.core.util.logging;

import java.util.logging.Logger;

public class InternalLoggerFactory {

    public static InternalLogger getInstance(String name) {
        return new InternalLogger(Logger.getLogger(name));
    }
}
