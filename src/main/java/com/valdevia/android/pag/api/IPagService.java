/*
 * Each view method takes its target view, so one service can drive many PAG views, and
 * removeAnimationListener clears a view's listener without naming it. Downloads save a URL to a
 * path and report through IPagDownloadCallback.
 */
package com.valdevia.android.pag.api;

import android.view.View;

import java.io.File;

/**
 * PAG 动画服务: 在视图上加载、播放 PAG 文件, 并下载 PAG 文件
 */
public interface IPagService {

    void addAnimationListener(View view, IPagAnimationListener listener);

    void removeAnimationListener(View view);

    void setAssetsPath(View view, String path, int flags);

    void setRenderScale(View view, float scale);

    void setRepeatCount(View view, int count);

    void startDownloadPag(String url, String savePath, IPagDownloadCallback callback);

    /** 目录中的 PAG 文件, 没有时为 null */
    File getPagFile(String dir);

    /**
     * setPath and setData return a boolean, unlike the other view setters.
     */
    boolean setPath(View view, String path, int flags);

    boolean setData(View view, byte[] data, int flags);

    void cancelAnimation(View view, int flags);
}
