/*
 * Three states: no network, Wi-Fi or mobile.
 */
package com.valdevia.android.network.api;

/**
 * 网络类型
 */
public enum NetworkType {
    NONE,
    WIFI,
    MOBILE
}
