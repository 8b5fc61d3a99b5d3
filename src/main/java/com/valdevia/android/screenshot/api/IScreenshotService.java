/*
 * Notifies listeners, keyed by a flag, when the user takes a screenshot; toggles screen capture
 * and snapshots the current page.
 */
package com.valdevia.android.screenshot.api;

/**
 * 截屏服务: 发现用户截屏时通知监听者, 禁止或允许截屏, 截取当前页面
 */
public interface IScreenshotService {

    void setScreenCaptureEnabled(boolean enabled);

    void snapshot(IScreenshotListener listener);

    /** 同一 flag 下后注册的监听者替换先前的 */
    void registerScreenshotListener(long flag, IScreenshotListener listener);

    void unRegisterScreenshotListener(long flag);
}
