package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's media download parameter: what to fetch and where to store it.
 */
public class AIMDownloadFileParam {
    public String downloadUrl;
    public String path;
}
