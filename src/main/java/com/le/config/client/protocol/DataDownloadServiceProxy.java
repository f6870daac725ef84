/*
 * Client-side implementation of the download service that forwards each call unchanged to a remote
 * stub built by the inherited proxy base from the server url, app name and token, optionally with
 * read and connect timeouts.
 */
package com.le.config.client.protocol;

import com.le.config.core.hessian.ConfigNodeProxy;
import com.le.config.rpc.service.client.IDataDownloadService;
import com.le.config.rpc.vo.request.ConfigCheckRequest;
import com.le.config.rpc.vo.request.ConfigDownloadRequest;
import com.le.config.rpc.vo.response.BaseResponse;
import com.le.config.rpc.vo.response.ConfigDownloadResult;

import java.util.List;

public class DataDownloadServiceProxy extends ConfigNodeProxy implements IDataDownloadService {


    public DataDownloadServiceProxy(String url, String appName, String token) {
        super(url, appName, token);
    }


    public DataDownloadServiceProxy(String url, String appName, String token, Long readTimeout, Long connectTimeout) {
        super(url, appName, token, readTimeout, connectTimeout);
    }

    /**
     * As a field initializer this runs after the superclass constructor returns, so the superclass
     * has already received the url, app name, token and timeouts when the stub is built.
     */
    private IDataDownloadService dataProvideService = (IDataDownloadService) this.buildService(IDataDownloadService.class);

    @Override
    public BaseResponse<List<ConfigDownloadResult>> checkAndDownload(ConfigCheckRequest configCheckRequest) {
        return dataProvideService.checkAndDownload(configCheckRequest);
    }

    @Override
    public BaseResponse<ConfigDownloadResult> download(ConfigDownloadRequest configDownloadRequest) {

        return dataProvideService.download(configDownloadRequest);
    }
}
