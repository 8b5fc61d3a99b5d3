package com.veldavan.face.config;

/**
 * 场景环境: sysTime 为服务端时间 (毫秒)
 */
public class SceneEnv {
    public String sysTime;
}
