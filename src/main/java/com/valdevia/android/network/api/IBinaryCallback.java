package com.valdevia.android.network.api;

/**
 * 二进制请求结果回调: 状态码, 结果码 (1 成功, -1 失败) 与收到的数据
 */
public interface IBinaryCallback {

    void onResult(int statusCode, int code, byte[] data);

    /** 没有数据的结果 */
    default void onResult(int statusCode, int code) {
        onResult(statusCode, code, null);
    }
}
