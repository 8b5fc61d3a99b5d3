/*
 * Holds the domain, host and path set by the constructor; the fields are public and not final, so
 * they can change after being read through the getters.
 */
package com.valdevia.android.multicloud.api.bean;

/**
 * 一个接口的请求配置
 */
public class ApiRequestConfig {
    public String domain;
    public String host;
    public String path;

    public ApiRequestConfig(String domain, String host, String path) {
        this.domain = domain;
        this.host = host;
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }
}
