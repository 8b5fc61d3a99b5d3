package com.autonavi.minimap.bundle.qrcode.api;

/**
 * The bundle service of QR codes.
 */
public interface IQRCodeService {
}
