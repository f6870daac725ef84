package com.le.config.client.resolver.impl;

/**
 * File name defined in the annotation of Xml configuration resolution
 *
 */

public class FileNameDefineXmlConfigResolver<T> extends XmlConfigResolver<T> {


    /**
     * The name is whatever was passed to setAdditional. Anything but a String fails this cast.
     */
    @Override
    public String getConfigName() {
        return (String) getAdditional();
    }


}
