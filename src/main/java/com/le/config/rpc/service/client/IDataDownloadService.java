package com.le.config.rpc.service.client;

import com.le.config.rpc.vo.request.ConfigCheckRequest;
import com.le.config.rpc.vo.request.ConfigDownloadRequest;
import com.le.config.rpc.vo.response.BaseResponse;
import com.le.config.rpc.vo.response.ConfigDownloadResult;

import java.util.List;

/**
 * The config node's service for clients, called over Hessian.
 */
public interface IDataDownloadService {

    /**
     * One config file of an app: its content and its ConfigDesc, or an error response when the node
     * does not hold it.
     */
    BaseResponse<ConfigDownloadResult> download(ConfigDownloadRequest configDownloadRequest);

    /**
     * The files among the request's items whose md5 on the node differs from the item's (a null md5
     * always differs), each with its content.
     */
    BaseResponse<List<ConfigDownloadResult>> checkAndDownload(ConfigCheckRequest configCheckRequest);
}
