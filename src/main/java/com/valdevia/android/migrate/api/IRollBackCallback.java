package com.valdevia.android.migrate.api;

/**
 * 回滚结果回调: 回滚信息 JSON
 */
public interface IRollBackCallback {
    void callback(String json);
}
