package com.le.config.rpc.vo.response;

import com.le.config.rpc.vo.ConfigDesc;

import java.io.Serializable;

public class ConfigDownloadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConfigDesc configDesc;

    private String content;

    public ConfigDownloadResult(ConfigDesc configDesc, String content) {
        this.configDesc = configDesc;
        this.content = content;
    }

    public ConfigDesc getConfigDesc() {
        return configDesc;
    }

    public String getContent() {
        return content;
    }
}
