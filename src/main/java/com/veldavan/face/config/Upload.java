package com.veldavan.face.config;

/**
 * 上传配置: encryptionDegrade 为 true 时上传不加密
 */
public class Upload {
    public boolean encryptionDegrade;
}
