/*
 * Runnable that syncs the config entries held in the manager's shared map with the config server.
 * Each run groups entries by config name and gives a descriptor to entries that lack one, either
 * from a local file or from a retry budget. It sends all descriptors in one check request through
 * the download service. For each returned result it refreshes each entry whose stored md5 differs,
 * records the new md5, notifies the remote event handler and replaces the local file through a
 * temp file and a backup.
 */
package com.le.config.client.monitor;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.le.config.client.ConfigManager;
import com.le.config.client.bo.ConfigEntry;
import com.le.config.client.bo.ConfigNodeInfo;
import com.le.config.client.exception.ExceptionCodeEnum;
import com.le.config.client.exception.InvalidXmlException;
import com.le.config.client.handler.HandlerContext;
import com.le.config.client.handler.IRemoteEventHandler;
import com.le.config.client.resolver.ConfigResolver;
import com.le.config.client.util.ConfigDescUtil;
import com.le.config.client.util.ConfigLogger;
import com.le.config.client.util.FileUtil;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.core.util.XmlUtil;
import com.le.config.rpc.service.client.IDataDownloadService;
import com.le.config.rpc.vo.ConfigDesc;
import com.le.config.rpc.vo.request.ConfigCheckRequest;
import com.le.config.rpc.vo.response.BaseResponse;
import com.le.config.rpc.vo.response.ConfigDownloadResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration server listener
 *
 */

public class RemoteMonitor implements Runnable {


    private ConfigManager manager;

    private ConfigNodeInfo configNodeInfo;

    private IDataDownloadService dataDownloadService;
    /**
     * Same map object the manager returned; this class removes discarded entries from it and sets
     * descriptors and md5 values on its entries.
     */
    private Map<String, ConfigEntry> configMap;

    /**
     * References are read from the manager once here, so the monitor keeps working on the objects
     * returned at construction.
     */
    public RemoteMonitor(ConfigManager manager) {
        this.manager = manager;
        this.configNodeInfo = manager.getConfigNodeInfo();
        this.dataDownloadService = manager.getDataDownloadService();
        this.configMap = manager.getConfigMap();
    }

    @Override
    public void run() {
        // With remote disabled a run does nothing.
        if (configNodeInfo.isRemoteEnable()) {
            try {
                checkAndDownload();
            } catch (Throwable e) {
                ConfigLogger.error("RemoteMonitor error", e);
            }
        }

    }

