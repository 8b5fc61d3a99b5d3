/*
 * A single callback that takes the Result of a finished fetch.
 */
package com.valdevia.android.network.api;

/**
 * 请求结果回调
 */
public interface IFetchCallback {
    void onResult(Result result);
}
