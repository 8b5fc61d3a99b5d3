package com.veldavan.face.config;

/**
 * OSS 上传配置: Endpoint 为对象存储服务地址, 文件上传到 Endpoint/BucketName/文件名
 */
public class OSSConfig {
    public String Endpoint;
    public String BucketName;
    public boolean useOSSAsPossible;
    public String chameleonFileNamePrefix;
}
