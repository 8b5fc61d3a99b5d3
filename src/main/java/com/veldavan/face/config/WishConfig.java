package com.veldavan.face.config;

/**
 * 接入方的意愿 (自定义界面) 配置
 */
public class WishConfig {
}
