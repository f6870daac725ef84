package com.le.config.rpc.vo;

import java.io.Serializable;

/**
 * Describes one config file of an app: its file name (such as Foo.xml) and the md5 of its content.
 */
public class ConfigDesc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appName;

    private String configName;

    private String md5;

    public ConfigDesc(String appName, String configName, String md5) {
        this.appName = appName;
        this.configName = configName;
        this.md5 = md5;
    }

    public String getAppName() {
        return appName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "ConfigDesc{appName='" + appName + "', configName='" + configName + "', md5='" + md5 + "'}";
    }
}
