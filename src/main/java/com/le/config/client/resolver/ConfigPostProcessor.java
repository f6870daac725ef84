package com.le.config.client.resolver;

/**
 * Post processor after config object resolved
 *
 */

public interface ConfigPostProcessor {
    /**
     * config object resolved
     */
    void postProcessAfterInit();
}
