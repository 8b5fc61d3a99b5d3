package com.veldavan.face.config;

/**
 * 导航页配置
 */
public class NavigatePage {
}
