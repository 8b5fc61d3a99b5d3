package com.veldavan.face.verify;

/**
 * OCR 结果回调
 */
public interface IOcrResultCallback {
}
