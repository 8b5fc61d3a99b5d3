package com.veldavan.face.network.model;

/**
 * 证件 OCR 信息
 */
public class OCRInfo {
}
