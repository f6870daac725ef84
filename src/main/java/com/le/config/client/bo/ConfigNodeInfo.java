/*
 * Startup settings for a client node, bound from XML attributes and elements by the Simple XML
 * framework and then completed by postProcessAfterInit. That hook reads an optional interval
 * setting, creates the base and application folders, and turns the integer mode into an enum,
 * falling back to mixed mode for unknown codes. Until the hook has run, the mode predicates and
 * isRemoteEnable all return false, and the folder getters return null.
 */
package com.le.config.client.bo;

import com.le.config.client.resolver.ConfigPostProcessor;
import com.le.config.client.util.ConfigLogger;

import java.io.File;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * 客户端启动节点信息
 * 
 */
@Root
public class ConfigNodeInfo implements ConfigPostProcessor {
    /** 远程检查间隔时间设置项 */
    private static final String SETTING_REMOTE_CHECK_INTERVAL = "remoteCheckInterval";
    // 应用名称
    @Attribute
    private String appName;
    // 启动加载模式
    @Attribute(name = "mode", required = false)
    private int mode = BootModeEnum.MODE_MIXED.getCode();
    // 配置存放的基础路径
    @Attribute(required = false)
    private String baseFolder = "/letv/config";
    // 远程服务信息（若未配置，则远程模式不可用）
    @Element(required = false)
    private RemoteServer remoteServer;
    // 远程设置
    @ElementMap(name = "settings", entry = "setting", key = "key", attribute = true, required = false)
    private Map<String, String> settings;

    // 远程配置检查间隔
    private long remoteCheckInterval = 6;
    // 基础路径
    private File baseDir;
    // 应用配置存放路径
    private File appDir;

    // 运行模式枚举
    private BootModeEnum bootModeEnum;

    /**
     * Runs after XML binding, and must run before any mode check or folder getter is used.
     */
    @Override
    public void postProcessAfterInit() {
        /** 远程设置 */
        if (null != settings && !settings.isEmpty() && settings.containsKey(SETTING_REMOTE_CHECK_INTERVAL)) {
            // A non-numeric value such as "abc" is logged, and the default interval of 6 is kept.
            try {
                remoteCheckInterval = Long.valueOf(settings.get(SETTING_REMOTE_CHECK_INTERVAL));
            } catch (NumberFormatException e) {
                ConfigLogger.warn("parse remoteCheckInterval setting error.", e);
            }
        }
        /** 文件夹创建 */
        baseDir = new File(baseFolder);
        if (!baseDir.exists()) {
            // A failed mkdirs only logs a warning; processing continues and the File is still
            // stored.
            boolean isSuccess = baseDir.mkdirs();
            if (!isSuccess) {
                ConfigLogger.warn("create baseDir error. baseDir:" + baseDir.getAbsolutePath());
            }
        }
        // The application folder is a child of the base folder, named by the required appName
        // attribute.
        appDir = new File(baseDir, appName);
        if (!appDir.exists()) {
            boolean isSuccess = appDir.mkdirs();
            if (!isSuccess) {
                ConfigLogger.warn("create appDir error. appDir:" + appDir.getAbsolutePath());
            }
        }
        /** 模式正确性校验 */
        bootModeEnum = BootModeEnum.getByCode(mode);
        // For example, mode 7 matches no code, so the enum becomes MODE_MIXED and the stored
        // integer is rewritten to 0, keeping getMode consistent with the enum.
        if (null == bootModeEnum) {
            ConfigLogger.warn("unsupported mode: " + mode + ", replaced with MODE_MIXED!");
            bootModeEnum = BootModeEnum.MODE_MIXED;
            mode = BootModeEnum.MODE_MIXED.getCode();
        }
    }

    public boolean isMixedMode() {
        return BootModeEnum.MODE_MIXED == bootModeEnum;
    }

    public boolean isRemoteOnlyMode() {
        return BootModeEnum.MODE_REMOTE_ONLY == bootModeEnum;
    }

    public boolean isLocalOnlyMode() {
        return BootModeEnum.MODE_LOCAL_ONLY == bootModeEnum;
    }

    /**
     * 远程模式可用
     * 
     * @return
     */
    public boolean isRemoteEnable() {
        // Needs both a configured remote server and a mixed or remote-only mode; local-only mode
        // always gives false.
        return null != remoteServer && (isMixedMode() || isRemoteOnlyMode());
    }

    public String getAppName() {
        return appName;
    }

    public int getMode() {
        return mode;
    }

    public RemoteServer getRemoteServer() {
        return remoteServer;
    }

    public long getRemoteCheckInterval() {
        return remoteCheckInterval;
    }

    public File getBaseDir() {
        return baseDir;
    }

    public File getAppDir() {
        return appDir;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfigNodeInfo{");
        sb.append("appName='").append(appName).append('\'');
        sb.append(", mode=").append(mode);
        sb.append(", baseFolder='").append(baseFolder).append('\'');
        sb.append(", remoteServer=").append(remoteServer);
        sb.append(", settings=").append(settings);
        sb.append('}');
        return sb.toString();
    }
}
