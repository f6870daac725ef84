/*
 * Configuration exception carrying an error code whose description is prefixed to every message.
 */
package com.le.config.client.exception;

import com.le.config.core.exception.ConfigException;

/**
 * 无效XML异常
 * 
 */
public class InvalidXmlException extends ConfigException {

    private ExceptionCodeEnum exceptionCodeEnum;

    public InvalidXmlException(ExceptionCodeEnum exceptionCodeEnum) {
        this.exceptionCodeEnum = exceptionCodeEnum;
    }

    public InvalidXmlException(ExceptionCodeEnum exceptionCodeEnum, String msg) {
        super(msg);
        this.exceptionCodeEnum = exceptionCodeEnum;
    }

    @Override
    public String getMessage() {
        // With the code-only constructor the parent message is null, so the text ends in " |
        // null".
        return exceptionCodeEnum.getDesc() + " | " + super.getMessage();
    }
}
