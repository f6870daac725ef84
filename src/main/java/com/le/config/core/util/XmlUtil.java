package com.le.config.core.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtil {

    /**
     * True when the content is well-formed XML; null or blank content is not.
     */
    public static boolean isXmlValid(String content) {
        if (null == content || content.trim().isEmpty()) {
            return false;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // without a handler the parser prints every fatal error to standard error
            builder.setErrorHandler(new DefaultHandler());
            builder.parse(new InputSource(new StringReader(content)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
