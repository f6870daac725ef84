package com.le.config.client.bo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 远程配置服务信息（config-node-info.xml 中的 remoteServer 元素）
 * 
 */
@Root
public class RemoteServer {
    // 配置节点服务地址
    @Attribute
    private String url;
    // 应用访问令牌
    @Attribute(required = false)
    private String token;
    // 读超时（毫秒，未配置时使用Hessian默认值）
    @Attribute(required = false)
    private Long readTimeout;
    // 连接超时（毫秒，未配置时使用Hessian默认值）
    @Attribute(required = false)
    private Long connectTimeout;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public Long getReadTimeout() {
        return readTimeout;
    }

    public Long getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public String toString() {
        // The token is left out, since node info is logged.
        final StringBuilder sb = new StringBuilder("RemoteServer{");
        sb.append("url='").append(url).append('\'');
        sb.append(", readTimeout=").append(readTimeout);
        sb.append(", connectTimeout=").append(connectTimeout);
        sb.append('}');
        return sb.toString();
    }
}
