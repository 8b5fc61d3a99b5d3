/*
 * Solution settings carrying only a navigation page config, which is null until assigned.
 */
package com.veldavan.face.config;

/**
 * 方案配置
 */
public class SolutionConfig {
    public NavigatePage navi;
}
