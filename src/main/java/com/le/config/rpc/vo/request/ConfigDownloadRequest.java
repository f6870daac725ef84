package com.le.config.rpc.vo.request;

import java.io.Serializable;

public class ConfigDownloadRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appName;

    private String configName;

    public ConfigDownloadRequest(String appName, String configName) {
        this.appName = appName;
        this.configName = configName;
    }

    public String getAppName() {
        return appName;
    }

    public String getConfigName() {
        return configName;
    }
}
