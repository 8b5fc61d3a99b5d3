/*
 * Holds the gateway url given at construction; the field stays public and mutable.
 */
package com.veldavan.face.network.model;

/**
 * 认证网关环境: url 为认证接口的地址
 */
public class NetworkEnv {
    public String url;

    public NetworkEnv(String url) {
        this.url = url;
    }
}
