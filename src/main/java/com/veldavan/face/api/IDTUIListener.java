package com.veldavan.face.api;

/**
 * 认证界面事件监听
 */
public interface IDTUIListener {
}
