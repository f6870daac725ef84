package com.le.config.core.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.le.config.core.exception.ConfigException;

import java.net.MalformedURLException;

/**
 * Builds Hessian proxies for a config node url. Every call carries appName and token as HTTP basic
 * auth (appName the user, token the password), which the config node checks.
 */
public class ConfigNodeProxy {

    private final String url;

    private final HessianProxyFactory factory = new HessianProxyFactory();

    public ConfigNodeProxy(String url, String appName, String token) {
        this(url, appName, token, null, null);
    }

    /**
     * Timeouts are in milliseconds; a null one keeps Hessian's default.
     */
    public ConfigNodeProxy(String url, String appName, String token, Long readTimeout, Long connectTimeout) {
        this.url = url;
        factory.setUser(appName);
        factory.setPassword(token);
        if (null != readTimeout) {
            factory.setReadTimeout(readTimeout);
        }
        if (null != connectTimeout) {
            factory.setConnectTimeout(connectTimeout);
        }
    }

    public Object buildService(Class<?> serviceClass) {
        try {
            return factory.create(serviceClass, url);
        } catch (MalformedURLException e) {
            throw new ConfigException("invalid config node url|" + url, e);
        }
    }
}
