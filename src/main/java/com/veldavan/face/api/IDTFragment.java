package com.veldavan.face.api;

/**
 * 接入方自定义的认证页面
 */
public interface IDTFragment {
}
