package com.le.config.client.handler;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.le.config.client.exception.InvalidXmlException;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.rpc.vo.ConfigDesc;

import java.io.IOException;
import java.util.List;

/**
 * 异常处理
 * 
 */
public interface IRemoteEventHandler {

    /** xml文本转换为xml对象异常处理 */
    public void onXmlParseException(HandlerContext context, InvalidXmlException invalidXmlException);

    /** xml对象解析为配置对象异常处理 */
    public void onXmlResolveException(HandlerContext context, Exception resolveException);

    /** 远程调用异常处理 */
    public void onRemoteException(HandlerContext context, List<ConfigDesc> lstConfigDesc, HessianRuntimeException runtimeException);

    /** 远程调用异常处理（远程服务器连接异常） */
    public void onConnectException(HandlerContext context, List<ConfigDesc> lstConfigDesc, HessianConnectionException connectionException);

    /** RPC服务授权异常处理 */
    public void onAuthException(HandlerContext context, List<ConfigDesc> lstConfigDesc, RpcAuthException e);

    /** 未知异常处理 */
    public void onUnknownException(HandlerContext context, Throwable t);

    /** IO异常处理 */
    public void onIOException(HandlerContext context, IOException ioException);

    /** 文件操作权限异常处理 */
    public void onSecurityException(HandlerContext context, SecurityException se);

    /** 配置变更 */
    public void onConfigChanged(HandlerContext context, Object objConfig, Class<?> targetClazz);

    /** 远程调用异常处理 */
    public void onRemoteException(HandlerContext context, HessianRuntimeException runtimeException);

    /** 远程调用异常处理（远程服务器连接异常） */
    public void onConnectException(HandlerContext context, HessianConnectionException connectionException);

    /** RPC服务授权异常处理 */
    public void onAuthException(HandlerContext context, RpcAuthException e);
}
