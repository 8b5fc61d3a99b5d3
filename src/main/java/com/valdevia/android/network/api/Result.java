/*
 * Carries the status code and response text set by the constructor; the fields are public and
 * writable, so the getters return whatever was last assigned.
 */
package com.valdevia.android.network.api;

/**
 * 请求结果: HTTP 状态码与响应文本
 */
public class Result {
    public int statusCode;
    public String response;

    public Result(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
