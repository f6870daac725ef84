/*
 * Handles each remote configuration event only by writing a log entry, taking the config name or
 * node info from the HandlerContext. Parse, resolve, remote, connection, I/O, security and unknown
 * failures are logged as warnings with the exception attached, and a config change is logged at
 * info level. No method rethrows or alters state.
 */
package com.le.config.client.handler;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.le.config.client.exception.InvalidXmlException;
import com.le.config.client.util.ConfigLogger;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.rpc.vo.ConfigDesc;

import java.io.IOException;
import java.util.List;

/**
 * 默认异常处理（仅记录日志）
 * 
 */
public class DefaultRemoteEventHandler implements IRemoteEventHandler {

    @Override
    public void onXmlParseException(HandlerContext context, InvalidXmlException invalidXmlException) {
        // The config name comes from the context; a context built with the node-info-only
        // constructor yields null here.
        ConfigLogger.warn(context.getConfigName() + " is not a valid xml or can not convert to configObj!", invalidXmlException);
    }

    @Override
    public void onXmlResolveException(HandlerContext context, Exception exception) {
        ConfigLogger.warn(context.getConfigName() + " resolve to configObj error!", exception);
    }

    @Override
    public void onRemoteException(HandlerContext context, List<ConfigDesc> lstConfigDesc, HessianRuntimeException hessianRuntimeException) {
        // The list overloads append the affected config descriptors to the message; the overloads
        // without a list, further down, log only the node info.
        ConfigLogger.warn("connect remote server meet error! node info:" + context.getConfigNodeInfo() + " configDescs:" + lstConfigDesc, hessianRuntimeException);
    }

    @Override
    public void onConnectException(HandlerContext context, List<ConfigDesc> lstConfigDesc, HessianConnectionException hessianConnectionException) {
        ConfigLogger.warn("connect remote server meet error! node info:" + context.getConfigNodeInfo() + " configDescs:" + lstConfigDesc,
                          hessianConnectionException);
    }

    @Override
    public void onAuthException(HandlerContext context, List<ConfigDesc> lstConfigDesc, RpcAuthException rpcAuthException) {
        // Both auth handlers log the node info only; the RpcAuthException is not passed to the
        // logger.
        ConfigLogger.warn("connect remote server auth error! node info:" + context.getConfigNodeInfo());
    }

    @Override
    public void onUnknownException(HandlerContext context, Throwable throwable) {
        // Accepts any Throwable, including Error subclasses, and logs it with the node info.
        ConfigLogger.warn("unknown exception happens! node info:" + context.getConfigNodeInfo(), throwable);
    }

    @Override
    public void onIOException(HandlerContext context, IOException ioException) {
        ConfigLogger.warn("file operate error! node info:" + context.getConfigNodeInfo(), ioException);
    }

    @Override
    public void onSecurityException(HandlerContext context, SecurityException securityException) {
        ConfigLogger.warn("file operate security error! node info:" + context.getConfigNodeInfo(), securityException);
    }

    @Override
    public void onConfigChanged(HandlerContext context, Object objConfig, Class<?> targetClazz) {
        // The message names the target class; the updated object itself is not logged.
        ConfigLogger.info(context.getConfigName() + " for " + targetClazz.getName() + " has been updated!");
    }

    @Override
    public void onRemoteException(HandlerContext context, HessianRuntimeException hessianRuntimeException) {
        ConfigLogger.warn("connect remote server meet error! node info:" + context.getConfigNodeInfo(), hessianRuntimeException);
    }

    @Override
    public void onConnectException(HandlerContext context, HessianConnectionException hessianConnectionException) {
        ConfigLogger.warn("connect remote server meet error! node info:" + context.getConfigNodeInfo(), hessianConnectionException);
    }

    @Override
    public void onAuthException(HandlerContext context, RpcAuthException rpcAuthException) {
        ConfigLogger.warn("connect remote server auth error! node info:" + context.getConfigNodeInfo());
    }
}
