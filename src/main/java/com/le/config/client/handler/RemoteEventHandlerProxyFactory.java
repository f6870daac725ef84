/*
 * Wraps a handler in an asynchronous IRemoteEventHandler proxy; each create call gets a new proxy
 * with its own background thread.
 */
package com.le.config.client.handler;

import java.lang.reflect.Proxy;

/**
 * 远程事件处理代理工厂
 *
 */
public class RemoteEventHandlerProxyFactory {

    /**
     * Captured once, when this class is initialized, from the thread that loads it.
     */
    private static ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    public static IRemoteEventHandler create(IRemoteEventHandler handler) {
        RemoteEventHandlerProxy proxy = new RemoteEventHandlerProxy(handler);
        return (IRemoteEventHandler)Proxy.newProxyInstance(classLoader,
                    new Class[] {IRemoteEventHandler.class}, proxy);
    }
}