    private void checkAndDownload() {
        IRemoteEventHandler remoteEventHandler = manager.getRemoteEventHandler();

        //Merge by configName
        Map<String, ConfigDesc> configName2ConfigDesc = new HashMap<String, ConfigDesc>();
        Map<String, List<String>> configName2Keys = new HashMap<String, List<String>>();

        // First pass: give each entry a descriptor if possible and group entry keys by config
        // name, so one request item covers all entries that share a config file.
        for (Map.Entry<String, ConfigEntry> entry : configMap.entrySet()) {
            ConfigEntry<?> configEntry = entry.getValue();
            ConfigDesc configDesc = configEntry.getConfigDesc();
            if (null == configDesc) {
                // With no descriptor yet, the resolver's file name is looked up locally, unless
                // remote-only mode skips that lookup.
                String fileName = configEntry.getResolver().findFileName();
                if (configNodeInfo.isRemoteOnlyMode() == false) {
                    configDesc = ConfigDescUtil.build(fileName, configNodeInfo);
                    if (null != configDesc) {
                        configEntry.setConfigDesc(configDesc);
                        ConfigLogger.info("file found by remote monitor|" + configDesc);
                    }
                }
                // Still no descriptor: the entry is requested with a null md5 while its retry
                // count lasts. Example: retry 3 is requested on three runs (3 to 2, 2 to 1, 1 to
                // 0) and removed on the fourth, unless a refresh has set its descriptor meanwhile.
                if (null == configDesc) {
                    //try to create file
                    int retry = configEntry.getFileNotFoundRetry();
                    if (retry > 0) {
                        configDesc = new ConfigDesc(configNodeInfo.getAppName(), fileName, null);
                        configEntry.setFileNotFoundRetry(retry - 1);

                    } else {
                        //discard
                        configMap.remove(entry.getKey());
                        ConfigLogger.info("file not found, discard " + fileName);
                    }
                }

            }


            if (null != configDesc) {
                String configName = configDesc.getConfigName();
                ConfigDesc tmpConfigDesc = configName2ConfigDesc.get(configName);
                // The first descriptor seen for a config name becomes the request item.
                if (null == tmpConfigDesc) {
                    configName2ConfigDesc.put(configName, configDesc);
                } else {
                    // Entries of one name that disagree on md5 clear the item's md5, so the item
                    // is sent without one; when the item is the first entry's own descriptor
                    // object, that entry's stored md5 is cleared too. A blank first md5 is left as
                    // is.
                    String tmpMd5 = tmpConfigDesc.getMd5();
                    if (StringUtils.isNotBlank(tmpMd5) && !tmpMd5.equals(configDesc.getMd5())) {
                        tmpConfigDesc.setMd5(null);
                    }
                }

                List<String> checkedKeys = configName2Keys.get(configDesc.getConfigName());
                if (null == checkedKeys) {
                    checkedKeys = new ArrayList<String>();
                    configName2Keys.put(configName, checkedKeys);
                }
                // Keys are recorded under the config name so each download result can be fanned
                // out to every entry of that name.
                checkedKeys.add(entry.getKey());
            }
        }

        // No descriptors means nothing to check, so no request is sent.
        if (configName2ConfigDesc.isEmpty()) {
            return;
        }


        //Build request
        ConfigCheckRequest configCheckRequest = new ConfigCheckRequest();

        List<ConfigDesc> items = new ArrayList<ConfigDesc>();
        for (ConfigDesc configDesc : configName2ConfigDesc.values()) {
            items.add(configDesc);
        }
        configCheckRequest.setItems(items);


        BaseResponse<List<ConfigDownloadResult>> response = null;
        List<ConfigDownloadResult> results = null;

        // Each failure kind goes to its own handler callback, then the run ends with no entry
        // changed; unknown failures are passed without the item list.
        try {
            response = dataDownloadService.checkAndDownload(configCheckRequest);
        } catch (HessianRuntimeException exception) {
            HandlerContext handlerContext = new HandlerContext(configNodeInfo);
            remoteEventHandler.onRemoteException(handlerContext, items, exception);
            ConfigLogger.error("RemoteMonitor checkAndDownload error|" + items, exception);
            return;
        } catch (HessianConnectionException hessianConnectionException) {
            HandlerContext handlerContext = new HandlerContext(configNodeInfo);
            remoteEventHandler.onConnectException(handlerContext, items, hessianConnectionException);
            ConfigLogger.error("RemoteMonitor checkAndDownload error|" + items, hessianConnectionException);
            return;
        } catch (RpcAuthException rpcAuthException) {
            HandlerContext handlerContext = new HandlerContext(configNodeInfo);
            remoteEventHandler.onAuthException(handlerContext, items, rpcAuthException);
            ConfigLogger.error("RemoteMonitor checkAndDownload error|" + items, rpcAuthException);
            return;
        } catch (Throwable throwable) {
            HandlerContext handlerContext = new HandlerContext(configNodeInfo);
            remoteEventHandler.onUnknownException(handlerContext, throwable);
            ConfigLogger.error("RemoteMonitor checkAndDownload error|" + items, throwable);
            return;
        }

        // A null response or an error flag ends the run without touching entries or files.
        if (null == response) {
            ConfigLogger.error("RemoteMonitor checkAndDownload error! Server of configNode return null, plz contact with configNode maintainer");
            return;
        }

        if (response.isError()) {
            ConfigLogger.error("RemoteMonitor checkAndDownload error! ConfigNode occurs internal error! | " + response.getMsg());
            return;
        }

        results = response.getData();
        // A null or empty result list ends the run with no changes.
        if (null == results || results.isEmpty()) {
            return;
        }


        File baseDir = configNodeInfo.getBaseDir();
        for (ConfigDownloadResult result : results) {
            ConfigDesc configDesc = result.getConfigDesc();

            String content = result.getContent();
            String configName = configDesc.getConfigName();

            // Content for a .xml name is validated before any entry sees it; invalid XML skips the
            // whole name, so its entries keep their current objects and md5 values.
            if (configName.endsWith(".xml")) {
                if (!XmlUtil.isXmlValid(content)) {
                    HandlerContext handlerContext = new HandlerContext(configNodeInfo, configName);
                    InvalidXmlException invalidXmlException = new InvalidXmlException(ExceptionCodeEnum.XML_INVALID);
                    remoteEventHandler.onXmlParseException(handlerContext, invalidXmlException);
                    ConfigLogger.error("RemoteMonitor xml parse error|" + configDesc);
                    continue;
                }
            }

            boolean isRefreshed = false;
            // Keys come from the first pass, looked up by the config name the server returned.
            List<String> keys = configName2Keys.get(configName);
            for (String key : keys) {
                ConfigEntry<?> configEntry = configMap.get(key);
                ConfigResolver<?> resolver = configEntry.getResolver();
                //check md5
                // An entry requested without a descriptor (retry above) has no md5 yet.
                String existedMd5 = null == configEntry.getConfigDesc() ? null : configEntry.getConfigDesc().getMd5();
                // Entries whose stored md5 equals the result's are skipped: stored a and returned
                // a skips, returned b refreshes. A null stored md5 always refreshes.
                if (null != existedMd5) {
                    if (existedMd5.equals(configDesc.getMd5())) {
                        continue;
                    }
                }

                boolean tmpIsRefreshed = false;
                try {
                    // A refresh that throws goes to the handler and the entry keeps its old md5,
                    // so the next download with that content differs again and is retried.
                    tmpIsRefreshed = configEntry.refresh(content);
                } catch (Exception exception) {
                    HandlerContext handlerContext = new HandlerContext(configNodeInfo, configName);
                    remoteEventHandler.onXmlResolveException(handlerContext, exception);
                    continue;
                }

                if (tmpIsRefreshed) {
                    // The md5 is stored only after a successful refresh, so an entry that failed
                    // still differs on the next download. An entry requested without a descriptor
                    // gets one only here, so its retries still count down while it fails.
                    if (null == configEntry.getConfigDesc()) {
                        configEntry.setConfigDesc(new ConfigDesc(configDesc.getAppName(), configName, null));
                    }
                    configEntry.getConfigDesc().setMd5(configDesc.getMd5());

                    HandlerContext handlerContext = new HandlerContext(configNodeInfo, configName);
                    // The handler receives the entry's current object and the resolver's target
                    // class, after the md5 is stored.
                    remoteEventHandler.onConfigChanged(handlerContext, configEntry.getConfigObj(), resolver.getTargetClass());
                }
                // The name counts as refreshed if at least one of its entries refreshed.
                isRefreshed = isRefreshed | tmpIsRefreshed;
            }

            // The file is written once per config name and only when some entry accepted the
            // content: content goes to a temp file first, the current file is moved to a backup,
            // then the temp file is renamed onto the real name.
            if (isRefreshed) {
                File tmpFile = ConfigDescUtil.geneFileTmp(configDesc, baseDir);
                try {
                    FileUtil.writeStrToFile(content, tmpFile);
                    File file = ConfigDescUtil.getFile(configDesc, baseDir);
                    File bakFile = ConfigDescUtil.geneFileBak(configDesc, baseDir);
                    // Only the final rename decides success; this rename's result is not checked.
                    file.renameTo(bakFile);
                    if (tmpFile.renameTo(file)) {
                        ConfigLogger.info("config file download success|" + file.getAbsolutePath());
                    } else {
                        // If the final rename fails the temp file is deleted, while the entries
                        // stay refreshed in memory.
                        tmpFile.delete();
                        ConfigLogger.error("RemoteMonitor move file fail|" + file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    HandlerContext handlerContext = new HandlerContext(configNodeInfo, configName);
                    remoteEventHandler.onIOException(handlerContext, e);
                    ConfigLogger.error("bytes to config file error|" + tmpFile.getAbsolutePath(), e);
                } catch (SecurityException e) {
                    HandlerContext handlerContext = new HandlerContext(configNodeInfo, configName);
                    remoteEventHandler.onSecurityException(handlerContext, e);
                    ConfigLogger.error("bytes to config file error|" + tmpFile.getAbsolutePath(), e);
                }
            }

        }

    }
}
