/*
 * Contract for turning a config file or its text into an object of a target class, with naming and
 * extra data.
 */
package com.le.config.client.resolver;

import java.io.File;

/**
 * Config Property resolver
 *
 */
public interface ConfigResolver<T> {

    T resolve(File file);

    T resolve(String content);

    String findFileName();

    Class<T> getTargetClass();

    void setTargetClass(Class<T> tClass);

    void setAdditional(Object additional);

    Object getAdditional();

    String getConfigName();

}
