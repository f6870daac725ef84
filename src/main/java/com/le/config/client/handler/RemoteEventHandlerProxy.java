/*
 * Dynamic-proxy handler that runs calls on a wrapped IRemoteEventHandler in the background, so
 * callers are not blocked. equals, hashCode and toString are answered at once on the caller's
 * thread. Every other call is queued on this instance's single daemon thread, so events run one at
 * a time in submission order.
 */
package com.le.config.client.handler;

import com.le.config.client.util.ConfigLogger;
import com.le.config.client.util.DaemonThreadFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 代理类：异步执行（不阻塞原有业务处理），且异步线程唯一
 * 
 */
class RemoteEventHandlerProxy implements InvocationHandler {

    /**
     * One executor per proxy instance; its daemon thread does not keep the JVM alive.
     */
    private ExecutorService scheduler = Executors.newSingleThreadExecutor(new DaemonThreadFactory("HandlerProxy"));

    private IRemoteEventHandler remoteEventHandler;

    RemoteEventHandlerProxy(IRemoteEventHandler remoteEventHandler) {
        this.remoteEventHandler = remoteEventHandler;
    }

    private IRemoteEventHandler getRemoteEventHandler() {
        return remoteEventHandler;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        String methodName = method.getName();
        // Two proxies are equal when both use this handler type and wrap equal handlers; a null or
        // non-proxy argument gives false.
        if (methodName.equals("equals") && args.length == 1 && method.getParameterTypes()[0].equals(Object.class)) {
            Object value = args[0];
            if (value == null || !Proxy.isProxyClass(value.getClass()))
                return Boolean.FALSE;

            Object proxyHandler = Proxy.getInvocationHandler(value);

            if (!(proxyHandler instanceof RemoteEventHandlerProxy))
                return Boolean.FALSE;

            RemoteEventHandlerProxy handler = (RemoteEventHandlerProxy) proxyHandler;

            return remoteEventHandler.equals(handler.getRemoteEventHandler());
        } else if (methodName.equals("hashCode") && (null == args || args.length == 0)) {
            return remoteEventHandler.hashCode();
        } else if (methodName.equals("toString") && (null == args || args.length == 0)) {
            return "HessianProxy[" + remoteEventHandler + "]";
        }
        // The call returns before the handler runs; any exception, including one wrapped by
        // reflection, is logged and dropped.
        scheduler.submit(new Runnable() {
            public void run() {
                try {
                    method.invoke(remoteEventHandler, args);
                } catch (Throwable t) {
                    ConfigLogger.error("call " + methodName + " error", t);
                }
            }
        });
        return null;
    }
}
