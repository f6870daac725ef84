/*
 * Base resolver that holds the target class and an extra value, and wraps the subclass's file and
 * content parsing with logging, post-processing and exception conversion.
 */
package com.le.config.client.resolver.impl;

import com.le.config.client.resolver.ConfigPostProcessor;
import com.le.config.client.resolver.ConfigResolver;
import com.le.config.client.util.ConfigLogger;
import com.le.config.core.exception.ConfigException;

import java.io.File;

/**
 * Generic object configuration file parse implementation
 *
 */

abstract class AbstractConfigResolver<T> implements ConfigResolver<T> {


    /**
     * Error logging calls getName() on this, so it must be set before any resolve can fail.
     */
    private Class<T> targetClass;

    /**
     * Set and read only through the accessors; this class itself never uses it.
     */
    private Object additional;

    protected abstract T resolveFile(File file) throws Exception;

    protected abstract T resolveContent(String fileContent) throws Exception;


    /**
     * Parse errors are logged and rethrown as ConfigException; a non-null result implementing
     * ConfigPostProcessor then gets postProcessAfterInit, whose failure is wrapped the same way,
     * so callers get a processed object, null, or an exception.
     */
    @Override
    public T resolve(File file) {
        T t = null;
        try {
            t = this.resolveFile(file);
        } catch (Exception e) {
            ConfigLogger.error("config file resolve error|" + getTargetClassName() + "|" + file.getAbsolutePath(), e);
            throw new ConfigException(e.getMessage(), e);
        }
        if (t != null && t instanceof ConfigPostProcessor) {

            try {
                ((ConfigPostProcessor) t).postProcessAfterInit();
            } catch (Exception e) {
                ConfigLogger.error("config post process error|" + getTargetClassName() + "|" + file.getAbsolutePath(), e);
                throw new ConfigException(e.getMessage(), e);
            }
        }

        return t;
    }

    /**
     * Same steps as resolve(File), but failures log the whole content instead of a file path.
     */
    @Override
    public T resolve(String fileContent) {
        T t = null;
        try {
            t = this.resolveContent(fileContent);
        } catch (Exception e) {
            ConfigLogger.error("config file resolve error|" + getTargetClassName() + "|" + fileContent, e);
            throw new ConfigException(e.getMessage(), e);
        }
        if (t != null && t instanceof ConfigPostProcessor) {

            try {
                ((ConfigPostProcessor) t).postProcessAfterInit();
            } catch (Exception e) {
                ConfigLogger.error("config post process error|" + getTargetClassName() + "|" + fileContent, e);
                throw new ConfigException(e.getMessage(), e);
            }
        }

        return t;
    }


    @Override
    public Object getAdditional() {
        return additional;
    }

    @Override
    public void setAdditional(Object additional) {
        this.additional = additional;
    }

    @Override
    public Class<T> getTargetClass() {
        return targetClass;
    }

    @Override
    public void setTargetClass(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    private String getTargetClassName() {
        return targetClass.getName();
    }
}
