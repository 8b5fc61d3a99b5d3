/*
 * Groups the document, client, solution and OSS settings with a token; each is null until
 * assigned.
 */
package com.veldavan.face.config;

/**
 * 协议内容: 证件、客户端、方案与 OSS 配置
 */
public class ProtocolContent {
    public AndroidDocConfig docConfig;
    public AndroidClientConfig androidClientConfig;
    public String token;
    public SolutionConfig solutionConfig;
    public OSSConfig dtOSSConfig;
}
