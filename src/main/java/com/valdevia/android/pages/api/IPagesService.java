/*
 * Opens a native page class, handing it a map of named parameters.
 */
package com.valdevia.android.pages.api;

import java.util.Map;

/**
 * 页面服务: 打开原生页面
 */
public interface IPagesService {

    void startPage(Class<?> page, Map<String, Object> params);
}
