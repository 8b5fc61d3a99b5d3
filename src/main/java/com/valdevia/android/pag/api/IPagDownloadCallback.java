/*
 * The two outcomes of a PAG download, neither of which carries any data.
 */
package com.valdevia.android.pag.api;

/**
 * PAG 文件下载结果
 */
public interface IPagDownloadCallback {
    void onError();

    void onFinish();
}
