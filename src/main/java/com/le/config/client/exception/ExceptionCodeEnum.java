package com.le.config.client.exception;

/**
 * 客户端异常编码枚举
 * 
 */
public enum ExceptionCodeEnum {
    XML_INVALID(1001, "无效的XML");

    private int code;
    private String desc;

    private ExceptionCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
