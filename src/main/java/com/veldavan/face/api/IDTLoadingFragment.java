package com.veldavan.face.api;

/**
 * 接入方自定义的过渡 (加载) 页面
 */
public interface IDTLoadingFragment {
}
