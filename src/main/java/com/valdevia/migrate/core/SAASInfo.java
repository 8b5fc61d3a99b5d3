package com.valdevia.migrate.core;

/**
 * 一个租户的 SaaS 信息: 网络签名盐值与 RSA 公钥
 */
public class SAASInfo {
    public String netSalt;
    public String publicKey;
}
