package com.le.config.client.resolver.impl;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Xml configuration resolution with Simple XML. The config is named after the target class: its
 * Root name where one is given, else its simple name.
 *
 */

public class XmlConfigResolver<T> extends AbstractConfigResolver<T> {

    private static final Serializer SERIALIZER = new Persister();

    @Override
    protected T resolveFile(File file) throws Exception {
        return SERIALIZER.read(getTargetClass(), file);
    }

    @Override
    protected T resolveContent(String fileContent) throws Exception {
        return SERIALIZER.read(getTargetClass(), fileContent);
    }

    @Override
    public String findFileName() {
        return getConfigName() + ".xml";
    }

    @Override
    public String getConfigName() {
        Root root = getTargetClass().getAnnotation(Root.class);
        if (null != root && StringUtils.isNotBlank(root.name())) {
            return root.name();
        }
        return getTargetClass().getSimpleName();
    }

}
