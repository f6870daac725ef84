/*
 * Defines the three startup loading modes, each keyed by an integer code, and maps a code back to
 * its mode.
 */
package com.le.config.client.bo;

/**
 * 配置启动加载模式枚举
 * 
 */
public enum BootModeEnum {
    MODE_MIXED(0, "混合模式"), 
    MODE_REMOTE_ONLY(1, "仅远程模式"), 
    MODE_LOCAL_ONLY(2, "仅本地加载模式");

    private int code;
    private String desc;

    private BootModeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static BootModeEnum getByCode(int code) {
        for (BootModeEnum bootModeEnum : values()) {
            if (bootModeEnum.code == code) {
                return bootModeEnum;
            }
        }
        // An unknown code, such as 3 or -1, yields null rather than a default.
        return null;
    }

}
