/*
 * Reads switch and string settings by key; each call passes its own default.
 */
package com.valdevia.android.cloud.api;

/**
 * 云控配置: 开关与字符串配置
 */
public interface ICloudConfigService {

    boolean isOpen(String key, boolean defaultValue);

    String getStrConfig(String key, String defaultValue);
}
