/*
 * Holds one configuration's parsed object, together with the resolver that produces it and the
 * optional remote descriptor. The refresh overloads replace the held object. The file and text
 * variants replace it only when the resolver returns a non-null result, so a failed parse keeps
 * the previous object. A retry counter for missing files is kept for callers to read and update.
 */
package com.le.config.client.bo;

import com.le.config.client.resolver.ConfigResolver;
import com.le.config.rpc.vo.ConfigDesc;

import java.io.File;

/**
 * 本地配置实体（含解析器）
 * 
 */
public class ConfigEntry<T> {
    // 当配置文件不存在时，重试次数上限
    private static final int MAX_FILE_NOT_FOUND_RETRY = 3;
    // 远程设置（可能为null）
    private ConfigDesc configDesc;
    // 配置对象解析器
    private ConfigResolver<T> resolver;
    // 配置对象（解析后）
    private T configObj;
    // 配置名
    private String configName;
    // 当配置文件不存在时，重试次数。
    private int fileNotFoundRetry;

    public ConfigEntry(ConfigDesc configDesc, ConfigResolver<T> resolver, T configObj) {
        this.configDesc = configDesc;
        this.resolver = resolver;
        this.configObj = configObj;

        // Only entries without a remote descriptor start with 3 retries; otherwise the counter
        // stays at 0.
        if (configDesc == null) {
            this.fileNotFoundRetry = MAX_FILE_NOT_FOUND_RETRY;
        }
        // The resolver must be non-null, since its name is read and cached here.
        this.configName = resolver.getConfigName();
    }

    /**
     * 刷新
     * 
     * @param configObj
     */
    public void refresh(T configObj) {
        // Unlike the other overloads, this stores the argument as given, including null.
        this.configObj = configObj;
    }

    /**
     * 刷新
     * 
     * @param xmlFile
     * @return 是否解析成功
     */
    public boolean refresh(File xmlFile) {
        T tmpConfigObj = resolver.resolve(xmlFile);
        if (null != tmpConfigObj) {
            this.configObj = tmpConfigObj;
            return true;
        }
        return false;
    }

    /**
     * 刷新
     * 
     * @param xmlContent
     * @return 是否解析成功
     */
    public boolean refresh(String xmlContent) {
        T tmpConfigObj = resolver.resolve(xmlContent);
        if (null != tmpConfigObj) {
            this.configObj = tmpConfigObj;
            return true;
        }
        return false;
    }

    public int getFileNotFoundRetry() {
        return fileNotFoundRetry;
    }

    public void setFileNotFoundRetry(int fileNotFoundRetry) {
        this.fileNotFoundRetry = fileNotFoundRetry;
    }

    public T getConfigObj() {
        return configObj;
    }

    public ConfigDesc getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(ConfigDesc configDesc) {
        this.configDesc = configDesc;
    }

    public ConfigResolver<T> getResolver() {
        return resolver;
    }

    public String getConfigName() {
        return configName;
    }

}
