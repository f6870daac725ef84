/*
 * Carries the node settings and, optionally, the name of the config being handled into each
 * event-handler callback.
 */
package com.le.config.client.handler;

import com.le.config.client.bo.ConfigNodeInfo;

/**
 * 事件处理上下文
 * 
 */
public class HandlerContext {

    /** 配置节点信息 */
    private ConfigNodeInfo configNodeInfo;

    /** 配置名称 */
    private String configName;

    /**
     * configName stays null until setConfigName is called.
     */
    public HandlerContext(ConfigNodeInfo configNodeInfo) {
        this.configNodeInfo = configNodeInfo;
    }

    public HandlerContext(ConfigNodeInfo configNodeInfo, String configName) {
        this.configNodeInfo = configNodeInfo;
        this.configName = configName;
    }

    public ConfigNodeInfo getConfigNodeInfo() {
        return configNodeInfo;
    }

    /**
     * Both fields have setters, so the values of a shared context can change between callbacks.
     */
    public void setConfigNodeInfo(ConfigNodeInfo configNodeInfo) {
        this.configNodeInfo = configNodeInfo;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }
}
