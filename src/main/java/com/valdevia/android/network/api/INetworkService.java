package com.valdevia.android.network.api;

/**
 * 网络服务: 以 JSON 描述的请求与下载, 以及网络状态监听
 */
public interface INetworkService {

    /** 发起请求, 返回可交给 {@link #abort(String)} 的请求标识 */
    String fetch(String requestJson, IFetchCallback callback);

    void abort(String requestId);

    void download(String requestJson, IDownloadCallback callback);

    void addNetworkChangeListener(INetworkStateChangeListener listener);

    void removeNetworkChangeListener(INetworkStateChangeListener listener);
}
